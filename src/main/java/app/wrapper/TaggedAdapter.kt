/*
 * Wraps one object and lets it serve whichever of many unrelated callback and helper roles its
 * constructor chose, such as JSON serialization, content provider queries, menu forwarding,
 * pointer-node dispatch, scheduler settings, ViewModel lookup, drawing insets and leveled logging.
 * Each constructor stores one object in target and a role number in kind. Every method casts
 * target to the one type it expects and works on it directly. An instance therefore supports only
 * the methods that match the object it was built with, and calling any other method fails with a
 * ClassCastException. Apart from that one object the methods share no state, so they can be called
 * in any order.
 */
package app.wrapper

import support.ServiceComponent
import support.ViewModelLookup

import signals.Signal

import gestures.InputEvent

import media.MimeTypes
import media.TrackFormat

import platform.DeviceInfo

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.View

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.U_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.facebook.ads.AdView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.internal.api.AdViewParentApi
import com.google.android.gms.internal.ads.HE
import com.google.android.gms.internal.ads.fa
import com.google.android.gms.internal.measurement.i1_2

import recycler.BoundsCallback
import recycler.ItemLayoutParams
import recycler.ShadowSpec

import measurement.LoggingComponent
import measurement.MeasurementService

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.StringWriter
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicMarkableReference

import kotlin.jvm.internal.ClassReference

import tasks.TaskContinuation
import tasks.TaskHandle

import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuHost

import org.json.JSONObject

import widget.ActionPresenter
import widget.MenuListener

import content.ContentPayload
import content.PayloadBuilder

import payload.PlatformPayload

import layout.Coordinates

import provider.ProviderClient

import analytics.AnalyticsListener

import listeners.FlushListener

import inject.Provider

import hooks.LifecycleHook

import bridge.Bridge

import timing.Clock
import timing.Defaults

import transport.Priority

import scheduling.PriorityConfig
import scheduling.SchedulerFlag
import scheduling.SchedulerSettings

import encoders.JsonEncoderConfig
import encoders.JsonEncoderContext

import metadata.KeyValueStore

import drawing.DrawContext

import geometry.PackedSize

import session.SessionState

import jobs.PendingJob

import util.IoUtils

import renderer.Capabilities

import eventlog.OriginEventLogger

import collection.GrowableArray

import pointer.PointerNode

import sparse.LongSparseMap

import cache.ObjectPool

import store.ObjectStore

import files.FileStore

import viewmodel.CreationExtras
import viewmodel.EmptyCreationExtras

/**
 * Both fields are public and mutable, so code that reassigns target must keep it matching the type
 * the later-called methods cast to.
 */
class TaggedAdapter : MediaViewListener, AdViewParentApi, ProviderClient, AnalyticsListener, FlushListener,
    TaskContinuation, BoundsCallback, Provider, LifecycleHook, MenuCallback, MenuListener, PayloadBuilder, Bridge {
    // The wrapped object; its type depends on kind
    @JvmField
    var target: Any?

    // Selects which role this instance plays; set by each constructor
    @JvmField
    var kind: Int

    constructor(target: Any?, kind: Int) {
        this.target = target
        this.kind = kind
    }

    constructor(kind: Int) {
        // Picks a built-in target for kinds that need no outside object: 4 gets ObjectPool(17), 14
        // gets Defaults.DEFAULT, 27 gets a GrowableArray over 16 empty PointerNode slots, 12 gets
        // null, and every other kind gets ObjectStore(5). For example, TaggedAdapter(3) ends up
        // with target ObjectStore(5) and kind 3.
        val value: Any? = when (kind) {
            4 -> ObjectPool(17)
            14 -> Defaults.DEFAULT
            27 -> GrowableArray(arrayOfNulls<PointerNode>(16))
            12 -> null
            else -> ObjectStore(5)
        }
        this.target = value
        this.kind = kind
    }

    /**
     * Kind 18 points at a settings JSON file inside the store's directory, and loadSettings reads
     * that file; the cast throws if store.dir is not a File.
     */
    constructor(store: FileStore) : this(File(store.dir as File, "com.crashlytics.settings.json") as Any?, 18)

    /**
     * Kind 1 holds a ViewModelLookup over the store, factory and extras that getViewModel reads
     * from; the annotation adds a Java overload that passes EmptyCreationExtras.INSTANCE.
     */
    @JvmOverloads
    constructor(
        store: ViewModelStore,
        factory: U_2,
        defaultCreationExtras: CreationExtras = EmptyCreationExtras.INSTANCE
    ) : this(ViewModelLookup(store, factory, defaultCreationExtras) as Any?, 1)

    /**
     * Uses the owner's default creation extras only when the owner implements
     * HasDefaultViewModelProviderFactory, and the empty extras otherwise.
     */
    constructor(
        owner: ViewModelStoreOwner,
        factory: U_2
    ) : this(
        owner.viewModelStore,
        factory,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else EmptyCreationExtras.INSTANCE
    )

    /**
     * Kind 9 keeps a KeyValueStore behind an AtomicMarkableReference whose mark starts false; the
     * store is built with 8192 when large is true and 1024 otherwise, and snapshot reads it.
     */
    constructor(large: Boolean) : this(
        AtomicMarkableReference<KeyValueStore>(
            KeyValueStore(if (large) 8192 else 1024),
            false
        ) as Any?, 9
    )

    constructor(context: Context, listener: GestureDetector.OnGestureListener) : this(
        GestureDetector(context, listener, null) as Any?, 25
    )

    /**
     * Kind 21 holds an unstable provider client, which acquireUnstableContentProviderClient
     * returns as null when no provider matches the uri; close and queryProvider both allow for
     * that null.
     */
    constructor(context: Context, uri: Uri) : this(
        context.contentResolver.acquireUnstableContentProviderClient(
            uri
        ) as Any?, 21
    )

    /**
     * Kind 24 stores what HE.e returns for the clip and source, and build, setExtras, setLinkUri
     * and setFlags all cast it to ContentInfo.Builder.
     */
    constructor(clipData: ClipData?, source: Int) : this(HE.e(clipData, source) as Any?, 24)

    /**
     * Encodes value as JSON into an in-memory writer, using the object encoders, value encoders,
     * fallback encoder and null handling from the JsonEncoderConfig target. An IOException is
     * swallowed, so the caller gets whatever text was written before the failure.
     */
    fun serialize(value: Any?): String {
        val writer = StringWriter()
        try {
            val config = target as JsonEncoderConfig
            val context = JsonEncoderContext(
                writer,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNullValues
            )
            context.add(value)
            // The context is closed and its JSON writer flushed before the text is read, so
            // buffered output reaches the StringWriter.
            context.close()
            context.jsonWriter.flush()
        } catch (e: IOException) {
        }
        return writer.toString()
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        AdView.`access$001`(target as AdView?, configuration)
    }

    /**
     * This fullscreen callback and the pause, play and volume callbacks below ignore their events;
     * only onComplete acts.
     */
    override fun onEnterFullscreen(mediaView: MediaView?) {
    }

    override fun onFullscreenBackground(mediaView: MediaView?) {
    }

    override fun onFullscreenForeground(mediaView: MediaView?) {
    }

    override fun onExitFullscreen(mediaView: MediaView?) {
    }


    override fun onPause(mediaView: MediaView?) {
    }

    override fun onPlay(mediaView: MediaView?) {
    }

    override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
    }

    override fun onComplete(mediaView: MediaView?) {
        // Completion reaches the holder's listener only when one is set; with no listener nothing
        // happens.
        val holder = target as MediaAdHolder
        if (holder.listener != null) {
            holder.listener!!.onMediaComplete()
        }
    }

    /**
     * Releases the provider client only when one was acquired, and a null target is left as is.
     */
    override fun close() {
        (target as ContentProviderClient?).let {
            if (it != null) {
                (target as ContentProviderClient).release()
            }
        }
    }

    /**
     * Returns null both when no client exists and when the provider throws RemoteException, so
     * callers cannot tell a missing provider from a failed call. The selection "query = ?" is
     * bound to selectionArgs, and no sort order or cancellation signal is passed. A null uri
     * throws at the !! operator.
     */
    override fun queryProvider(uri: Uri?, projection: Array<String?>?, selectionArgs: Array<String?>?): Cursor? {
        val client = target as ContentProviderClient?
        if (client == null) {
            return null
        }
        return try {
            client.query(uri!!, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            null
        }
    }

    /**
     * After closing the root of a submenu's tree, forwards the close to the presenter's callback,
     * and skips that step when no callback is set.
     */
    override fun dispatchClose(menu: MenuModel?, closeAll: Boolean) {
        // A closing submenu closes its whole menu tree
        if (menu is SubMenuHost) {
            menu.parentMenu.rootMenu().close(false)
        }

        (target as ActionPresenter).callback?.dispatchClose(menu, closeAll)

    }


    /**
     * Returns true only when a callback exists and it accepts the menu; in every other case it
     * returns false.
     */
    override fun tryRemove(menu: MenuModel?): Boolean {
        val presenter = target as ActionPresenter

        // The presenter's own menu is not passed on to the callback
        if (menu === presenter.menu) {
            return false
        }

        val callback = presenter.callback
        if (callback != null) {
            return callback.tryRemove(menu)
        }

        return false

    }

    fun handleAll(changes: LongSparseMap?, coordinates: Coordinates?, event: InputEvent?, mainPass: Boolean): Boolean {
        val vector = target as GrowableArray
        // Size is read once, so nodes appended during dispatch are not visited in this pass.
        val count = vector.size
        var handled = false
        if (count > 0) {
            var i = 0
            do {
                // The dispatch call comes before the handled check so every node still gets the
                // pass after an earlier one handled it. The result is true if any node returned
                // true, and false when the array is empty.
                if ((vector.content[i] as PointerNode).dispatchMainPass(changes, coordinates, event, mainPass) || handled) {
                    handled = true
                }
                i++
            } while (i < count)
        }
        return handled

    }

    fun removeInvalid(event: InputEvent?) {
        val vector = target as GrowableArray
        // Iterating from the end means removeAt only shifts entries that have already been
        // checked. Every node left with no pointer ids is dropped.
        for (i in vector.size - 1 downTo 0) {
            val node = vector.content[i] as PointerNode

            if (node.pointerIds.size == 0) {
                vector.removeAt(i)
            }
        }
    }

    override fun build(): ContentPayload {
        // Builds the platform ContentInfo and wraps it first in PlatformPayload and then in
        // ContentPayload.
        return ContentPayload(PlatformPayload((target as ContentInfo.Builder).build()))
    }

    override fun setExtras(bundle: Bundle) {
        HE.s(target as ContentInfo.Builder, bundle)
    }

    /**
     * A missing or non-image MIME type gets Capabilities.create(0, 0, 0, 0). Image types fall into
     * AVIF, HEIC/HEIF, the JPEG/WebP/BMP/PNG group, or any other image type, which keeps result
     * -1. For example, "image/gif" stays at -1 and gets create(1, 0, 0, 0).
     */
    fun getImageFormatFlags(format: TrackFormat): Int {
        val n1: String? = format.sampleMimeType
        if (n1 == null || !MimeTypes.isImage(n1)) {
            return Capabilities.create(0, 0, 0, 0)
        }
        val n2: String? = format.sampleMimeType

        // SDK level of the device
        val sdkInt = DeviceInfo.SDK_INT

        // Variable to store the result
        var result = -1

        // Check the image format based on MIME type
        when (n2) {
            "image/avif" -> {
                result = 0
            }
            "image/heic", "image/heif" -> {
                result = 1
            }
            "image/jpeg", "image/webp", "image/bmp", "image/png" -> {
                result = 2
            }
        }

        // AVIF gets a first argument of 4 only from SDK 34, and HEIC/HEIF from SDK 26, with 1
        // below those levels. For example, "image/heic" gives 1 on SDK 25 and 4 on SDK 26, and the
        // JPEG group gives 4 on any SDK.
        return when (result) {
            0 -> if (sdkInt >= 34) ( Capabilities.create(4, 0, 0, 0) ) else Capabilities.create(1, 0, 0, 0)
            1 -> if (sdkInt >= 26) Capabilities.create(4, 0, 0, 0) else Capabilities.create(1, 0, 0, 0)
            2 -> Capabilities.create(4, 0, 0, 0)
            else -> Capabilities.create(1, 0, 0, 0)
        }

    }

    override fun setLinkUri(uri: Uri) {
        HE.r(target as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        HE.q(target as ContentInfo.Builder, flags)
    }

    /**
     * Builds scheduler settings from the clock supplied by the wrapped Provider and three priority
     * configs. DEFAULT gets 30000 and 86400000, HIGHEST gets 1000 and 86400000, and VERY_LOW gets
     * 86400000 twice and the DEVICE_IDLE flag.
     */
    override fun get(): Any {
        val clock = (target as Provider).get() as Clock?
        val hashMap = HashMap<Priority, PriorityConfig>()
        val defaultPriority = Priority.DEFAULT
        val emptySet = Collections.emptySet<SchedulerFlag>()
        if (emptySet == null) {
            throw NullPointerException("Null flags")
        }

        hashMap[defaultPriority] = PriorityConfig(30000L, 86400000L, emptySet)

        val highestPriority = Priority.HIGHEST
        val priorityItems = Collections.emptySet<SchedulerFlag>()
        if (priorityItems == null) {
            throw NullPointerException("Null flags")
        }

        hashMap[highestPriority] = PriorityConfig(1000L, 86400000L, priorityItems)

        val veryLowPriority = Priority.VERY_LOW
        if (Collections.emptySet<SchedulerFlag>() == null) {
            throw NullPointerException("Null flags")
        }
        val veryLowItems = Collections.unmodifiableSet(
            HashSet(
                listOf(SchedulerFlag.DEVICE_IDLE)
            )
        )
        if (veryLowItems == null) {
            throw NullPointerException("Null flags")
        }

        hashMap[veryLowPriority] = PriorityConfig(86400000L, 86400000L, veryLowItems)

        // The clock is checked only after the map is built, and a null clock throws with "missing
        // required property: clock".
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }

        // Check if all priorities are configured
        if (hashMap.size < Priority.entries.size) {
            throw IllegalStateException("Not all priorities have been configured")
        }

        return SchedulerSettings(clock, hashMap)
    }

    fun snapshot(): Map<*, *> {
        val store = (target as AtomicMarkableReference<KeyValueStore>).getReference()
        // Copies the entries while holding the store's monitor, so writers that lock the same
        // store cannot change it mid-copy. The returned map is unmodifiable and does not reflect
        // later changes.
        synchronized(store) { return Collections.unmodifiableMap(HashMap(store.entries)) }
    }

    override fun runTask(task: TaskHandle): Any? {
        // Kind 8 runs the wrapped Callable on the calling thread and lets its exceptions
        // propagate. Every other kind copies the target collection into a new ArrayList and passes
        // that list to i1_2.s.
        when (kind) {
            8 -> {
                return (target as Callable<*>).call()
            }
            else -> {
                val list = ArrayList<Any?>()
                list.addAll(target as Collection<*>)
                return i1_2.s(list)
            }
        }

    }

    override fun getTopInset(view: View): Int {
        val params = view.layoutParams as ItemLayoutParams
        // Subtracts the top margin from the decorated top, so a decorated top of 40 with margin 8
        // gives 32.
        return ShadowSpec.decoratedTop(view) - params.topMargin
    }

    override fun getBottomInset(view: View): Int {
        val params = view.layoutParams as ItemLayoutParams
        // Adds the bottom margin to the decorated bottom, so a decorated bottom of 100 with margin
        // 8 gives 108.
        return ShadowSpec.decoratedBottom(view) + params.bottomMargin
    }

    override fun pendingCount(): Int {
        // Returns the target's top padding.
        return (target as ShadowSpec).paddingTop()
    }

    override fun getAvailableHeight(): Int {
        // Returns height minus bottom padding, so 500 and 20 give 480.
        return (target as ShadowSpec).height - (target as ShadowSpec).paddingBottom()
    }

    override fun getChildAt(index: Int): View? {
        return (target as ShadowSpec).childAt(index)
    }

    /**
     * Cancels and removes each node whose modifier node is no longer attached, and asks each kept
     * node to remove its own detached nodes.
     */
    fun drainPending() {
        var i = 0
        while (true) {
            val vector = target as GrowableArray
            if (i >= vector.size) {
                return
            } else {
                val node = vector.content[i] as PointerNode
                if (!node.modifierNode.isAttached) {
                    node.dispatchCancel()
                    // The index is not advanced after removeAt, because the next node shifts into
                    // slot i. Size is read again on each loop, so the loop ends correctly as the
                    // array shrinks.
                    vector.removeAt(i)
                } else {
                    i++
                    node.removeDetachedNodes()
                }
            }
        }
    }

    override fun logEvent(bundle: Bundle?) {
        (target as OriginEventLogger).log(
            bundle,
            "clx",
            "_ae"
        )
    }

    /**
     * Reads the whole target file and parses it as one JSON object. Returns null when the file
     * does not exist or when reading or parsing throws, since every Exception is caught.
     */
    fun loadSettings(): JSONObject? {
        val name = "FirebaseCrashlytics"
        Log.isLoggable(name, 3)
        var fileInputStream: FileInputStream? = null
        var jSONObject: JSONObject? = null

        try {
            val file: File = target as File
            if (file.exists()
            ) {
                fileInputStream = FileInputStream(file)
                val jSONObject2 = JSONObject(
                    IoUtils.streamToString(fileInputStream)
                )

                jSONObject = jSONObject2


                return jSONObject2
            }

            Log.isLoggable(name, 2)
        } catch (unused: Exception) {
        } finally {
            // Runs on every path, including the early return, and closes the stream when it was
            // opened.
            IoUtils.closeQuietly(fileInputStream)
        }

        return jSONObject
    }

    override fun flush(signal: Signal) {
        (target as PendingJob).run()
    }

    fun getViewModel(modelClass: ClassReference): ViewModel {
        val s: String? = modelClass.qualifiedName

        if (s == null) {
            throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        } else {
            // The key is the fixed prefix plus the qualified class name, so requests for the same
            // class always use the same key. Local and anonymous classes have no qualified name
            // and are rejected above.
            val str = "androidx.lifecycle.ViewModelProvider.DefaultKey:$s"
            return (target as ViewModelLookup).get(modelClass, str)
        }
    }

    /**
     * Shrinks the current size by the four insets and moves the origin by left and top. For
     * example, a size of 100×80 with left 10, right 5, top 4 and bottom 6 becomes 85×70 and is
     * translated by (10, 4).
     */
    fun resize(left: Float, top: Float, right: Float, bottom: Float) {
        val context = target as DrawContext
        val transform = context.transform()


        val size = SessionState.pack(
            PackedSize.width(context.currentSize()) - (right + left), PackedSize.height(context.currentSize()) - (bottom + top)
        )
        // A negative width or height throws before anything is applied, so the size and transform
        // stay as they were.
        if (PackedSize.width(size) >= 0.0f && PackedSize.height(size) >= 0.0f) {
            context.updateSize(size)
            transform.translate(left, top)
        } else {
            throw IllegalArgumentException("Width and height must be greater than or equal to zero")
        }
    }

    fun scrollBy(dx: Float, dy: Float) {
        (target as DrawContext).transform().translate(dx, dy)
    }

    fun logWithParams(
        priority: Int,
        message: String,
        list: List<*>?,
        fromService: Boolean,
        monitored: Boolean
    ) {
        // Uses priority minus one to pick the channel: 0 is debug, 1 is an error channel, 3 is
        // verbose, 4 is a warning channel, and any other value, including priority 3, is info.
        val index = priority - 1


        val component: ServiceComponent = target as LoggingComponent
        val logLevel: fa
        if (index != 0) {
            logLevel = if (index != 1) {
                if (index != 3) {
                    // For both error and warning, fromService picks the service channel first;
                    // otherwise a call that is not monitored goes to the unreported channel and a
                    // monitored one goes to the plain channel. For example, priority 5 with
                    // fromService false and monitored true logs to warning.
                    if (index != 4) {
                        (component.service as MeasurementService).logger.let {
                            MeasurementService.checkInitialized(it)
                            it.info
                        }
                    } else if (fromService) {

                        val log = (component.service as MeasurementService).logger
                        MeasurementService.checkInitialized(log)
                        log.serviceWarning
                    } else if (!monitored) {

                        val log = (component.service as MeasurementService).logger
                        MeasurementService.checkInitialized(log)
                        log.unreportedWarning
                    } else {

                        val log = (component.service as MeasurementService).logger
                        MeasurementService.checkInitialized(log)
                        log.warning
                    }
                } else {

                    val log = (component.service as MeasurementService).logger
                    MeasurementService.checkInitialized(log)
                    log.verbose
                }
            } else if (fromService) {

                val log = (component.service as MeasurementService).logger
                MeasurementService.checkInitialized(log)
                log.serviceError
            } else if (!monitored) {

                val log = (component.service as MeasurementService).logger
                MeasurementService.checkInitialized(log)
                log.unreportedError
            } else {

                val log = (component.service as MeasurementService).logger
                MeasurementService.checkInitialized(log)
                log.error
            }
        } else {

            val log = (component.service as MeasurementService).logger
            MeasurementService.checkInitialized(log)
            logLevel = log.debug
        }

        // The argument count picks the call: one argument uses f, two use g, three use h, and any
        // other count, including zero, logs only the message. A null list throws at the !!
        // operator.
        val size = list!!.size
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    logLevel.e(message)
                } else {
                    logLevel.h(
                        message,
                        list.get(0),
                        list.get(1),
                        list.get(2)
                    )
                }
            } else {
                logLevel.g(list.get(0), list.get(1), message)
            }
        } else {
            logLevel.f(list.get(0), message)
        }

    }
}
