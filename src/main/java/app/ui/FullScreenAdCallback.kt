package app.ui

import com.google.android.gms.ads.AdError as AdShowError
import com.google.android.gms.ads.FullScreenContentCallback as FullScreenCallback
import com.ralranor.autopastekey.activities.MainActivity

class FullScreenAdCallback(
    val activity: MainActivity,
    val pendingId: Int?
) : FullScreenCallback() {

    override fun onAdDismissedFullScreenContent() {
        // The editor opens only when an ad finished while a pending action was flagged, and the
        // flag is reset so it cannot open twice.
        if (activity.adLoaded) {
            activity.openEditActivity(pendingId)
            activity.adLoaded = false
        }
        activity.interstitialAd = null
        val consent = activity.googleMobileAdsConsentManager
        // The next interstitial is preloaded only when consent allows ad requests.
        if (consent.consentInformation.canRequestAds()) {
            activity.loadInterstitial()
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdShowError) {
        activity.interstitialAd = null
    }

    override fun onAdShowedFullScreenContent() {
    }
}
