/*
 * Runs one small UI or bookkeeping action on `target`, chosen by the integer `kind`. Each branch
 * casts `target` to the type that kind expects, so the caller must pair them correctly or the cast
 * throws ClassCastException. The actions include posting follow-up work to a handler, refreshing
 * pages, clearing pending flags, showing the search loading state and playing animations. One
 * branch slides a banner in on the conversion-success screen and logs analytics for non-premium
 * users. Any kind not listed falls through to the Lottie branch, which plays the animation and
 * queues another runnable.
 */
package app.editor.task

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView


import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView

import android.lib.fendaren.views.FontAdapter
import config.AdConfig2
import analytics.Analytics
import app.analytics.EventLog
import app.filedata.NotificationTracker
import app.compat.StateHolder
import app.schedule.ScheduledTask
import app.tasks2.DelayedPostRunnable
import app.textview.ViewTextProvider
import app.view.ViewActionRunnable
import app.viewer.ViewerPanel
import app.text.StringCodec

class TaskRunner(
    val target: Any,
    val kind: Int,
) : Runnable {


    override fun run() {
        // kind selects which action is run on target
        when (kind) {
            0 -> {
                val scheduler = target as TaskScheduler
                // The scheduler's main handler runs a DelayedPostRunnable of kind 18 later, on
                // that handler's thread, rather than inline here.
                scheduler.mainHandler.post(DelayedPostRunnable(scheduler, 18))
            }

            1 -> (target as PDFPageView).reloadPage()
            2 -> TextEditorHelper.notifyPageChanged((target as DeleteTextTask).editor)
            3 -> TextEditorHelper.notifyPageChanged((target as InsertImageTask).owner)
            4 -> Log.d((target as OfficeSearchTask).tag, StringCodec.decode("", ""))
            5 -> {
                val helper = target as WpsSearch2Helper
                val loadingView = helper.loadingView
                // With no loading view this branch does nothing at all: the search bar stays as it
                // is and no event is logged.
                if (loadingView != null) {
                    helper.searchBar?.visibility = View.VISIBLE
                    loadingView.visibility = View.VISIBLE
                    loadingView.playAnimation()
                    // Navigation and clear buttons are disabled while loading is shown, and
                    // lastShowTime records when that state began.
                    helper.upButton?.isEnabled = false
                    helper.downButton?.isEnabled = false
                    helper.clearButton?.isEnabled = false
                    helper.lastShowTime = System.currentTimeMillis()
                    // The event name is a decoded prefix followed by the label for the activity's
                    // file category.
                    EventLog.logEvent(
                        AppHelper.decodeString("", "") + NotificationTracker.getLabel(helper.activity.fileCategory)
                    )
                }
            }
            17 -> (target as PDFReaderView).pendingRefocus = false
            20 -> (target as ScheduledTask).run()
            22 -> (target as FontAdapter.FontInfoViewHolder).animationView.playAnimation()
            23 -> (target as ViewerPanel).update()
            24 -> (target as StateHolder).isPending = false
            25 -> {
                val view = target as AppCompatTextView
                // Any exception from the text provider is printed and swallowed, so the view keeps
                // its previous text.
                try {
                    view.text = ViewTextProvider.textFor(view)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // The lambda's return value is discarded.
            27 -> (target as Function0<*>).invoke()
            28 -> {
                val panel = (target as PdfConvertSuccessActivity)
                val session = panel.applicationContext
                // The banner and analytics run only when there is no application context or the
                // user is not premium.
                if (session == null || !AdConfig2.isPremium(session)) {
                    val banner = panel.dismissView
                    if (banner != null) {
                        // The banner starts shifted down by a dimension-resource offset. It then
                        // slides to 0 while fading from transparent to opaque, with both
                        // animations together over 333 ms.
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
                    val mode = panel.conversionType
                    // Only conversion types 2, 3 and 4 log an "inquire" event; any other type logs
                    // nothing.
                    if (mode == 2) {
                        Analytics.logEvent("inquire", AppHelper.decodeString("", ""))
                    } else if (mode == 3) {
                        Analytics.logEvent("inquire", AppHelper.decodeString("", ""))
                    } else if (mode == 4) {
                        Analytics.logEvent("inquire", AppHelper.decodeString("", ""))
                    }
                }
            }
            else -> {
                // Every unlisted kind reaches this branch, so its target must be a
                // LottieAnimationView. A ViewActionRunnable of kind 29 is posted 50 ms after
                // playback starts.
                val view = target as LottieAnimationView
                view.playAnimation()
                view.postDelayed(ViewActionRunnable(view, 29), 50L)
            }
        }
    }
}
