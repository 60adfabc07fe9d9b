/*
 * Provides one object that answers many platform-facing interfaces, mostly with fixed values,
 * empty bodies or thrown exceptions, and a few working helpers. The working parts are a hand-built
 * Binder call for an app set ID, typeface selection, codec version comparison, tab indicator
 * bounds, bundle marshalling and cookie manager lookup. The `mode` value picks the collection type
 * that createCollection returns. The only state shared across instances is the ContextHolder
 * singleton that getInstance creates lazily. The indicator update uses the companion's bounds
 * calculation for both ends of its interpolation.
 */
package app.media.dummy

import appset.AppSetCallback
import appset.AppSetClient
import appset.AppSetConstants
import appset.AppSetServiceProxy

import animation.Interpolators

import callbacks.EmojiLoadCallback

import capability.CapabilityChecker
import capability.CapabilityCheckerInput

import clock.ClockSource

import common.CodecCheckResult
import common.DisplayUnits

import completion.TaskCompletion

import concurrent.ExecutorWrapper

import crypto.CryptoConfig

import drm.BrushSpec
import drm.CryptoDelegate
import drm.CryptoInfo

import errors.ErrorReporter

import events.DrmEventListener

import fonts.FontProvider
import fonts.TypefaceStyle
import fonts.TypefaceWeight

import keys.MediaKeyProvider

import listeners.Listener

import lists.Lists

import loader.ResourceLoader

import locale.LocaleEntry
import locale.LocaleInfo
import locale.LocaleProvider

import mapping.ItemMapper

import platform.PlatformSupport

import playback.PlaybackOwner

import provider.ProviderInfo

import registry.ServiceRegistry

import session.SessionFactory

import source.ContextSource

import state.ContextHolder

import storage.StorageProvider

import tabs.TabItemView

import tasks.TaskChecks
import tasks.TaskProvider
import tasks.TaskResult
import tasks.TaskSources

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaDrmException
import android.os.Bundle
import android.os.Parcel
import android.os.Process
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.CookieManager

import com.google.android.material.tabs.TabLayout

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.Executors

/**
 * `mode` is set by the primary constructor; the secondary constructors fix it to 16 or 3 or pass
 * their argument through.
 */
open class DummyMediaDelegate(@JvmField val mode: Int) : 
    PlatformSupport,
    MediaKeyProvider,
    FontProvider,
    LocaleProvider,
    CryptoDelegate,
    CapabilityChecker,
    ResourceLoader,
    Listener,
    SessionFactory,
    StorageProvider,
    ClockSource,
    TaskProvider,
    ContextSource,
    ProviderInfo {

    /**
     * Each call builds a new single-thread executor rather than reusing one.
     */
    override fun get(): Any = ExecutorWrapper(Executors.newSingleThreadExecutor(), 1)

    override fun toLocale(tag: String): Locale {
        // forLanguageTag does not throw on ill-formed tags; it keeps whatever part of the tag
        // parses.
        val locale = Locale.forLanguageTag(tag)
        // The undetermined-tag check has no effect on the result
        locale.toLanguageTag() == "und"
        return locale
    }

    override fun createLocaleInfo(): LocaleInfo? {
        // Reads the default locale at call time, so a later default change shows up in the next
        // call.
        return LocaleInfo(Lists.singleton(LocaleEntry(Locale.getDefault())))
    }

    override fun requestAppSetId(client: Any?, completion: Any?) {
         // Both arguments arrive untyped, and a wrong type fails here with ClassCastException
         // before any parcel is obtained.
         val appSetClient = client as AppSetClient
         val taskCompletion = completion as TaskCompletion
         val service = appSetClient.getService() as AppSetServiceProxy
         val callback = AppSetCallback(taskCompletion)
         val data = Parcel.obtain()
         data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
         val flag = AppSetConstants.FLAG
         // In the AIDL convention, a 1 here marks that a non-null parcelable follows.
         data.writeInt(1)
         // The position returned by beginHeader must reach finishHeader, and nothing is written
         // between the two calls.
         EmojiLoadCallback.finishHeader(data, EmojiLoadCallback.beginHeader(data, 20293))
         data.writeStrongBinder(callback)
         val reply = Parcel.obtain()
         try {
             // Flags 0 make this a blocking two-way call; readException rethrows any exception the
             // remote side wrote into the reply, while the result itself arrives later through the
             // callback holding the completion.
             service.remote.transact(1, data, reply, 0)
             reply.readException()
         } finally {
             // Both parcels go back to the pool even when transact or readException throws, so
             // neither may be touched afterwards.
             data.recycle()
             reply.recycle()
         }
    }

    override fun parseInitData(data: ByteArray): CryptoConfig? = throw IllegalStateException()
    /**
     * Unlike its neighbours, opening a session fails with a checked MediaDrmException, so callers
     * that catch DRM errors see it as an ordinary DRM failure.
     */
    @Throws(MediaDrmException::class) override fun openSession(): ByteArray = throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.")
    override fun releaseSession(sessionId: ByteArray) = throw IllegalStateException()
    override fun restoreSession(sessionId: ByteArray, customData: PlaybackOwner) {}
    override fun createSession(initData: ByteArray, optionalKeyRequestParameters: MutableList<*>, requestType: Int, responseData: HashMap<*, *>): BrushSpec = throw IllegalStateException()
    override fun decryptPayload(sessionId: ByteArray, payload: ByteArray): ByteArray = throw IllegalStateException()
    override fun getCrypto(): CryptoInfo? = throw IllegalStateException()
    override fun getProvider(): String? = null
    override fun getDefaultMode(): Int = 1
    override fun setListener(listener: DrmEventListener?) {}
    override fun setSessionTimeout(l: Long, timeUnit: String) {}
    override fun closeSession(sessionId: ByteArray) {}
    override fun requiresSecureDecoder(mimeType: String?, sessionId: ByteArray?): Boolean = throw IllegalStateException()
    override fun restoreKeys(sessionId: ByteArray?, keySetId: ByteArray?) = throw IllegalStateException()
    override fun createType(weight: TypefaceWeight, style: Int): Typeface? {
        // Only a style matching 0 together with normal weight reuses the shared default typeface;
        // for example, normal weight with a style matching 1 gets a newly created italic default.
        return if (TypefaceStyle.matches(style, 0) && weight == TypefaceWeight.NORMAL) {
            Typeface.DEFAULT
        } else {
            Typeface.create(Typeface.DEFAULT, weight.value, TypefaceStyle.matches(style, 1))
        }
    }
    override fun createCollection(): Any {
        // Every call returns a new empty collection: 7 gives an insertion-ordered set, 8 a sorted
        // concurrent map, and any other mode, including 16 from the context constructor, an
        // insertion-ordered map.
        return when (mode) {
             7 -> LinkedHashSet<Any>()
             8 -> ConcurrentSkipListMap<Any, Any>()
             else -> LinkedHashMap<Any, Any>()
        }
    }

    override fun checkCapability(context: Context?, name: String?, params: CapabilityCheckerInput): CodecCheckResult? {
        val result = CodecCheckResult()
        result.localVersion = params.localVersion(context, name)
        result.remoteVersion = params.remoteVersion(context, name, true)
        // Example: local 3 and remote 5 give 1, local 5 and remote 5 give -1, and both 0 gives 0.
        result.selection = if (result.localVersion == 0 && result.remoteVersion == 0) 0 else if (result.localVersion >= result.remoteVersion) -1 else 1
        return result
    }
    
    override fun secureDecodersExplicit(): Boolean = false
    override fun supportsMimeProfile(url: String?, params: MediaCodecInfo.CodecCapabilities?): Boolean = false
    override fun isSecurePlaybackSupported(name: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        // Putting the constants first makes null arguments yield false, and the capabilities
        // argument plays no part.
        return "secure-playback" == name && "video/avc" == mimeType
    }

    /**
     * The index must lie in [0, getCodecCount()).
     */
    override fun getCodecInfo(index: Int): MediaCodecInfo? = MediaCodecList.getCodecInfoAt(index)
    override fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    override fun reset() {}
    override fun release() {}
    /**
     * next always reports false, so the sequence is empty and its element accessors throw as an
     * exhausted iterator would.
     */
    override fun next(): Boolean = false
    override fun nextElement(): Long = throw NoSuchElementException()
    override fun nextBound(): Long = throw NoSuchElementException()
    override fun createHolder(): Any? {
        val source = TaskSources.DEFAULT
        // If verify throws, no holder is built.
        TaskChecks.verify(source)
        return TaskResult(source)
    }
    override fun parseKeyResponse(response: ByteArray): kotlin.collections.Map<String, String> = throw IllegalStateException()

    override fun onErrorCode(i: Int, p: Serializable?) {
        if (i == 6 || i == 7 || i == 8) {
            // For codes 6 to 8, a non-null `p` that is not a Throwable makes this cast throw
            // ClassCastException.
            val error = p as Throwable?
        }
    }

    open fun getInstance(context: Context): ContextHolder? {
        var holder = ContextHolder.instance
        if (holder == null) {
            synchronized(this) {
                // This second read under the lock stops two threads that both saw null from each
                // creating a holder; the context only matters on the call that creates it.
                holder = ContextHolder.instance
                if (holder == null) {
                    holder = ContextHolder(context)
                    ContextHolder.instance = holder
                }
            }
        }
        return holder
    }

    open fun updateIndicatorForOffset(layout: TabLayout, startView: View?, endView: View?, fraction: Float, drawable: Drawable) {
        val startBounds = calculateIndicatorBounds(layout, startView)
        val endBounds = calculateIndicatorBounds(layout, endView)
        val startLeft = startBounds.left.toInt()
        val endLeft = endBounds.left.toInt()
        val interpolator = Interpolators.LINEAR
        // The left and right edges move linearly between the two bounds. Example: start 0–100, end
        // 200–260, fraction 0.5 give left 100 and right round(0.5×160)+100 = 180; top and bottom
        // keep the drawable's current values.
        val left = Math.round((endLeft - startLeft) * fraction) + startLeft
        val top = drawable.bounds.top
        val startRight = startBounds.right.toInt()
        drawable.setBounds(left, top, Math.round(fraction * (endBounds.right.toInt() - startRight)) + startRight, drawable.bounds.bottom)
    }

    open fun handlesConfigurationChange(activity: Activity?, configuration: Configuration?): Boolean = false

    open fun getNotificationSettingsIntent(activity: Activity): Intent {
        // A new intent each call, naming this app by package and uid in the extras.
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", activity.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
        return intent
    }

    /**
     * These open members return fixed values or do nothing.
     */
    open fun getConnectionType(context: Context?, manager: TelephonyManager?): Int = 3

    open fun initialize(context: Context?) {}

    open fun isEnabled(context: Context?): Boolean = false

    open fun getStreamVolume(manager: AudioManager?): Int = 0

    open fun applyTo(activity: Activity?) {}

    open fun getNetworkType(context: Context): Int {
        // "phone" is the telephony service name; if the service lookup returns null, the cast
        // throws.
        return (context.getSystemService("phone") as TelephonyManager).networkType
    }

    constructor(delegate: Any?, mode: Int) : this(mode) {}
    /**
     * Only the resulting `mode` differs between these constructors.
     */
    constructor(context: Context) : this(16) { context.applicationContext }
    constructor(items: IntArray, unused: ValueAnimator) : this(3)

    companion object {

        @JvmStatic
        fun calculateIndicatorBounds(layout: TabLayout, view: View?): RectF {
            // A null view yields an empty rect at the origin, so the indicator slides from or to
            // the left edge.
            if (view == null) {
                return RectF()
            }
            // When `W` is false and the view is a TabItemView, the rect is centred on the view
            // with width max(content width, 24dp). Example: view 100–300 by 0–48, content 40×20
            // and 24dp = 63px give width 63, half 31, so the rect is 169–231 by 14–34 under
            // integer division.
            if (!layout.W && view is TabItemView) {
                val contentWidth = view.contentWidth()
                val contentHeight = view.contentHeight()
                val minWidth = DisplayUnits.dpToPx(view.context, 24).toInt()
                val width = if (contentWidth < minWidth) minWidth else contentWidth
                val left = view.left
                val centerX = (view.right + left) / 2
                val top = view.top
                val centerY = (view.bottom + top) / 2
                val halfWidth = width / 2
                val boundsTop = centerY - contentHeight / 2
                val boundsBottom = contentHeight / 2 + centerY
                return RectF((centerX - halfWidth).toFloat(), boundsTop.toFloat(), (halfWidth + centerX).toFloat(), boundsBottom.toFloat())
            }
            return RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
        }

        // Converts each item to a bundle and marshals them with the given time into bytes
        @JvmStatic
        fun encode(list: List<*>, time: Long): ByteArray {
            val mapper = ItemMapper(7)
            val bundles = ArrayList<Bundle>(list.size)
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                // A mapper result that is not a Bundle throws ClassCastException.
                bundles.add(mapper.apply(iterator.next()) as Bundle)
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList("c", bundles)
            bundle.putLong("d", time)
            val parcel = Parcel.obtain()
            parcel.writeBundle(bundle)
            // The marshalled bytes are in parcel format, suited to unmarshall on the platform and
            // not to persistent storage.
            val bytes = parcel.marshall()
            parcel.recycle()
            return bytes
        }

        @JvmStatic
        fun getCookieManager(): CookieManager? {
            val logger = ServiceRegistry.INSTANCE.logger
            val myUid = Process.myUid()
            // Root and system processes get no cookie manager
            if (myUid == 0 || myUid == 1000) {
                return null
            }
            // Any Throwable from getInstance is reported and turned into null, so callers must
            // handle null here as well as in the uid case.
            return try {
                CookieManager.getInstance()
            } catch (e: Throwable) {
                ErrorReporter.markFailure()
                ServiceRegistry.INSTANCE.errorLog.report("ApiLevelUtil.getCookieManager", e)
                null
            }
        }
    }
}
