// Stand-in for the Google Mobile Ads SDK's native ads (not served here): a native ad is its headline.
package com.google.android.gms.ads.nativead

class NativeAd(val headline: String) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
