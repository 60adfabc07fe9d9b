/*
 * Receives the result of a rewarded ad load and stores the ad on the activity that requested it,
 * or clears it on failure. Kind 0 means the activity is a MainActivity, and any other kind means a
 * NewEditActivity.
 */
package app.ui

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.activities.NewEditActivity
import androidx.appcompat.app.AppCompatActivity

class AdLoadCallback(val activity: AppCompatActivity, val kind: Int) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        // If kind does not match the activity's real type, the cast throws ClassCastException.
        when (kind) {
            0 -> (activity as MainActivity).interstitialAd = ad
            else -> (activity as NewEditActivity).interstitialAd = ad
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            // The stored ad is cleared so no stale ad is shown later.
            0 -> (activity as MainActivity).interstitialAd = null
            else -> (activity as NewEditActivity).interstitialAd = null
        }
    }
}
