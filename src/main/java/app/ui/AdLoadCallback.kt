package app.ui

import adloading.AdLoadListener
import ads.AdLoadError
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.activities.NewEditActivity
import com.google.android.gms.internal.ads.hc
import compat.CompatActivity

/**
 * kind 0 stores the ad on MainActivity and any other kind on NewEditActivity, so the activity
 * passed in must match.
 */
class AdLoadCallback(val activity: CompatActivity, val kind: Int) : AdLoadListener() {

    override fun onAdLoaded(ad: Any) {
        when (kind) {
            0 -> {
                val mainActivity = activity as MainActivity
                mainActivity.interstitialAd = ad as hc
            }
            else -> {
                val newEditActivity = activity as NewEditActivity
                newEditActivity.interstitialAd = ad as hc
            }
        }
    }

    override fun onAdLoadFailed(error: AdLoadError) {
        when (kind) {
            0 -> {
                // The error is only turned into a string; the stored ad is cleared so no stale ad
                // is shown later.
                error.toString()
                val mainActivity = activity as MainActivity
                mainActivity.interstitialAd = null
            }
            else -> {
                error.toString()
                val newEditActivity = activity as NewEditActivity
                newEditActivity.interstitialAd = null
            }
        }
    }
}
