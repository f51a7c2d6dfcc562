package app.dispatch3

import adapter.FileListAdapter
import adapter.SearchResultsAdapter

import app.ads2.LoadingDialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity

import android.net.Network
import android.view.View
import android.view.ViewGroup

import app.billing.RetainHelper

import app.camera.capture.CameraController

import com.inmobi.media.W9
import com.inmobi.media.Y1_2
import com.inmobi.media.Ya_2
import com.inmobi.media.e3_2
import com.inmobi.media.ec_2
import com.inmobi.media.l9_2
import com.inmobi.media.o6_2
import com.inmobi.media.r3_2
import com.inmobi.media.v6_2
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel

import core.AppHelper

import app.debug.listeners.DebugItemDelegate

import app.filedata.AppConfig

import jobs.JobQueue

import layout.LayoutState

import metrics.Endpoint
import metrics.EventAggregator
import metrics.EventReporter
import metrics.RepeatingScheduler
import metrics.Server

import org.json.JSONObject

import playback.PlaybackNotifier

import session.ScanSession

import tasks.PairRunnable

import timer.TickCounter

import widget.LabelView

import worker.WorkerThread

/**
 * Posted task whose work is chosen by [type] and applied to [target].
 */
class TaskDispatcher(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    // Runs every registered task once and schedules the next round while tasks remain.
    private fun runScheduledTasks() {
        val scheduler = target as RepeatingScheduler
        synchronized(scheduler) {
            val list = ArrayList(scheduler.tasks.keys)
            val size = list.size
            var i = 0
            while (i < size) {
                val task = list[i]
                i++
                (task as Runnable).run()
            }
            if (scheduler.tasks.keys.size > 0) {
                RepeatingScheduler.handler.postDelayed(scheduler.tick, scheduler.intervalMs)
            }
        }
    }

    override fun run() {
        when (type) {
            0 -> {
                W9.a(target as W9)
            }
            1 -> {
                Y1_2.a(target as Y1_2)
            }
            2 -> {
                val jSONObject = target as JSONObject
                Ya_2.b(jSONObject)
            }
            3 -> {
                val bVar = target as com.inmobi.media.b_2
                com.inmobi.media.b_2.b(bVar)
            }
            4 -> {
                e3_2.a(target as e3_2)
            }
            5 -> {
                val a = target as ec_2
                ec_2.c(a)
            }
            6 -> {
                val provider = target as l9_2
                l9_2.a(provider)
            }
            7 -> {
                o6_2.A(target as o6_2)
            }
            8 -> {
                val a = target as Network
                r3_2.b(a)
            }
            9 -> {
                v6_2.c(target as v6_2)
            }
            10 -> {
                val prediction = target as RetainHelper
                val purchaseAdView = prediction.loadingAnimationView
                if (null != purchaseAdView) {
                    try {
                        purchaseAdView.setVisibility(View.VISIBLE)
                        purchaseAdView.h()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                val m = prediction.contentView
                m?.setVisibility(View.GONE)
                val closeButton = prediction.closeButton
                if (null != closeButton) {
                    closeButton.setEnabled(false)
                }
                prediction.loadingStartTime = System.currentTimeMillis()
            }
            11 -> {
                val inMobiUserDataModel = target as InMobiUserDataModel
                InMobiUnifiedIdService.a(inMobiUserDataModel)
            }
            12 -> {
                val aVar = target as com.facebook.internal.f_2.a_2
                aVar.a()
            }
            13 -> {
                val job = target as JobQueue.Job
                job.execute()
            }
            14 -> {
                val aggregator = target as EventAggregator
                // Take the pending events and start a fresh map for new ones.
                val map = synchronized(aggregator) {
                    val current = aggregator.pending
                    aggregator.pending = HashMap()
                    current
                }
                if (aggregator.enabled) {
                    val context = aggregator.context
                    if (context != null) {
                        val session = aggregator.session
                        for ((key, value) in map) {
                            val server = key as Server
                            val stats = value as EventAggregator.ServerStats
                            if (!stats.events.isEmpty()) {
                                EventReporter.send(EventReporter.Report(session, server, stats.events), context)
                            }
                            for ((endpointKey, endpointValue) in stats.endpoints) {
                                val endpoint = endpointKey as Endpoint
                                val endpointStats = endpointValue as EventAggregator.EndpointStats
                                if (!endpointStats.events.isEmpty()) {
                                    EventReporter.send(EventReporter.Report(session, server, endpoint, endpointStats.events), context)
                                }
                            }
                        }
                    }
                }
            }
            15 -> {
                runScheduledTasks()
            }
            16 -> {
                val customNativeBanner = target as LoadingDialog
                if (customNativeBanner.isShowing) {
                    try {
                        customNativeBanner.listener?.onShown()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            17 -> {
                target as LayoutState
                target.pendingRelayout = true
            }
            18 -> {
                val controller = target as CameraController
                val thread = WorkerThread(PairRunnable(1, controller.workerThread, controller))
                thread.start()
                controller.workerThread = thread
            }
            19 -> {
                val adapter = target as SearchResultsAdapter
                val position = adapter.selectedPosition
                if (position != -1) {
                    adapter.notifyItemChanged(position, SearchResultsAdapter.SELECTION_PAYLOAD)
                }
                adapter.selectedPosition = -1
                AppConfig.highlightPath = ""
                AppConfig.highlightPosition = -1
            }
            20 -> {
                val adapter = target as FileListAdapter
                val path = AppConfig.highlightPath
                if (path.length > 0) {
                    val length = adapter.files!!.size
                    for (index in 0 until length) {
                        if ((adapter.files!![index].path == path)) {
                            AppConfig.highlightPath = ""
                            AppConfig.highlightPosition = -1
                            adapter.notifyItemChanged(index, 1)
                        }
                    }
                }
                AppConfig.highlightPath = ""
                AppConfig.highlightPosition = -1
            }
            21 -> {
                val activity = target as TakePhotoActivity
                val view = activity.hintView
                view?.setVisibility(View.GONE)
            }
            22 -> {
                val activity = target as ImageSingleChooseActivity
                if (activity.isActive) {
                    activity.refreshImages()
                }
            }
            23 -> {
                ScanSession.clear()
                AppHelper.release(target as ImgChoosePreviewActivity)
            }
            24 -> {
                val activity = target as ImgToPDFConvertActivity
                if (activity.isPausedState) {
                    activity.convertOnResume = true
                } else if (true == activity.loadingDialog().isShowing) {
                    activity.convertOnDismiss = true
                } else {
                    activity.startConvert()
                }
            }
            25 -> {
                val labelView = target as LabelView

                val context = labelView.getContext()!!
                val view = labelView.titleText
                val measuredWidth = view?.measuredWidth ?: 0

                val offset = context.getResources().getDimensionPixelSize(R.dimen.e_48) * 3.0f

                val i = measuredWidth.toFloat()

                if (i < i - offset) {
                    return
                }
                val textView = labelView.titleText
                textView?.setMaxLines(2)
                val view2 = labelView.titleText
                view2?.invalidate()
            }
            26 -> {
                target as PlaybackNotifier
                val callback = target.callback
                if (callback != null) {
                    callback.onPrepare()
                }
            }
            27 -> {
                (target as ViewGroup).requestLayout()
            }
            28 -> {
                val counter = target as TickCounter

                if (counter.running) {
                    counter.ticks++
                    counter.scheduleNext()
                }
            }
            else -> {
                val debugSys = target as DebugItemDelegate
                debugSys.action.perform()
            }
        }
    }
}
