// Put aside from src/main/java/app/common/DelayedFocusRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 13
import android.net.Uri
import android.util.Pair
import android.view.WindowInsets

// ---- first commit, from line 20
import app.analytics.AnalyticsCollector
import app.audio.AudioEventDispatcher
import app.audio.AudioOutput
import app.checks.Assertions

// ---- first commit, from line 34
import app.player.PlayerImpl
import app.player.PlayerInternal
import app.player.PlaylistManager
import app.player.PlaylistTimeline

// ---- first commit, from line 44
import app.work.ResultCallable
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.OnIsEnabledListener
import com.facebook.i_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.E1_2
import com.inmobi.media.F6_2
import com.inmobi.media.H7_2
import com.inmobi.media.J6_2
import com.inmobi.media.S0_2
import com.inmobi.media.U3_2
import com.inmobi.media.c9_2
import com.inmobi.media.d2_2
import com.inmobi.media.l2_2
import com.inmobi.media.l9_2
import com.inmobi.media.v6_2
import com.inmobi.media.we_2
import com.inmobi.media.x2_2
import com.inmobi.media.z5_2
import com.inmobi.media.z6_2
import java.util.Arrays

// ---- first commit, from line 94
            1 -> {
                // Runs the callable on the calling thread and hands its return value to the
                // completion source; any Exception is caught and passed to the completion source
                // instead, so none escapes this case.
                val tcs = extra as TaskCompletionSource<Any>
                val source = target as ResultCallable
                try {
                    val result = source.call()
                    tcs.b(result)
                } catch (e: Exception) {
                    tcs.a(e)
                }
            }

// ---- first commit, from line 142
                        for (e3 in pa.recycledViews.entries) {
                            // Each entry holds a reference that is read with get(). A cleared
                            // reference gives null, which fails the `is` check, so that entry is
                            // skipped along with any view that is not a PDFPageView.
                            val v = e3.value.get()
                            if (v is PDFPageView) v.setNewCore(core)
                        }

// ---- first commit, from line 192
            8 -> E1_2.a(target as E1_2, extra as AdMetaInfo)
            /**
             * Cases 8 to 17 only cast target and extra and forward them to a static helper. If
             * either value has the wrong type, the cast throws ClassCastException before the
             * helper runs.
             */
            9 -> H7_2.a(target as d2_2, extra as H7_2)
            10 -> J6_2.a(target as LinkedHashMap<*, *>, extra as F6_2)
            11 -> S0_2.a(target as S0_2, extra as JSONObject)
            12 -> U3_2.b(target as WindowInsets, extra as Context)
            13 -> l9_2.a(target as l9_2, extra as Uri)
            14 -> v6_2.b(target as v6_2, extra as String)
            15 -> we_2.a(target as we_2, extra as ByteArray)
            16 -> x2_2.a(target as l2_2, extra as z5_2)
            17 -> z6_2.a(target as z6_2, extra as c9_2)
            18 -> {
                // Acks are counted down across updates. With pendingAcks 3 and operationAcks 2,
                // remaining is 1, so only the discontinuity and reason below are recorded. A later
                // update with operationAcks 1 brings it to 0, and only then is the timeline
                // applied.
                val player = target as PlayerImpl
                val update = extra as PlayerInternal.PlaybackInfoUpdate
                val remaining = player.pendingAcks - update.operationAcks
                player.pendingAcks = remaining
                // These pending fields carry over between partial updates until remaining reaches
                // zero. The latest reason seen is the one that is kept.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.hasPendingDiscontinuity = true
                }
                if (update.hasPlayWhenReadyChangeReason) player.pendingPlayWhenReadyReason = update.playWhenReadyChangeReason
                if (remaining == 0) {
                    val newTimeline = update.playbackInfo.timeline
                    // When the timeline goes from non-empty to empty, the masking window index and
                    // position are reset to -1 and 0.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        // Holder i receives child timeline i, so the child order must match
                        // sourceHolders. checkState fails when the two counts differ.
                        val groups = (newTimeline as PlaylistTimeline).timelines
                        val list = Arrays.asList(*groups)
                        Assertions.checkState(list.size == player.sourceHolders.size)
                        var i = 0
                        while (i < list.size) {
                            val entry = player.sourceHolders.get(i) as PlayerImpl.SourceHolder
                            entry.timeline = list.get(i)
                            i++
                        }
                    }
                    // Position only counts as changed when a discontinuity is pending and period or start differs
                    var positionChanged = true
                    val newPositionUs: Long
                    // Suppose a discontinuity is pending, the periodId is the same and
                    // discontinuityStartPositionUs equals the current positionUs. Then
                    // positionChanged becomes false and newPositionUs takes the fixed value set in
                    // that branch.
                    if (player.hasPendingDiscontinuity) {
                        if (update.playbackInfo.periodId == player.playbackInfo.periodId &&
                            update.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs) {
                            positionChanged = false
                        }
                        if (positionChanged) {
                            // For a non-ad period, the period is looked up into the shared
                            // player.period object and its offset is added to the start. For
                            // example, a start of 2000000 plus a positionInWindowUs of 500000
                            // gives 2500000. Ad periods and empty timelines use the start position
                            // unchanged.
                            if (!newTimeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                val info = update.playbackInfo
                                val periodId: MediaSource.PeriodId = info.periodId
                                val startUs = info.discontinuityStartPositionUs
                                val period = player.period
                                newTimeline.getPeriodByUid(periodId.periodUid, period)
                                newPositionUs = startUs + period.positionInWindowUs
                            } else {
                                newPositionUs = update.playbackInfo.discontinuityStartPositionUs
                            }
                        } else {
                            newPositionUs = -9223372036854775807L
                        }
                    } else {
                        newPositionUs = -9223372036854775807L
                        positionChanged = false
                    }
                    // The flag is cleared before updatePlaybackInfo so the next batch starts
                    // fresh. The stored reasons are passed on but are not cleared here.
                    player.hasPendingDiscontinuity = false
                    player.updatePlaybackInfo(update.playbackInfo, 1, player.pendingPlayWhenReadyReason,
                        positionChanged, player.pendingDiscontinuityReason, newPositionUs, -1)
                }
            }
            19 -> {
                // The pair's first element must be a non-null Int and its second a PeriodId. A
                // null first element fails the cast.
                val manager = (target as PlaylistManager.ForwardingEventListener).outer.analyticsCollector
                val pair = extra as Pair<*, *>
                manager.notifyPeriodEvent(pair.first as Int, pair.second as MediaSource.PeriodId)
            }
            20 -> {
                // The audio callback reaches the analytics collector through the dispatcher's
                // listener and its outer object.
                val dispatcher = target as AudioEventDispatcher
                dispatcher.listener.outer.analyticsCollector.onAudioTrackInitialized(extra as AudioOutput.TrackConfig)
            }
            21 -> {
                // Same route as case 20, but the value passed on is the released decoder's name.
                val dispatcher = target as AudioEventDispatcher
                dispatcher.listener.outer.analyticsCollector.onAudioDecoderReleased(extra as String)
            }
            22 -> {
                // Here target holds the event and extra holds the collector, which is the reverse
                // of the other cases.
                val event = target as AnalyticsCollector.PendingEvent
                val eventId = event.eventId
                (extra as AnalyticsCollector).dispatchEvent(eventId, event.payload)
            }
            23 -> ActivityHandler.b(target as ActivityHandler, extra as OnIsEnabledListener)
            /**
             * This case passes extra before target, unlike cases 23 and 25.
             */
            24 -> ActivityHandler.h(extra as String, target as ActivityHandler)
            25 -> ActivityHandler.g(target as ActivityHandler, extra as AdjustConfig)

// ---- first commit, from line 301
            28 -> {
                // provide can succeed only once, while delegate is still EMPTY_PROVIDER. Under the
                // owner's lock, the pending handler is taken and cleared and the delegate is set.
                // The handler is then called outside the lock, and a missing handler throws at
                // prev!!.
                val owner = target as DeferredProvider
                val lazy = extra as Provider
                if (owner.delegate !== DeferredProvider.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.".toString())
                }
                val prev = synchronized(owner) {
                    val tmp = owner.pendingHandler
                    owner.pendingHandler = null
                    owner.delegate = lazy
                    tmp
                }
                prev!!.handle(lazy)
            }
            else -> {
                // Any kind not listed above ends up here. target must be a map entry whose key is
                // an EventHandler, and extra is delivered to it as an Event.
                val k = (target as Map.Entry<*, *>).key as EventHandler
                k.handle(extra as Event)
            }
