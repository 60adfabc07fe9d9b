package app.dispatch

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Trace
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.media3.ui.PlayerView
import com.adapty.internal.utils.LifecycleManager
import com.adapty.ui.internal.cache.CacheCleanupService
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.activities.SetupActivity
import com.ralranor.autopastekey.services.PasteKeyboardIME
import com.google.android.gms.internal.ads.cF
import com.google.android.gms.internal.ads.wF
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs one of several deferred actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(
  @JvmField val target: Any,
  @JvmField val kind: Int
) : Runnable {

  // Decrements the pending count under the lock and completes or fails once it runs out.
  private fun countDown() {
    val future = target as wF
    synchronized(future.b) {
      if (!future.n) {
        // The count is decremented only while the future is not yet finished, so late calls after
        // completion change nothing.
        val remaining = --future.m
        if (remaining <= 0L) {
          // Going below zero means more count-downs than expected, which fails the future instead
          // of completing it twice.
          if (remaining < 0L) {
            future.g(IllegalStateException())
          } else {
            future.a()
          }
        }
      }
    }
  }

  override fun run() {
    when (kind) {
      0 -> {
        target as ComposeHoverHost
        target.hoverExitReceived = false
        // The saved event must still be the hover exit that scheduled this action; the check stops
        // any other event from being replayed.
        val savedEvent = target.previousMotionEvent!!
        check(savedEvent.actionMasked == 10) { "The ACTION_HOVER_EXIT event was not cleared." }
        target.sendMotionEvent(savedEvent)
      }

      1 -> {
        target as LayoutPassHost
        Trace.beginSection("measureAndLayout")
        try {
          val view = target.view
          nodes.NodeInit.marker
          view.measureAndLayout(true)
        } finally {
          Trace.endSection()
        }

        Trace.beginSection("checkForSemanticsChanges")
        try {
          target.checkForSemanticsChanges()
        } finally {
          Trace.endSection()
        }

        // Reset after both passes so another semantics check can be scheduled.
        target.semanticsCheckScheduled = false
      }

      2 -> {
        target as emoji.FontLoadTask
        synchronized(target.lock) {
          // A cleared callback means loading was cancelled, so no work is done.
          if (target.loadCallback == null) {
            return
          }
        }
        try {
          val asyncResult = target.retrieveFontInfo()
          val code = asyncResult.resultCode
          if (code == 2) {
            synchronized(target.lock) {
            }
          }
          // Any nonzero fetch result, including 2, ends in the failure path below.
          if (code != 0) {
            throw RuntimeException("fetchFonts result is not OK. ($code)")
          }
          val holder = try {
            tracing.TraceInit.marker
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            val typeface =
                typefaces.TypefaceFactory.impl.createFromFontInfo(target.context, arrayOf(asyncResult), 0)
            val buf = emojiutil.EmojiFontUtils.mapFontFile(target.context, asyncResult.uri)
            // Both the typeface and the mapped font file are needed to build the metadata holder.
            if (buf == null || typeface == null) {
              throw RuntimeException("Unable to open file.")
            }
            try {
              Trace.beginSection("EmojiCompat.MetadataRepo.create")
              emojirepo.EmojiCompatHolder(
                  typeface,
                  emojimeta.EmojiMetadataFactory.read(buf),
              )
            } finally {
              Trace.endSection()
            }
          } finally {
            Trace.endSection()
          }
          // The callback is read again under the lock because it may have been cleared while
          // loading.
          synchronized(target.lock) {
            val l = target.loadCallback
            if (l != null) {
              l.onLoaded(holder)
            }
          }
          // Cleanup runs on both the success and the failure path.
          target.cleanUp()
        } catch (throwable: Throwable) {
          synchronized(target.lock) {
            val l = target.loadCallback
            if (l != null) {
              l.onFailed(throwable)
            }
          }
          target.cleanUp()
        }
      }

      3 -> {
        listeners.ListenerHelper.notifyListeners(target as listeners.ListenerHelper)
      }

      4 -> {
        target as MainActivity
        MainActivity.defaultValue
        target.loadInterstitial()
        val expectedHeight =
            TypedValue.applyDimension(
                1,
                emojiutil.EmojiLoadCallback.adSize(target).heightDp,
                target.resources.displayMetrics
            ).toInt()
        (target.binding.F as FrameLayout).layoutParams.height = expectedHeight
        (target.binding.F as FrameLayout).viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(
                target,
                1
            )
        )
        // The height is set again through a reassigned params object so that a layout request is
        // issued.
        val params = (target.binding.F as FrameLayout).layoutParams
        params.height = expectedHeight
        (target.binding.F as FrameLayout).layoutParams = params
      }

      6 -> {
        PasteKeyboardIME.initMarker
        (target as PasteKeyboardIME).sendKey(66)
      }

      7 -> {
        (target as playerui.ProgressController).update(false)
      }

      8 -> {
        (target as playerui.ActionController).perform()
      }

      9 -> {
        (target as PlayerView).invalidate()
      }

      10 -> {
        target as bottomsheet.BottomSheetHost
        val oldBottomSheetBehaviorState = target.captureState()
        target.sendEvent(
            oldBottomSheetBehaviorState,
            1028,
            bottomsheet.StateEvent(oldBottomSheetBehaviorState),
        )
        target.listeners.release()
      }

      11 -> {
        target as playback.PlayerPollTask
        // Refreshes at most once per 300000 ms, that is five minutes, then restarts the count.
        if (target.elapsedMs >= 300000L) {
          (target.stateRef.value as playback.PlayerStateHolder).needsRefresh = true
          target.elapsedMs = 0L
        }
      }

      12 -> {
        target as handlers.ScrollListenerRegistration
        // The released flag makes removal run once even if this action is posted more than once.
        if (!target.released) {
          target.listener?.onRemoved(target.value)
          target.owner.registrations.remove(target)
          target.released = true
        }
      }

      13 -> {
        (target as handlers.ClickDispatcher).dispatch(null)
      }

      14 -> {
        target as androidx.lifecycle.ProcessLifecycleOwner
        val registry = target.registry
        // Pause is sent only when no activity is resumed; stop needs that pause to have been sent
        // first.
        if (target.resumedCounter == 0) {
          target.pauseSent = true
          registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
        }
        if (target.startedCounter == 0 && target.pauseSent) {
          registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
          target.stopSent = true
        }
      }

      15 -> {
        (target as tasks.RecyclerTask).execute()
      }

      16 -> {
        LifecycleManager.a(target as LifecycleManager)
      }

      17 -> {
        CacheCleanupService.a(target as CacheCleanupService)
      }

      18 -> {
        target as pending.PendingRunnable
        val runnable = target.pendingTask
        if (runnable != null) {
          runnable.run()
          // Cleared after running so the same task never runs twice from this holder.
          target.pendingTask = null
        }
      }

      19 -> {
        accessibility.AccessibilityDispatcher.dispatch(target as accessibility.AccessibilityDispatcher)
      }

      20 -> {
        target as capture.SemanticsChangeTracker
        if (target.shouldTrack()) {
          nodes.NodeInit.marker
          val view = target.view
          view.measureAndLayout(true)
          target.sendStructureChanges(view.getSemanticsOwner().rootNode(), target.previousRoot)
          target.sendSubtreeChanges(view.getSemanticsOwner().rootNode(), target.previousRoot)
          val currentNodes = target.currentNodes()
          val nodeKeys = currentNodes.keys
          val metadata = currentNodes.metadata
          val n = metadata.size - 2
          val previousNodes = target.previousNodes
          // Walks the occupied slots of the map, eight metadata bytes per word.
          if (n >= 0) {
            var index = 0
            while (true) {
              var metadataWord = metadata[index]
              // A word has at least one occupied slot only when some byte has its high bit clear;
              // the mask picks each byte's high bit, so anything other than all-set means there is
              // work in this word.
              if ((metadataWord.inv() shl 7) and metadataWord and -9187201950435737472L != -9187201950435737472L) {
                val bitsCount = 8
                // Every word but the last holds eight slots; in the last word (index == n) this
                // yields 7, so the loop stops one byte short there.
                val effectiveBitCount = 8 - ((index - n).inv() ushr 31)
                for (j in 0 until effectiveBitCount) {
                  // A control byte below 0x80 marks a full slot; empty and deleted slots have the
                  // high bit set and are skipped.
                  if ((metadataWord and 0xffL) < 128L) {
                    // Slot position is word index times eight plus the byte offset, for example
                    // word 2, byte 3 gives slot 19.
                    val nodeId = nodeKeys[(index shl 3) + j]
                    val previousNode = previousNodes.get(nodeId) as SemanticsNodeSnapshot?
                    val currentEntry = currentNodes.get(nodeId) as SemanticsEntry?
                    val currentNode = currentEntry?.semanticsNode
                    // Every occupied key must map to an entry with a node; otherwise this raises
                    // before going on.
                    if (currentNode == null) {
                      errors.ErrorHelper.raise("no value for specified key")
                      throw NullPointerException()
                    }
                    val currentNodeId = currentNode.id
                    val currentConfig = currentNode.config
                    // A node with no earlier snapshot is new, so its first text is always
                    // reported, even when it is null.
                    if (previousNode == null) {
                      for (entry in currentConfig as Iterable<Map.Entry<*, *>>) {
                        val key = entry.key
                        if (key == semantics.SemanticsKeys.Text) {
                          val texts = currentConfig.props.get(semantics.SemanticsKeys.Text) as List<*>?
                          target.sendTextChanged(
                              currentNodeId,
                              texts?.firstOrNull().toString(),
                          )
                        }
                      }
                    } else {
                      for (entry in currentConfig as Iterable<Map.Entry<*, *>>) {
                        val key = entry.key
                        if (key == semantics.SemanticsKeys.Text) {
                          val oldTexts =
                              emojiutil.EmojiFontUtils.getOrNull(previousNode.config, semantics.SemanticsKeys.Text) as List<*>?
                          val oldItem = oldTexts?.firstOrNull()
                          val newTexts = currentConfig.props.get(semantics.SemanticsKeys.Text) as List<*>?
                          val newText = newTexts?.firstOrNull()
                          // Only a change of the first text item is reported; equal values send
                          // nothing.
                          if (oldItem != newText) {
                            target.sendTextChanged(currentNodeId, newText.toString())
                          }
                        }
                      }
                    }
                  }
                  // Shifts the next slot's control byte into the low eight bits.
                  metadataWord = metadataWord shr bitsCount
                }
                // A short count means this was the last word, so the scan ends here.
                if (effectiveBitCount != bitsCount) {
                  break
                }
              }
              if (index == n) {
                break
              }
              index++
            }
          }
          // The snapshot map is rebuilt from scratch so removed nodes do not linger into the next
          // comparison.
          previousNodes.clear()
          val prevNodes = target.currentNodes()
          val prevNes = prevNodes.keys
          val prevNvs = prevNodes.values
          val prevMetadata = prevNodes.metadata
          val prevN = prevMetadata.size - 2
          if (prevN >= 0) {
            var prevI = 0
            while (true) {
              var metadataWord2 = prevMetadata[prevI]
              if ((metadataWord2.inv() shl 7) and metadataWord2 and -9187201950435737472L != -9187201950435737472L) {
                val effectiveBitCount2 = 8 - ((prevI - prevN).inv() ushr 31)
                for (j2 in 0 until effectiveBitCount2) {
                  if ((metadataWord2 and 0xffL) < 128L) {
                    val prevBaseIndex = (prevI shl 3) + j2
                    val prevNes2 = prevNes[prevBaseIndex]
                    val oldData = (prevNvs[prevBaseIndex] as SemanticsEntry).semanticsNode
                    previousNodes.set(prevNes2, SemanticsNodeSnapshot(oldData, target.currentNodes()))
                  }
                  metadataWord2 = metadataWord2 shr 8
                }
                if (effectiveBitCount2 != 8) {
                  break
                }
              }
              if (prevI == prevN) {
                break
              }
              prevI++
            }
          }
          target.previousRoot =
              SemanticsNodeSnapshot(view.getSemanticsOwner().rootNode(), target.currentNodes())
          // Cleared last so that a change arriving during the pass schedules another one.
          target.changesPending = false
        }
      }

      21 -> {
        countDown()
      }

      22 -> {
        target as Activity
        if (!target.isFinishing) {
          val sdkVersion = Build.VERSION.SDK_INT
          // From API 28 a plain recreate is used; older versions try a relaunch through the main
          // thread.
          if (sdkVersion >= 28) {
            compat.ReflectionCache.activityThreadClass
            target.recreate()
          } else {
            compat.ReflectionCache.activityThreadClass
            val isOreoOrOreoMr1 = sdkVersion == 26 || sdkVersion == 27
            val relaunchMethod = compat.ReflectionCache.relaunchMethod
            // On API 26 and 27 the relaunch method is required; every path also needs one of the
            // stop methods.
            if ((!isOreoOrOreoMr1 || relaunchMethod != null) &&
                (compat.ReflectionCache.stopMethod != null || compat.ReflectionCache.legacyStopMethod != null)) {
              // Any failure or missing value falls back to a plain recreate below.
              try {
                val token = compat.ReflectionCache.tokenField.get(target)
                if (token != null) {
                  val instance = compat.ReflectionCache.mainThreadField.get(target)
                  if (instance != null) {
                    val application = target.application
                    val callbacks = compat.RecreationCallbacks(target)
                    application.registerActivityLifecycleCallbacks(callbacks)
                    val mainThread = compat.ReflectionCache.mainHandler
                    // The callbacks are given the token so they can recognise this activity
                    // instance.
                    mainThread.post(cF(6, callbacks, token))
                    try {
                      if (isOreoOrOreoMr1) {
                        relaunchMethod!!.invoke(
                            instance,
                            token,
                            null,
                            null,
                            0,
                            false,
                            null,
                            null,
                            false,
                            false,
                        )
                      } else {
                        target.recreate()
                      }
                    } finally {
                      // Unregistering is posted in finally, so it happens even if the relaunch
                      // throws.
                      mainThread.post(cF(7, application, callbacks))
                    }
                    // Returning here skips the fallback recreate once the relaunch path has run.
                    return
                  }
                }
              } catch (throwable: Throwable) {
              }
            }
            target.recreate()
          }
        }
      }

      23 -> {
        target as imageloading.ImageLoaderController
        val task = deferred.DeferredTask(target, 29)
        (target.executor as executors.TaskExecutor).execute(task)
      }

      24 -> {
        target as refcount.ReferenceCounter
        target.count--
        if (target.count <= 0) {
          if (target.count < 0) {
            // A negative count means more releases than acquisitions.
            throw IllegalStateException(target.count.toString())
          }
          // The release listener runs only when the count reaches exactly zero.
          target.releaseListener.onReleased()
        }
      }

      25 -> {
        target as videosurface.VideoSurfaceHolder
        val surface = target.surface
        if (surface != null) {
          // The player output is detached before the surface is released, so no frames are drawn
          // to a released surface.
          for (videoFrameListener in target.listeners as CopyOnWriteArrayList<video.VideoFrameListener>) {
            videoFrameListener.player.setVideoOutput(null)
          }
        }
        // The texture is released before the surface, and both fields are cleared so nothing holds
        // the released objects.
        val texture = target.surfaceTexture
        if (texture != null) {
          texture.release()
        }
        if (surface != null) {
          surface.release()
        }
        target.surfaceTexture = null
        target.surface = null
      }

      else -> {
        (target as Toolbar).n()
      }
    }
  }
}
