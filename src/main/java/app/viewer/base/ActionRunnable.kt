/*
 * Bundles many small deferred UI steps into one Runnable. Each instance pairs a target object with
 * an integer action code, and run() picks the branch for that code, casts the target to the type
 * that branch expects and acts on it. The target is the only state involved, so whoever builds an
 * instance must pair each code with a target of the matching type. The work runs on whichever
 * thread executes the posted Runnable.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import kotlinx.coroutines.Job as n0_2
import ads2.AdManager
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.ThirdPartyPreviewAdManager
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import com.inmobi.ads.InMobiAudio
import dratetro.PdfToWordHelper
import core.AppHelper
import app.dialog.ActionDialog
import app.dialog.PdfMenuDialog
import app.dialog.ProgressBottomSheet
import app.dialog.ProgressDialog
import app.editor.task.DeleteBlockTask
import app.editor.task.DeleteImageTask
import app.editor.task.DeleteTextTask
import app.dialog.CleanupDialog
import kotlin.math.min
import lib.android.wps.viewer.widget.FakeLoadingProgressBar
import app.countdown.FirstLoadingFragment
import log.Logger2
import app.dialog.PromptDialog
import timer.refresh.BaseTimedActivity
import timer.refresh.Refreshable.RefreshHelper
import app.runner.DispatchRunnable
import app.util4.CommonUtils
import app.crash.ErrorReporter

/**
 * A target of the wrong type, or a null target, throws at the cast. Code 17 is the exception: its
 * nullable cast makes it do nothing on null. Codes above 28, and negative codes, fall into the
 * last branch.
 */
class ActionRunnable(val _target: Any?, val _action: Int) : Runnable {
    override fun run() {
        when (_action) {
            0 -> {
                AppHelper.decodeString("", "")
                val viewer = _target as BaseViewer2Activity
                val adManager = ThirdPartyPreviewAdManager.getInstance(viewer)
                // When checkAdBlockReason returns a non-null value, that value becomes the result
                // and no ad is shown; showAd runs only when it returns null.
                val adType = AdHelper.checkAdBlockReason(adManager, viewer) ?: adManager.showAd(viewer)
                if (adType == 3) {
                    val remainingTime = AdManager.AdTimer.getElapsedTime(viewer)
                    // This waits out the rest of the minimum interval. With a 30000 ms interval
                    // and 12000 ms elapsed, the value is 18000, so fullAdRunnable is reposted 18 s
                    // later; zero or less schedules nothing.
                    var remainingTimeMillis = AdManager.minIntervalMillis - remainingTime
                    Logger2.logMessage(AppHelper.decodeString("", "") + remainingTimeMillis)
                    if (remainingTimeMillis > 0) {
                        viewer.mainHandler.postDelayed(viewer.fullAdRunnable, remainingTimeMillis)
                    }
                }
            }
            1 -> {
                val view = _target as ContentLoadingProgressBar
                System.currentTimeMillis()
                view.visibility = View.VISIBLE
            }
            2 -> {
                val dialog = _target as ProgressDialog
                dialog.let { it.dismiss() }
            }
            3 -> {
                val sheet = _target as ProgressBottomSheet
                sheet.let {
                    try {
                        // Any exception from dismissing is printed and swallowed, so this callback
                        // cannot throw out of the loop that runs it.
                        it.dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            4 -> {
                val dialog = _target as PdfMenuDialog
                // The title and cancel button take the smaller of the message and confirm sizes,
                // and a missing view counts as the _48ssp dimension. For example, 42 px and 36 px
                // give 36 px.
                val fallback = dialog.menuActivity.resources.getDimensionPixelSize(R.dimen._48ssp).toFloat()
                val msgPx = dialog.messageText?.textSize ?: fallback
                val confirmPx = dialog.confirmButton?.textSize ?: fallback
                val target = min(msgPx, confirmPx)
                // The pixel unit is needed because textSize is in pixels; the default sp unit
                // would scale the value a second time.
                dialog.titleText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, target)
                dialog.cancelButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, target)
            }
            5 -> {
                val dialog = _target as ActionDialog
                val contentEl = dialog.contentView
                // The follow-up step is queued on the content view rather than run now, and it is
                // dropped when contentView is null.
                contentEl?.post(DispatchRunnable(dialog, 5))
            }
            6 -> (_target as PreviewFloatGuideLayout2).let { it.updatePositions(true) }
            7 -> (_target as n0_2).let { it.cancel(null) }
            8 -> {
                _target as ImageViewer2Activity
            }
            9 -> {
                val activity = _target as BaseTimedActivity
                RefreshHelper.markRefreshed(activity)
            }
            10 -> (_target as CleanupDialog).let { it.actionView = null }
            11 -> (_target as PromptDialog.Builder).let { it.build() }
            12 -> (_target as ZjScrollHandle).let { it.hide() }
            13 -> (_target as PdfViewWrapper).let { it.invalidate() }
            14 -> (_target as FirstLoadingFragment).let { it.loadingDone = true }
            15 -> {
                // Runs an arbitrary Runnable behind a guard: any Throwable, errors included, goes
                // to ErrorReporter instead of propagating.
                val task = _target as Runnable
                // Calls are skipped once the SDK's crash shield has flagged this class
                if (!ErrorReporter.isCrashing(Runnable::class.java)) {
                    try {
                        task.run()
                    } catch (e: Throwable) {
                        ErrorReporter.handle(Runnable::class.java, e)
                    }
                }
            }
            16 -> {
                val activity = _target as AddedFileListActivity
                activity.let {
                    it.isScanning = false
                    it.loadingContainer?.visibility = View.GONE
                }
            }
            // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
            17 -> (_target as NestedScrollView?)?.let { it.fullScroll(130) }
            18 -> {
                val activity = _target as DirectoriesActivity
                activity.let {
                    val tabs = it.headerHolder
                    val tabH = it.getTopInset()
                    // Pushes the header down by the top inset. The margin is set only when the
                    // params are MarginLayoutParams, and reassigning layoutParams makes the view
                    // lay out again.
                    tabs.headerView?.let { v ->
                        val p = v.layoutParams
                        val mlp = p as? ViewGroup.MarginLayoutParams
                        mlp?.topMargin = tabH
                        v.layoutParams = mlp
                    }
                }
            }
            19 -> {
                val provider = _target as AbstractPaywallActivity
                provider.let {
                    it.closeButton?.visibility = View.VISIBLE
                    it.closeButton?.isEnabled = true
                    it.secondaryView?.visibility = View.VISIBLE
                }
            }
            20 -> {
                val activity = _target as SplashActivity
                activity.let {
                    // The flag is set before startIfReady so that call already sees the splash as
                    // done.
                    it.splashDone = true
                    it.startIfReady()
                }
            }
            21 -> (_target as UninstallFeedbackActivity).let { it.scrollView?.fullScroll(130) }
            22 -> (_target as PdfToWordHelper.ConvertListener).let { it.onPageCount(7) }
            23 -> (_target as FakeLoadingProgressBar).let { it.advanceProgress() }
            24 -> {
                val viewer = _target as WPSViewer2Activity
                viewer.let {
                    // The page count is refreshed from currentPage() and pushed to the scroll
                    // handle before the label is updated from the handle's current page.
                    it.loadedPageCount = it.currentPage()
                    it.scrollHandle?.setPageCount(it.loadedPageCount)

                    it.scrollHandle?.let { dialog ->
                        val cur = dialog.currentPageNum
                        dialog.getPageCount()
                        it.updatePageNumber(cur)
                    }

                    // A pending jump waits until enough pages exist. With pendingPage 12 and 10
                    // pages loaded, nothing happens; with 15 loaded, scrollToPage(12) runs. The
                    // reset to -1 follows only a true result, so a failed scroll or a null
                    // scrollHandle keeps the jump for a later run.
                    if (!it.skipPendingJump) {
                        val pending = it.pendingPage
                        if (pending > 0 && it.loadedPageCount >= pending) {
                            val success = it.scrollHandle?.scrollToPage(pending) == true
                            if (success) {
                                it.pendingPage = -1
                            }
                        }
                    }
                    CommonUtils.logDebug(AppHelper.decodeString("", "") + it.loadedPageCount)
                }
            }
            25 -> (_target as BeldeRaActivity).let { BeldeRaActivity.updateState(it) }
            26 -> (_target as InMobiAudio).let { InMobiAudio.a(it) }
            27 -> (_target as DeleteBlockTask).let {
                it.editor.selectedBlock = null
                it.editor.pageView.invalidate()
            }
            28 -> (_target as DeleteTextTask).let { it.editor.pageView.setShowingEditorPop(false) }
            else -> (_target as DeleteImageTask).let {
                it.owner.selectedImage = null
                it.owner.pageView.invalidate()
            }
        }
    }
}
