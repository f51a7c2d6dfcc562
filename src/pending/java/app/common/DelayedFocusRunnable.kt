package app.common

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.produce.recall.RecallMessageService
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.net.Uri
import android.util.Pair
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ads.banner.BannerSlot
import app.analytics.AnalyticsCollector
import app.audio.AudioEventDispatcher
import app.audio.AudioOutput
import app.checks.Assertions
import app.core2.AppHelper as CoreAppHelper
import app.events.Event
import app.events.EventHandler
import app.filedata.PrefStore
import app.highlight.TextHighlighter
import app.inject.DeferredProvider
import app.inject.spi.Provider
import app.lifecycle.ActivityTracker
import app.list.RecentAndBookmarkAdapter
import app.pdf.tasks.PageTask
import app.player.PlayerImpl
import app.player.PlayerInternal
import app.player.PlaylistManager
import app.player.PlaylistTimeline
import app.recall.NotificationHelper
import app.search.SearchCache
import app.search.SearchResults
import app.source.MediaSource
import app.sort.IndexedComparator
import app.ui2.BaseActivity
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
import java.util.Collections
import lib.pdfeditor.PDFPageAdapter
import lib.pdfeditor.PDFPageView
import lib.zj.pdfeditor.PageView
import lib.pdfeditor.ZjPDFCore
import org.json.JSONObject

class DelayedFocusRunnable(val scene: Int, val target: Any?, val extra: Any?) : Runnable {
    override fun run() {
        when (scene) {
            0 -> {
                val activity = extra as Activity
                val edit = target as EditText
                edit.setFocusable(true)
                edit.setFocusableInTouchMode(true)
                edit.requestFocus()
                val portrait = activity.getResources().getConfiguration().orientation == 1
                if (portrait) {
                    val imm = activity.getSystemService("input_method")
                    if (imm is InputMethodManager) {
                        imm.showSoftInput(edit, 0)
                    }
                }
                if (edit.getText() != null && edit.getText().toString().length > 0) {
                    edit.setSelection(0, edit.getText().length)
                }
            }
            1 -> {
                val tcs = extra as TaskCompletionSource<Any>
                val source = target as ResultCallable
                try {
                    val result = source.call()
                    tcs.b(result)
                } catch (e: Exception) {
                    tcs.a(e)
                }
            }
            2 -> {
                val activity = target as JaldeTro2Activity
                val ll = activity.loadingView
                if (ll != null) ll.setVisibility(8)
                try {
                    val lottie = activity.loadingLottie
                    if (lottie != null) lottie.c()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                (extra as () -> Unit).invoke()
            }
            3 -> {
                val activity = target as JaldeTro2Activity
                val sdt = activity.coreHelper
                val core = extra as ZjPDFCore
                if (sdt != null) sdt.core = core
                val sdt2 = activity.searchHelper
                if (sdt2 != null) {
                    val sv = sdt2.searchTask
                    if (sv != null) sv.core = core
                    SearchResults.current = null
                    SearchCache.results.clear()
                }
                val rv = activity.viewWrapper
                if (rv != null) {
                    rv.pdfCore = core
                    val pa = rv.readerView
                    if (pa != null) {
                        val adapter = pa.adapter
                        if (adapter is PDFPageAdapter) adapter.setNewCore(core)
                        val dd = pa.childViews
                        for (e2 in dd.entries) {
                            if (e2.key.found) {
                                val v = e2.value
                                if (v is PDFPageView) v.setNewCore(core)
                            }
                        }
                        for (e4 in dd.entries) {
                            if (e4.key.found) {
                                val v = e4.value
                                if (v is PageView) {
                                    val pv = v
                                    val t = PageTask(pv, 6)
                                    pv.updatePatch(true, true)
                                    pv.post(t)
                                }
                            }
                        }
                        rv.readerView!!.refreshViews()
                    }
                }
            }
            4 -> {
                val holder = extra as RecyclerView.ViewHolder
                val adapter = target as RecentAndBookmarkAdapter
                holder.itemView.getMeasuredHeight()
            }
            5 -> {
                val pendingRequests = target as ArrayList<Pair<*, *>>
                val call = extra as i_2
                for (pair in pendingRequests) {
                    val r = pair.first as com.facebook.f_2.b_2
                    r.a(pair.second as com.facebook.j_2)
                }
                val callbacks = call.d as ArrayList<i_2.a_2>
                for (cb in callbacks) cb.a(call)
            }
            6 -> (target as TemplateListActivity).onTemplateSelected(extra as TemplateItem, true)
            7 -> {
                val editText = target as TextHighlighter.SearchCallback
                val highlighter = editText.outer
                highlighter.rects.clear()
                val rects = extra as Array<RectF>
                Collections.addAll(highlighter.rects, *rects)
                val comparator = IndexedComparator(2)
                Collections.sort(highlighter.rects, comparator)
                highlighter.updateRects()
                val imageView = highlighter.pageView
                imageView.invalidate()
                highlighter.notifyChanged()
                imageView.setHighlightPending(false)
            }
            8 -> E1_2.a(target as E1_2, extra as AdMetaInfo)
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
                val player = target as PlayerImpl
                val update = extra as PlayerInternal.PlaybackInfoUpdate
                val remaining = player.pendingAcks - update.operationAcks
                player.pendingAcks = remaining
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.hasPendingDiscontinuity = true
                }
                if (update.hasPlayWhenReadyChangeReason) player.pendingPlayWhenReadyReason = update.playWhenReadyChangeReason
                if (remaining == 0) {
                    val newTimeline = update.playbackInfo.timeline
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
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
                    if (player.hasPendingDiscontinuity) {
                        if (update.playbackInfo.periodId == player.playbackInfo.periodId &&
                            update.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs) {
                            positionChanged = false
                        }
                        if (positionChanged) {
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
                    player.hasPendingDiscontinuity = false
                    player.updatePlaybackInfo(update.playbackInfo, 1, player.pendingPlayWhenReadyReason,
                        positionChanged, player.pendingDiscontinuityReason, newPositionUs, -1)
                }
            }
            19 -> {
                val manager = (target as PlaylistManager.ForwardingEventListener).outer.analyticsCollector
                val pair = extra as Pair<*, *>
                manager.notifyPeriodEvent(pair.first as Int, pair.second as MediaSource.PeriodId)
            }
            20 -> {
                val dispatcher = target as AudioEventDispatcher
                dispatcher.listener.outer.analyticsCollector.onAudioTrackInitialized(extra as AudioOutput.TrackConfig)
            }
            21 -> {
                val dispatcher = target as AudioEventDispatcher
                dispatcher.listener.outer.analyticsCollector.onAudioDecoderReleased(extra as String)
            }
            22 -> {
                val event = target as AnalyticsCollector.PendingEvent
                val eventId = event.eventId
                (extra as AnalyticsCollector).dispatchEvent(eventId, event.payload)
            }
            23 -> ActivityHandler.b(target as ActivityHandler, extra as OnIsEnabledListener)
            24 -> ActivityHandler.h(extra as String, target as ActivityHandler)
            25 -> ActivityHandler.g(target as ActivityHandler, extra as AdjustConfig)
            26 -> {
                val service = target as RecallMessageService
                DebugSettings.provider.getInstance(service)
                if (!PrefStore.provider.getInstance(service).isSetupDone()) {
                    if (ActivityTracker.activityStack.any { it is MainActivity }) return
                    if (ActivityTracker.currentActivity is BaseActivity) return
                    val ctx = ProApplication.Instances.getInstance()
                    if (ctx != null) {
                        val msg = extra as RecallMessageService.Message
                        val showMain = msg.type == CoreAppHelper.decodeString("", "")
                        if (NotificationHelper.showNotification(ctx, showMain, msg.text)) {
                            val store = PrefStore.provider.getInstance(ctx)
                            val count = store.loadRecallCount() + 1
                            store.recallCount = count
                            PrefsHelper.putInt(PrefsHelper.holder.getInstance(store.appContext), PrefStore.recallCountKey, count)
                        }
                    }
                }
            }
            27 -> (target as BannerSlot).loadAd(extra as Activity)
            28 -> {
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
                val k = (target as Map.Entry<*, *>).key as EventHandler
                k.handle(extra as Event)
            }
        }
    }
}
