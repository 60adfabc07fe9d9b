// Stand-in for the Google Mobile Ads SDK, which is not served here: the public names the app calls,
// doing plain local work. A banner is a plain view, a load answers its callback at once, a
// rewarded ad "shows" by reporting shown, reward and dismissed; nothing is fetched from a network.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardItem

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun initialize(context: Context) = initialize(context, null)

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        // The listener is called synchronously with an empty adapter map. The real SDK completes
        // initialization asynchronously and reports each adapter's status.
        listener?.onInitializationComplete(InitializationStatus(emptyMap()))
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var ids: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { this.ids = ids }
        fun build() = RequestConfiguration(ids)
    }
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>, val testDevices: List<String>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()
        private val devices = ArrayList<String>()
        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle) = apply { extras[adapter] = bundle }
        fun addTestDevice(id: String) = apply { devices.add(id) }
        fun build() = AdRequest(extras, devices)
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** Adaptive banners are 15% of the screen height, between 50 and 90 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize {
            val metrics = context.resources.displayMetrics
            val screenHeightDp = (metrics.heightPixels / metrics.density).toInt()
            return AdSize(width, (screenHeightDp * 15 / 100).coerceIn(50, 90))
        }
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

/** A banner: a plain labelled view that reports loaded as soon as a request is made. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adUnitId: String? = null
    private var adSize: AdSize? = null
    private var adListener: AdListener? = null
    var isPaused = false
        private set

    fun setAdUnitId(id: String) { adUnitId = id }
    fun setAdSize(size: AdSize) { adSize = size }
    fun setAdListener(listener: AdListener) { adListener = listener }

    /**
     * The request is ignored and onAdFailedToLoad is never called. The real SDK loads
     * asynchronously and can report a failed load, for example when no ad is available.
     */
    fun loadAd(request: AdRequest) {
        removeAllViews()
        addView(TextView(context).apply { text = "Ad: $adUnitId" })
        adListener?.onAdLoaded()
    }

    fun pause() { isPaused = true }
    fun resume() { isPaused = false }
    fun destroy() { removeAllViews(); adListener = null }
}

class AdLoader private constructor(private val builder: Builder) {
    class Builder(val context: Context, val adUnitId: String) {
        var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        var adListener: AdListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        /**
         * The options are discarded. The real builder applies them to the native ads it loads.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(this)
    }

    fun loadAd(request: AdRequest) {
        builder.nativeListener?.onNativeAdLoaded(NativeAd("Ad: ${builder.adUnitId}"))
        builder.adListener?.onAdLoaded()
    }
}
