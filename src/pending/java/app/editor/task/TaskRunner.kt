package app.editor.task

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView
import com.inmobi.media.D8_2
import com.inmobi.media.E6_2
import com.inmobi.media.M1_2
import com.inmobi.media.T7
import com.inmobi.media.f0_2
import com.inmobi.media.ic_2
import com.inmobi.media.l9_2
import com.inmobi.media.m6_2
import com.inmobi.media.v6_2
import com.inmobi.media.we_2
import com.my.target.common.views.StarsRatingView

import java.lang.ref.WeakReference

import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView

import android.lib.fendaren.views.FontPreviewAdapter
import app.account.AccountStore
import app.analytics.EventLog
import app.callbacks2.TrackConfig
import app.compat.StateHolder
import app.events.filter.ViewFilter
import app.events.views.ActivityViewObserver
import app.events.views.ViewEventProcessor
import app.events.views.ViewHierarchy
import app.format.FileFormats
import app.lifecycle.DeferredCall
import app.logging.Logger
import app.meldelin.BundleDecoder
import app.schedule.ScheduledTask
import app.session.ActivityUtils
import app.tasks2.DelayedPostRunnable
import app.textview.ViewTextProvider
import app.tracking.AppTracker
import app.util4.ErrorReporter
import app.view.ViewActionRunnable
import app.viewer.ViewerPanel

class TaskRunner(
    val target: Any,
    val kind: Int,
) : Runnable {

    constructor(
        callback: com.facebook.internal.h_2.b_2,
        settings: com.facebook.internal.g_2?,
    ) : this(callback, 19)

    override fun run() {
        // kind selects which action is run on target
        when (kind) {
            0 -> {
                val scheduler = target as TaskScheduler
                scheduler.mainHandler.post(DelayedPostRunnable(scheduler, 18))
            }

            1 -> (target as PDFPageView.RenderTask).outer.redraw()
            2 -> TextEditorHelper.refresh((target as DeleteTextTask).editor)
            3 -> (target as InsertImageTask).host.listener?.onComplete()
            4 -> Log.d((target as OfficeSearchTask).tag, AppHelper.decodeString("", ""))
            5 -> {
                val helper = target as WpsSearch2Helper
                val loadingView = helper.loadingView
                if (loadingView != null) {
                    loadingView.visibility = View.VISIBLE
                    helper.loadingAnimation?.h()
                    helper.previousButton?.isEnabled = false
                    helper.nextButton?.isEnabled = false
                    helper.searchButton?.isEnabled = false
                    helper.clearButton?.isEnabled = false
                    helper.searchStartTime = System.currentTimeMillis()
                    EventLog.log(
                        AppHelper.decodeString("", "") + FileFormats.nameOf(helper.controller.fileFormat)
                    )
                }
            }
            6 -> D8_2.b(target as WeakReference<*>)
            7 -> E6_2.b(target as E6_2)
            8 -> M1_2.f(target as M1_2)
            9 -> T7.d(target as T7)
            10 -> f0_2.b(target as com.inmobi.media.d_2)
            11 -> ic_2.a(target as ic_2)
            12 -> l9_2.c(target as l9_2)
            13 -> m6_2.d(target as m6_2)
            14 -> v6_2.b(target as v6_2)
            15 -> we_2.c(target as we_2)
            16 -> {
                val task = target as TrackConfig
                val bundle = task.currentEventTime()
                task.dispatchEvent(bundle, 1028, BundleDecoder(bundle))
                task.eventListeners.release()
            }
            17 -> (target as PDFReaderView).layoutPending = false
            18 -> {
                val task = target as ActivityViewObserver
                if (!ErrorReporter.isDisabled(ActivityViewObserver::class.java)) {
                    try {
                        val activityReference = task.activityReference
                        try {
                            val rootView = ActivityUtils.getRootView(activityReference.get() as Activity?)
                            val activity = activityReference.get() as Activity?
                            if (rootView != null && activity != null) {
                                for (v in ViewHierarchy.getChildViews(rootView)) {
                                    if (ViewFilter.shouldSkip(v)) {
                                        continue
                                    }
                                    val text = ViewHierarchy.getText(v)
                                    if (text.length > 0 && text.length <= 300) {
                                        ViewEventProcessor.attach(v, rootView, activity.localClassName)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.handleThrowable(ActivityViewObserver::class.java, t)
                    }
                }
            }
            19 -> (target as com.facebook.internal.h_2.b_2).onSuccess()
            20 -> (target as ScheduledTask).execute()
            21 -> (target as com.my.target.n_2).c()
            22 -> (target as FontPreviewAdapter.PreviewHolder).animationView.h()
            23 -> (target as ViewerPanel).update()
            24 -> (target as StateHolder).isPending = false
            25 -> {
                val view = target as AppCompatTextView
                try {
                    view.text = ViewTextProvider.textFor(view)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            26 -> {
                val view = target as StarsRatingView
                if (view.a > 0) {
                    val filled = Math.floor(view.c.toDouble()).toInt()
                    val empty = Math.ceil((5.0f - view.c).toDouble()).toInt()
                    val filledF = filled.toFloat()
                    val hasPartial = view.c - filledF >= 0.2f
                    val config: Bitmap.Config
                    try {
                        val starSize = view.a
                        val width = ((starSize + view.b) * 5.0f).toInt()
                        config = Bitmap.Config.ARGB_8888
                        view.d = Bitmap.createBitmap(width, starSize, config)
                    } catch (e: OutOfMemoryError) {
                        Logger.warn(null, "StarsRatingView: Unable to create rating bitmap because of OOME")
                        return
                    }
                    val canvas = Canvas(view.d)
                    val size = view.a
                    val paint = StarsRatingView.f
                    paint.color = -552162
                    canvas.drawPath(view.a(size / 2, 0, filled), paint)
                    val emptySize = view.a
                    val offset = ((emptySize + view.b) * filledF).toInt()
                    paint.color = -3355444
                    canvas.drawPath(view.a(emptySize / 2, offset, empty), paint)
                    if (hasPartial) {
                        val partialSize = view.a
                        val rating = view.c.toDouble()
                        val fraction = (rating - Math.floor(rating)).toFloat()
                        paint.color = -552162
                        val path = view.a(partialSize / 2, 0, 1)
                        val partialWidth = partialSize * fraction
                        val rect = Rect(offset, 0, (offset + partialWidth).toInt(), partialSize)
                        val bitmap = Bitmap.createBitmap(partialWidth.toInt(), partialSize, config)
                        Canvas(bitmap).drawPath(path, paint)
                        canvas.drawBitmap(bitmap, null, rect, paint)
                    }
                    view.invalidate()
                    view.e = false
                }
            }
            27 -> (target as DeferredCall).invoke()
            28 -> {
                val panel = (target as PdfConvertSuccessActivity).resultPanel
                val session = AppTracker.session
                if (session == null || !AccountStore.instance.find(session.key).isActive()) {
                    val banner = panel.bannerView
                    if (banner != null) {
                        val offset = banner.resources.getDimensionPixelOffset(2131100336).toFloat()
                        banner.translationY = offset
                        banner.visibility = View.VISIBLE
                        val slideIn = ObjectAnimator.ofFloat(banner, View.TRANSLATION_Y, offset, 0.0f)
                        val fadeIn = ObjectAnimator.ofFloat(banner, View.ALPHA, 0.0f, 1.0f)
                        val set = AnimatorSet()
                        set.play(slideIn).with(fadeIn)
                        set.setDuration(333L)
                        set.start()
                    }
                    val mode = panel.convertMode
                    if (mode == 2) {
                        AppTracker.track("inquire", AppHelper.decodeString("", ""))
                    } else if (mode == 3) {
                        AppTracker.track("inquire", AppHelper.decodeString("", ""))
                    } else if (mode == 4) {
                        AppTracker.track("inquire", AppHelper.decodeString("", ""))
                    }
                }
            }
            else -> {
                val view = target as LottieAnimationView
                view.h()
                view.postDelayed(ViewActionRunnable(view, 29), 50L)
            }
        }
    }
}
