package interstitial

/** Held by the application for interstitial ads; kind is carried as given. */
class InterstitialAdManager(val kind: Int)
