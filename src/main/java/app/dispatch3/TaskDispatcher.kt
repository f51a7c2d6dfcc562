/*
 * Runs one of a fixed set of small UI, camera, adapter and timer jobs when posted as a Runnable,
 * choosing the job by the integer type and casting the untyped target to the class that job needs.
 * A target that does not match its type throws ClassCastException only when run executes. Types
 * without their own branch go to the last branch, which runs a debug delegate's pending task.
 * Several branches check a state flag first (active, paused, showing, running) so that a run
 * arriving late does nothing or defers the work.
 */
package app.dispatch3

import adapter.FileListAdapter5
import adapter.FileSearchAdapter

import app.ads2.LoadingDialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity

import android.view.View
import android.view.ViewGroup

import app.billing.RetainHelper

import app.camera.capture.CameraController

import core.AppHelper

import app.debug.listeners.DebugItemDelegate

import app.filedata.AppConfig

import layout.LayoutState

import playback.PlaybackNotifier

import session.ScanSession

import timer.TickCounter

import app.dialog3.PromoDialog


/**
 * Posted task whose work is chosen by [type] and applied to [target].
 */
class TaskDispatcher(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        when (type) {
            10 -> {
                // Switches to a loading state by showing and playing the animation, hiding the
                // content, disabling the retain button and recording the start time in
                // milliseconds; animation errors are printed and don't stop the remaining steps.
                val prediction = target as RetainHelper
                val purchaseAdView = prediction.loadingAnimationView
                if (null != purchaseAdView) {
                    try {
                        purchaseAdView.setVisibility(View.VISIBLE)
                        purchaseAdView.playAnimation()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                val m = prediction.contentView
                m?.setVisibility(View.GONE)
                val closeButton = prediction.retainButton
                if (null != closeButton) {
                    closeButton.setEnabled(false)
                }
                prediction.loadingStartTime = System.currentTimeMillis()
            }
            16 -> {
                val customNativeBanner = target as LoadingDialog
                // Notifies the listener only while the dialog is showing; any exception from the
                // listener is printed and swallowed.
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
                (target as CameraController).openCamera()
            }
            19 -> {
                val adapter = target as FileListAdapter5
                val position = adapter.selectedPosition
                // A position of -1 means no row is selected, so no refresh is needed; the
                // adapter's and the global selection are cleared either way.
                if (position != -1) {
                    adapter.notifyItemChanged(position, FileListAdapter5.PAYLOAD_SYNC)
                }
                adapter.selectedPosition = -1
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
            }
            20 -> {
                val adapter = target as FileSearchAdapter
                val path = AppConfig.currentPath
                // An empty path means nothing is selected; otherwise each search row with that
                // path is redrawn with payload 1, and the global selection is cleared afterwards
                // in any case.
                if (path.length > 0) {
                    val length = adapter.items.size
                    for (index in 0 until length) {
                        if ((adapter.items[index].path == path)) {
                            AppConfig.currentPath = ""
                            AppConfig.selectedIndex = -1
                            adapter.notifyItemChanged(index, 1)
                        }
                    }
                }
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
            }
            21 -> {
                val activity = target as TakePhotoActivity
                val view = activity.hintView
                view?.setVisibility(View.GONE)
            }
            22 -> {
                val activity = target as ImageSingleChooseActivity
                // Refreshes only while the activity is active, so a run that arrives late does
                // nothing.
                if (activity.isActive) {
                    activity.refreshImages()
                }
            }
            23 -> {
                // The scan session is cleared before the preview activity finishes, so its photos
                // do not carry over.
                ScanSession.clear()
                (target as ImgChoosePreviewActivity).finish()
            }
            24 -> {
                val activity = target as ImgToPDFConvertActivity
                // Conversion is deferred while paused (run on resume) or while the loading dialog
                // shows (run on dismiss), and starts at once only when neither holds.
                if (activity.isPausedState) {
                    activity.convertOnResume = true
                } else if (true == activity.loadingDialog().isShowing) {
                    activity.convertOnDismiss = true
                } else {
                    activity.startConvert()
                }
            }
            25 -> {
                val labelView = target as PromoDialog

                val context = labelView.getContext()
                val view = labelView.titleView
                // With no title view the width counts as 0; the offset is three times the
                // dimension, for example 3 × 48 px gives 144.
                val measuredWidth = view?.measuredWidth ?: 0

                val offset = context.getResources().getDimensionPixelSize(R.dimen.e_48) * 3.0f

                val i = measuredWidth.toFloat()

                if (i < i - offset) {
                    return
                }
                // Lets the title wrap to two lines and invalidates it so the change is drawn.
                val textView = labelView.titleView
                textView?.setMaxLines(2)
                val view2 = labelView.titleView
                view2?.invalidate()
            }
            26 -> {
                target as PlaybackNotifier
                // Unlike type 28 in ActionDispatcher, this branch calls only onPrepare and reports
                // no progress.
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

                // Counts a tick and schedules the next one only while running, so a stopped
                // counter ends the chain.
                if (counter.running) {
                    counter.ticks++
                    counter.scheduleNext()
                }
            }
            else -> {
                // Runs the delegate's pending task at once on the thread executing this Runnable.
                val debugSys = target as DebugItemDelegate
                debugSys.pendingTask.run()
            }
        }
    }
}
