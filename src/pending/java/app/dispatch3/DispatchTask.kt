package app.dispatch3

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker

import android.content.Context
import android.lib.fendaren.views.JaldeTroFontsManagerView
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import clicks.OkClickAction
import clicks.OutsideClickAction

import com.adjust.sdk.AdjustInstance
import com.inmobi.media.A7_2
import com.inmobi.media.D8_2
import com.inmobi.media.K0_2
import com.inmobi.media.M1_2
import com.inmobi.media.S0_2
import com.inmobi.media.V8_2
import com.inmobi.media.c_2
import com.inmobi.media.ec_2
import com.inmobi.media.l9_2
import com.inmobi.media.o6_2
import com.inmobi.media.q2_2
import com.inmobi.media.t1_2
import com.inmobi.media.we_2
import com.my.target.d9_2

import common.GuidePrefs
import common.Toasts

import dialog.BaseDialog

import guide.GuideAnchor

import java.lang.ref.WeakReference
import java.util.ArrayList

import lib.android.wps.system.ControlHandler
import lib.zj.pdfeditor.PageView

import log.CDLog

import numbers.Floats

import picker.ListPicker

import prefs.PrefStore

import request.PendingRequest

import results.ResultHandler

import runners.TripleTask

import safety.CrashGuard

import selection.SelectionState

import session.ConvertSession

import state.StateHolder

import strings.TextResolver

import tasks.PairAction

import tracking.DurationStat
import tracking.PointStat
import tracking.StatSender
import tracking.TrackingConfig
import tracking.TrackingExecutors
import tracking.TrackingJob
import tracking.ViewabilityTracker

/**
 * Runs one of several deferred actions on [target], chosen by [kind].
 */
class DispatchTask(
    val target: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> A7_2.a(target as A7_2)
            1 -> D8_2.a(target as WeakReference<D8_2>)
            2 -> K0_2.a(target as S0_2)
            3 -> M1_2.e(target as M1_2)
            4 -> V8_2.z(target as V8_2)
            5 -> com.inmobi.media.d0_2.a(target as com.inmobi.media.d0_2)
            6 -> ec_2.b(target as ec_2)
            7 -> com.inmobi.media.f0_2.a(target as c_2)
            8 -> l9_2.b(target as l9_2)
            9 -> o6_2.z(target as o6_2)
            10 -> q2_2.a(target as WebView)
            11 -> t1_2.b(target as com.inmobi.media.k_2)
            12 -> we_2.a(target as we_2)
            13 -> {
                (target as PageView).refreshPage(true, false)
            }
            14 -> (target as ResultHandler).handle(null)
            15 -> AdjustInstance.c(target as Context)
            16 -> {
                val reason = target as com.facebook.appevents.n_2
                if (!CrashGuard.isCrashing(com.facebook.appevents.g_2::class.java)) {
                    try {
                        com.facebook.appevents.g_2.d(reason)
                    } catch (error: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.g_2::class.java, error)
                    }
                }
            }
            17 -> {
                val holder = target as StateHolder
                holder.isActive = true
                holder.update()
            }
            18 -> {
                val controller = target as d9_2
                val views = arrayOf<View>(controller.j)
                val panel = controller.f
                if (panel.getVisibility() == 0) {
                    panel.a(0, views)
                }
            }
            19 -> {
                val job = target as TrackingJob
                TrackingExecutors.executor.execute(QueuedTask(job, 14))
            }
            20 -> {
                val tracker = target as ViewabilityTracker
                val elapsedRealtime = (SystemClock.elapsedRealtime() - tracker.startTime) / 1000.0f
                val reference = tracker.viewRef
                var context: Context? = null
                val view = reference?.get() as View?
                val visibility: Double
                if (view != null) {
                    visibility = com.my.target.n_2.a(view)
                    context = view.getContext()
                } else {
                    visibility = 0.0
                }
                val pointStats = tracker.pointStats
                val durationStats = tracker.durationStats
                if ((pointStats.first as ArrayList<*>).isEmpty() && (durationStats.first as ArrayList<*>).isEmpty()) {
                    return
                }
                if (context == null) {
                    // Without a view, every running duration measurement restarts.
                    val it = (durationStats.first as ArrayList<*>).iterator()
                    while (it.hasNext()) {
                        (it.next() as DurationStat).visibleSince = -1.0f
                    }
                    return
                }
                val arrayList = ArrayList<Any>()
                while (true) {
                    val points = pointStats.first as ArrayList<*>
                    if (points.isEmpty()) {
                        break
                    }
                    val last = points.size - 1
                    if (Floats.compare((points[last] as PointStat).time, elapsedRealtime) == 1) {
                        break
                    }
                    val remove = points.removeAt(last) as PointStat
                    val value = remove.percentThreshold
                    val value2 = remove.isVisibleTrigger
                    if ((value <= visibility) && value2 || !(value <= visibility) && !value2) {
                        arrayList.add(remove)
                    }
                }
                val it2 = (durationStats.first as ArrayList<*>).iterator()
                while (it2.hasNext()) {
                    val stat = it2.next() as DurationStat
                    val threshold = stat.percentThreshold
                    val since = stat.visibleSince
                    val notStarted = since < 0.0f
                    if (visibility < threshold) {
                        stat.visibleSince = -1.0f
                    } else if (notStarted) {
                        stat.visibleSince = elapsedRealtime
                    } else if (Floats.compare(elapsedRealtime - since, stat.duration) != -1) {
                        if (stat.isReportable) {
                            arrayList.add(stat)
                        }
                        it2.remove()
                    }
                }
                if (!arrayList.isEmpty()) {
                    StatSender.instance.send(arrayList, null, pointStats.second as TrackingConfig, 1, context)
                }
            }
            21 -> {
                (target as JaldeTroFontsManagerView).isReady = true
            }
            22 -> (target as BaseDialog).dismiss()
            23 -> {
                val request = target as PendingRequest
                if (!request.isCancelled) {
                    request.callback.onReady(request)
                }
            }
            24 -> {
                val picker = target as ListPicker
                val key = SelectionState.currentKey
                if (key.length > 0) {
                    val size = picker.items.size
                    for (i in 0 until size) {
                        if (picker.items[i].key == key) {
                            picker.selectedIndex = i
                            (picker.adapter as ListPicker.ItemAdapter).select(i)
                        }
                    }
                }
            }
            25 -> {
                val obvaLiaActivity = target as ObvaLiaActivity
                Toasts.show(obvaLiaActivity, obvaLiaActivity.getString(R.string.please_wait), 1, null, 24)
            }
            26 -> {
                TextResolver.resolve("", "")
                CDLog.onTakePhoto(target as TakePhotoActivity)
            }
            27 -> (target as ControlHandler).handleAction(805306376, 0)
            28 -> {
                val imgToPDFChooseActivity = target as ImgToPDFChooseActivity
                if (!imgToPDFChooseActivity.isLoading) {
                    val data = imgToPDFChooseActivity.getViewModel().photos.getCurrent() as ArrayList<*>?
                    if ((data?.size ?: 0) >= 3) {
                        val cd2 = CDLog.current
                        if (cd2 != null) {
                            DebugTracker.instance.track(cd2.tag)
                        }
                        val prefs = GuidePrefs.provider.of(imgToPDFChooseActivity)
                        if (prefs.guideShown == null) {
                            prefs.guideShown = PrefStore.provider.of(prefs.context).getBoolean(GuidePrefs.KEY_GUIDE_SHOWN, false)
                        }
                        val guideShown = prefs.guideShown!!
                        if (!guideShown && !imgToPDFChooseActivity.isGuideShowing) {
                            imgToPDFChooseActivity.isGuideShowing = true
                            try {
                                val view2 = imgToPDFChooseActivity.findViewById<View>(android.R.id.content) as? ViewGroup
                                if (view2 != null) {
                                    val photosSelectGuideLayout = PhotosSelectGuideLayout(imgToPDFChooseActivity)
                                    photosSelectGuideLayout.setHighLightRound(imgToPDFChooseActivity.getResources().getDimensionPixelSize(R.dimen.dp_6))
                                    photosSelectGuideLayout.setOnOkClick(OkClickAction(imgToPDFChooseActivity, 0))
                                    photosSelectGuideLayout.setOnOutsideClick(OutsideClickAction(imgToPDFChooseActivity, 0))
                                    val recyclerView = imgToPDFChooseActivity.recyclerView
                                    if (recyclerView != null) {
                                        val anchor = GuideAnchor(recyclerView, photosSelectGuideLayout, imgToPDFChooseActivity.photoAdapter)
                                        anchor.onFinish = PairAction(4, imgToPDFChooseActivity, photosSelectGuideLayout)
                                        imgToPDFChooseActivity.guideAnchor = anchor
                                        recyclerView.postDelayed(TripleTask(12, imgToPDFChooseActivity, view2, photosSelectGuideLayout), 100L)
                                    } else {
                                        imgToPDFChooseActivity.isGuideShowing = false
                                    }
                                } else {
                                    imgToPDFChooseActivity.isGuideShowing = false
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            else -> {
                ConvertSession.reset()
                CDLog.onConvert(target as ImgToPDFConvertActivity)
            }
        }
    }
}
