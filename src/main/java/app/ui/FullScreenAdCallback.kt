/*
 * Handles the full-screen ad lifecycle on the main screen. After dismissal it opens the editor for
 * pendingId if adLoaded is set, then drops the shown ad and, when consent allows, loads the next
 * one.
 */
package app.ui

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.ralranor.autopastekey.activities.MainActivity

class FullScreenAdCallback(
    val activity: MainActivity,
    val pendingId: Int?
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        if (activity.adLoaded) {
            activity.openEditActivity(pendingId)
            // Resetting the flag stops a later dismissal from opening the editor again.
            activity.adLoaded = false
        }
        activity.interstitialAd = null
        val consent = activity.googleMobileAdsConsentManager
        if (consent.consentInformation.canRequestAds()) {
            activity.loadInterstitial()
        }
    }

    /**
     * A failed show only drops the ad and does not reload.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        activity.interstitialAd = null
    }

    override fun onAdShowedFullScreenContent() {
    }
}
