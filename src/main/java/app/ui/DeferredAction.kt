/*
 * Runs one deferred piece of work chosen by an integer kind code, casting the untyped target and
 * payload to the types that kind expects and calling into them. Whoever builds the action must
 * pair each kind with matching target and payload types, because a mismatch only fails with a
 * ClassCastException when run() executes. Many branches feed player internals: they fold
 * playback-info updates into the player, deliver player messages, forward renderer events to the
 * analytics collector, swap video surfaces and apply seek maps. Other branches finish provider
 * injection, playlist loads, job completion and a transport flush.
 */
package app.ui

import analytics.LabeledEvent
import analytics.TaggedEvent

import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import android.view.Surface
import android.view.inputmethod.InputMethodManager

import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.ui.PlayerView

import backnav.BackDispatcher
import backnav.BackInvokerHost

import callbacks.BoundCallback
import callbacks.ErrorEvent

import com.adapty.ui.AdaptyUI
import com.adapty.ui.internal.cache.CacheCleanupService
import com.adapty.ui.internal.utils.UtilsKt
import com.adapty.utils.AdaptyLogLevel
import com.ralranor.autopastekey.activities.SetupActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import deps.DeferredProvider
import deps.LazySet

import font.FontLoadCallback

import headers.StreamHeaders

import java.util.concurrent.CountDownLatch

import loader.PlaylistLoader
import loader.PlaylistRefreshTask
import loader.PlaylistUrl

import media.TrackFormat
import media.VideoSize

import mediautil.DebugUtil
import mediautil.MediaUtil
import mediautil.StateMonitor

import monitor.StateListener

import player.MediaSourceSnapshot
import player.PlaybackInfo
import player.PlaybackInfoUpdate
import player.PlayerComponentListener
import player.PlayerImpl
import player.PlayerMessage
import player.PlaylistTimeline
import player.VideoSizeEvent

import playlist.MediaPlaylistBundle

import provider.DeferredHandler
import provider.Provider

import renderer.EventDispatchRunnable
import renderer.MediaRenderer
import renderer.RendererEventDispatcher
import renderer.RendererEventInfo

import seek.SeekMap
import seek.UnseekableMap

import session.SessionReference

import sparse.SparseArrayHelper
import sparse.SparseCache

import telemetry.TelemetryClient

import transport.DeliveryPriority
import transport.EventTransport

import transportruntime.DefaultTransport
import transportruntime.DeliveryContext
import transportruntime.TransportRuntimeHolder

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on [target] with [payload].
 */
class DeferredAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {

    /**
     * Dispatches on kind each time it is called. The action keeps no state of its own, so running
     * it twice repeats every side effect.
     */
    override fun run() {
        when (kind) {
            KIND_NOTIFY_STATE -> {
                // The state is read when the action runs, so the listener sees the monitor's state
                // at execution time rather than at posting time.
                val state = (target as StateMonitor).currentState()
                (payload as StateListener).onStateChanged(state)
            }

            KIND_PLAYBACK_INFO_UPDATE -> {
                val player = target as PlayerImpl
                val message = payload as PlaybackInfoUpdate
                // Each update acknowledges some pending operations, and the rest of the update is
                // applied only when the count reaches zero. Example: with two pending acks, an
                // update carrying one leaves one and returns here. The discontinuity flag and
                // reason it set above stay recorded for a later update.
                player.pendingOperationAcks -= message.operationAcks
                if (message.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = message.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (player.pendingOperationAcks != 0) return
                val timeline = (message.playbackInfo as PlaybackInfo).timeline
                // When the timeline goes from non-empty to empty, the masking position resets to
                // window -1 at 0 ms.
                if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                    player.maskingWindowIndex = -1
                    player.maskingWindowPositionMs = 0L
                }
                if (!timeline.isEmpty()) {
                    // The playlist timeline holds one child timeline per media source holder,
                    // which the size check enforces. Each holder takes the child at its own index.
                    val timelines = (timeline as PlaylistTimeline).timelines.asList()
                    DebugUtil.checkState(timelines.size == player.mediaSourceHolders.size)
                    for (i in timelines.indices) {
                        (player.mediaSourceHolders[i] as MediaSourceSnapshot).timeline = timelines[i]
                    }
                }
                var positionDiscontinuity = false
                // Starts at the same sentinel that the seek-map branch uses for an unknown
                // duration, and keeps it unless a real discontinuity is found.
                var discontinuityPositionMs = -9223372036854775807L
                if (player.pendingDiscontinuity) {
                    val playbackInfo = message.playbackInfo as PlaybackInfo
                    // A discontinuity counts only if the period changed or the requested content
                    // position differs from the current discontinuity start position.
                    positionDiscontinuity =
                        playbackInfo.periodId != player.playbackInfo.periodId ||
                                playbackInfo.requestedContentPositionUs != player.playbackInfo.discontinuityStartPositionUs
                    if (positionDiscontinuity) {
                        if (!timeline.isEmpty() && !playbackInfo.periodId.isAd()) {
                            val mediaPeriodId = playbackInfo.periodId
                            val mediaPeriodPositionUs = playbackInfo.requestedContentPositionUs
                            val currentPeriod = player.period
                            timeline.getPeriodByUid(mediaPeriodId.periodUid, currentPeriod)
                            // getPeriodByUid fills the player's shared period object, and its
                            // window offset is then added. Example: a requested position of
                            // 2,000,000 in a period that starts 5,000,000 into its window gives
                            // 7,000,000.
                            discontinuityPositionMs = mediaPeriodPositionUs + currentPeriod.positionInWindowUs
                        } else {
                            // For ads or an empty timeline, the requested content position is used
                            // unchanged.
                            discontinuityPositionMs = playbackInfo.requestedContentPositionUs
                        }
                    }
                }
                // Cleared before updatePlaybackInfo so a pending discontinuity applies to this
                // update only.
                player.pendingDiscontinuity = false
                player.updatePlaybackInfo(
                    message.playbackInfo as PlaybackInfo, 1,
                    positionDiscontinuity,
                    player.pendingDiscontinuityReason,
                    discontinuityPositionMs,
                    -1,
                    false
                )
            }

            KIND_DELIVER_MESSAGE -> {
                val message = payload as PlayerMessage
                try {
                    // A message canceled before this delivery is dropped, not handled.
                    synchronized(message) {
                        if (message.isCanceled) return
                    }
                    try {
                        message.messageTarget.handleMessage(
                            message.messageType, message.messagePayload
                        )
                    } finally {
                        // Runs in finally, so the message is marked processed even when
                        // handleMessage throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    DebugUtil.logError("Unexpected error delivering message on external thread.", e)
                    // Wrapped in an unchecked exception so the failure leaves run(), which
                    // declares no exceptions.
                    throw RuntimeException(e)
                }
            }

            KIND_PLAYER_VIEW_BITMAP -> {
                PlayerView.a(target as PlayerView, payload as Bitmap?)
            }

            KIND_LABELED_EVENT -> {
                val dispatcher = target as RendererEventDispatcher
                // Static read kept so the class is initialized.
                MediaUtil.sdkInt
                // The event time is computed once and goes both to sendEvent and into the event
                // object, so the two carry the same time.
                val collector = dispatcher.listener.player.analyticsCollector
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1012, LabeledEvent(eventTime, payload as String?, 10))
            }

            KIND_POST_RENDERER_EVENT -> {
                val dispatcher = ((target as BoundCallback).owner as MediaRenderer).eventDispatcher
                val handler: Handler? = dispatcher.handler
                // When the dispatcher has no handler, the event is dropped without any notice.
                if (handler != null) handler.post(EventDispatchRunnable(dispatcher, payload as RendererEventInfo?, 1))
            }

            KIND_ACQUIRE_SESSION -> {
                val reference = target as SessionReference
                val format = payload as TrackFormat?
                if (reference.manager.prepareCount == 0) return
                if (!reference.isReleased) {
                    val manager = reference.manager
                    // The !! throws if the manager has no playback looper at this point.
                    val looper: Looper = manager.playbackLooper!!
                    reference.session = manager.acquireSession(looper, reference.eventDispatcher, format, false)
                    // A reference is recorded as preacquired only after a session has actually
                    // been acquired for it.
                    reference.manager.preacquiredReferences.add(reference)
                }
            }

            KIND_PROVIDE -> {
                val target = target as DeferredProvider
                val payload = payload as Provider
                val status = target.delegate
                // delegate doubles as the provided-once marker: any value other than NOT_PROVIDED
                // means a provider was already set, and a second call throws.
                if (status !== DeferredProvider.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                var pendingHandler: DeferredHandler? = null
                // The handler swap and the delegate assignment happen together under the
                // provider's lock. handle() is called after the lock is released, so the handler
                // runs without holding it.
                synchronized(
                    target
                ) {
                    pendingHandler = target.handler
                    target.handler = null
                    target.delegate = payload
                }
                pendingHandler!!.handle(payload)
            }

            KIND_LAZY_SET_ADD -> {
                val target = target as LazySet
                val payload = payload as Provider
                synchronized(target) {
                    // Under the set's lock, providers are queued until values are resolved. After
                    // that, each new provider is resolved through get() at once and its value is
                    // added.
                    if (target.resolvedValues == null) {
                        target.pendingProviders.add(payload)
                    } else {
                        target.resolvedValues!!.add(payload.get())
                    }
                }
            }
            KIND_REFRESH_PLAYLIST -> {
                val callback = (target as PlaylistRefreshTask).callback
                val url = (payload as PlaylistUrl).url
                // The bundle is looked up by URL in the tracker, and the non-null cast makes a
                // missing entry throw.
                val bundle = (callback.owner as PlaylistLoader).tracker.playlistBundles.get(
                    url
                ) as MediaPlaylistBundle
                bundle.loadPlaylist(true)
            }
            KIND_LOAD_PLAYLIST -> {
                val bundle: MediaPlaylistBundle = target as MediaPlaylistBundle
                bundle.loadPending = false
                bundle.loadPlaylistImmediately(payload as Uri?)
            }
            KIND_CACHE_CLEANUP -> {
                CacheCleanupService.b(
                    target as CacheCleanupService,
                    payload as AdaptyUI.MediaCacheConfiguration
                )
            }
            KIND_LOG -> {
                UtilsKt.a(target as AdaptyLogLevel, payload as Function0<*>)
            }
            KIND_BACK_INVOKER -> {
                BackInvokerHost.`_access$addObserverForBackInvoker`(
                    target as BackInvokerHost,
                    payload as BackDispatcher
                )
            }
            KIND_SPARSE_ARRAY -> {
                SparseArrayHelper.update(
                    target as SparseCache,
                    payload as LongSparseArray<*>
                )
            }
            KIND_SEEK_MAP -> {
                val loader = target as MediaPeriodLoaderRef
                val headers: StreamHeaders? = loader.headers
                val seekMap = payload as SeekMap
                // When stream headers are present, the extracted map is replaced by an unseekable
                // one. The duration and seekability reported below still come from the extracted
                // map.
                loader.seekMap = if (headers == null) seekMap else UnseekableMap(-9223372036854775807L)
                loader.durationUs = seekMap.getDurationUs()
                // A stream is live when its length is unknown and the seek map reports the
                // sentinel duration. dataType is then 7 for live and 1 otherwise.
                loader.isLive =
                    !loader.hasKnownLength && seekMap.getDurationUs() == -9223372036854775807L
                loader.dataType = if (loader.isLive) 7 else 1
                // The first seek map completes preparation. Seek maps that arrive after
                // preparation are reported to the listener as refreshed source info.
                if (!loader.prepared) {
                    loader.maybeFinishPrepare()
                } else {
                    loader.listener.onSourceInfoRefreshed(
                        loader.durationUs,
                        seekMap.isSeekable(),
                        loader.isLive
                    )
                }
            }
            KIND_TYPEFACE -> {
                (target as FontLoadCallback).deliverTypeface(payload as Typeface?)
            }
            KIND_JOBINFOSCHEDULER_JOBFINISHED -> {
                JobInfoSchedulerService.E
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters?, false)
            }
            KIND_FLUSH_TRANSPORT -> {
                val priority = DeliveryPriority.HIGHEST
                val transport: EventTransport = (target as TelemetryClient).transport
                // The transport must be a DefaultTransport. Its context is uploaded at HIGHEST
                // priority, and then the latch is counted down so a waiting thread resumes. If the
                // check or the upload throws, the latch is not counted down.
                if (transport !is DefaultTransport) {
                    throw IllegalArgumentException("Expected instance of TransportImpl.")
                }
                val deliveryContext: DeliveryContext = transport.transportContext.withPriority(priority)
                TransportRuntimeHolder.getInstance().uploader.upload(deliveryContext, 1)
                (payload as CountDownLatch).countDown()
            }
            KIND_VIDEO_SIZE -> {
                val dispatcher = target as RendererEventDispatcher
                MediaUtil.sdkInt
                val player = dispatcher.listener.player
                val videoSize = payload as VideoSize?
                player.videoSize = videoSize
                val event = VideoSizeEvent(videoSize)
                player.listeners.sendEvent(25, event)
            }
            KIND_ERROR_EVENT -> {
                val dispatcher = target as RendererEventDispatcher
                MediaUtil.sdkInt
                val collector = dispatcher.listener.player.analyticsCollector
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1030, ErrorEvent(eventTime, payload as Exception?))
            }
            KIND_TAGGED_EVENT -> {
                val dispatcher = target as RendererEventDispatcher
                MediaUtil.sdkInt
                val collector = dispatcher.listener.player.analyticsCollector
                val eventTime = collector.currentEventTime()
                collector.sendEvent(
                    eventTime,
                    1019,
                    TaggedEvent(
                        eventTime,
                        payload as String?,
                        1
                    )
                )
            }
            else -> {
                // Any kind without its own branch runs this surface swap. The new surface is
                // created and handed to every listener before the old texture and surface are
                // released, so the players move off them first.
                val view = target as video.SurfaceTextureView
                val oldTexture: SurfaceTexture? = view.surfaceTexture
                val oldSurface: Surface? = view.surface
                val newTexture = payload as SurfaceTexture?
                val newSurface = Surface(newTexture)
                view.surfaceTexture = newTexture
                view.surface = newSurface
                for (listener in view.surfaceListeners) {
                    (listener as PlayerComponentListener).player.setVideoOutput(newSurface)
                }
                if (oldTexture != null) {
                    oldTexture.release()
                }
                if (oldSurface != null) {
                    oldSurface.release()
                }
            }
        }
    }

    /**
     * Values 0 to 22 line up with the when branches above. Value 0 has no branch of its own, so it
     * runs the else branch.
     */
    companion object {
        const val KIND_SHOW_KEYBOARD: Int = 0
        const val KIND_NOTIFY_STATE: Int = 1
        const val KIND_PLAYBACK_INFO_UPDATE: Int = 2
        const val KIND_DELIVER_MESSAGE: Int = 3
        const val KIND_PLAYER_VIEW_BITMAP: Int = 4
        const val KIND_LABELED_EVENT: Int = 5
        const val KIND_POST_RENDERER_EVENT: Int = 6
        const val KIND_ACQUIRE_SESSION: Int = 7
        const val KIND_PROVIDE: Int = 8
        const val KIND_LAZY_SET_ADD: Int = 9
        const val KIND_REFRESH_PLAYLIST: Int = 10
        const val KIND_LOAD_PLAYLIST: Int = 11
        const val KIND_CACHE_CLEANUP: Int = 12
        const val KIND_LOG: Int = 13
        const val KIND_BACK_INVOKER: Int = 14
        const val KIND_SPARSE_ARRAY: Int = 15
        const val KIND_SEEK_MAP: Int = 16
        const val KIND_TYPEFACE: Int = 17
        const val KIND_JOBINFOSCHEDULER_JOBFINISHED: Int = 18
        const val KIND_FLUSH_TRANSPORT: Int = 19
        const val KIND_VIDEO_SIZE: Int = 20
        const val KIND_ERROR_EVENT: Int = 21
        const val KIND_TAGGED_EVENT: Int = 22
    }
}

/**
 * Private alias, used only by the seek-map branch.
 */
private typealias MediaPeriodLoaderRef = source.MediaPeriodLoader
