package app.ui

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback as AdLoadListener
import com.google.android.gms.ads.LoadAdError as AdLoadError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.activities.NewEditActivity
import androidx.appcompat.app.AppCompatActivity as CompatActivity

/**
 * kind 0 stores the ad on MainActivity and any other kind on NewEditActivity, so the activity
 * passed in must match.
 */
class AdLoadCallback(val activity: CompatActivity, val kind: Int) : AdLoadListener() {

    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            0 -> {
                val mainActivity = activity as MainActivity
                mainActivity.interstitialAd = ad
            }
            else -> {
                val newEditActivity = activity as NewEditActivity
                newEditActivity.interstitialAd = ad
            }
        }
    }

    override fun onAdFailedToLoad(error: AdLoadError) {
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
