/*
 * Casts one untyped target to the type its kind code selects and performs one small UI action on
 * it. The actions include hiding or showing views, refreshing one adapter row, dismissing a
 * dialog, releasing a PDF core, starting guide animations, restarting a timer, inserting an ad
 * entry into a file list and showing banners. Several branches only post more work
 * (ActionRunnable, DelayedViewAction, ConvertTask, Step) onto a view's queue instead of running it
 * inline. The caller must pair each kind with the matching target type, or the cast throws
 * ClassCastException. Kinds with no branch, such as 5, 8 and 10 to 12, reach the else branch.
 */
package app.dispatch

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BannerAdManager
import all.documentreader.filereader.office.viewer.ad.NativeAdManager
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanGuideLayout
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import all.documentreader.filereader.office.viewer.wps.pdf.view.ShowEditEnterGuideLayout
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSScrollHandle

import app.account.AccountState
import config.AdConfig2
import app.adapter.ConfirmAdapter
import adapter.ItemListAdapter
import app.click.ClickRelay
import app.pdf.convert.ConvertTask
import runnables.DelayedViewAction
import app.guide.Step
import timer.refresh.Refreshable
import app.countdown.FirstLoadingFragment
import app.countdown.PremiumCheckTimer
import app.dialog.CleanupDialog
import app.menu.ConfirmMenu
import app.dialog.MainFeatureDialog
import app.dialog.PdfMenuDialog
import app.model.FileItem
import app.panel.PanelController
import app.screen.Next
import R.StorageSpaceBaseActivityHandler
import app.screen.SlideInUpdater
import app.state.UiState
import app.util.DeviceCheck
import app.viewer.base.ActionRunnable
import adapter.Listener
import app.pdf.actions.NoteInputDialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.widget.ContentLoadingProgressBar


import lib.android.wps.viewer.widget.FakeLoadingProgressBar
import app.text.EncodedStrings

/**
 * Runnable that performs one of several small tasks on [target], chosen by [kind].
 */
class DispatchTask(
    val target: Any,
    val kind: Int,
) : Runnable {
    /**
     * No state is kept between calls, so running the same instance again repeats the action. Only
     * branches 13, 18 and 28 guard themselves against such repeats.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (target as ContentLoadingProgressBar).visibility = View.GONE
            }
            1 -> {
                // Copies the shared UiState.current into the adapter and notifies only the row at
                // itemPosition, with a payload, so that row can update partially. A null adapter
                // skips both steps.
                val adapter = (target as ConfirmMenu).adapter
                adapter?.let {
                    it.currentValue = UiState.current
                    it.notifyItemChanged(it.itemPosition, ConfirmAdapter.PAYLOAD)
                }
            }
            2 -> (target as CleanupDialog).dismiss()
            3 -> {
                // Same pattern as kind 1, but writes the value to progress and refreshes the row
                // at selectedIndex.
                val adapter = (target as MainFeatureDialog).adapter
                adapter?.let {
                    it.progress = UiState.current
                    it.notifyItemChanged(it.selectedIndex, ItemListAdapter.PAYLOAD_PROGRESS)
                }
            }
            4 -> {
                val dialog = target as PdfMenuDialog
                val contentView = dialog.messageText
                // Defers the dialog's follow-up work by posting it to messageText's queue. When
                // messageText is null, nothing is posted.
                contentView?.post(ActionRunnable(dialog, 4))
            }
            6 -> {
                Refreshable.RefreshHelper.markRefreshed(target as Refreshable)
            }
            7 -> (target as AccountState).pendingTask = null
            9 -> {
                val fragment = target as SearchFragment
                // The flag is cleared before the container is touched, so it resets even when the
                // container is null.
                fragment.adLoading = false
                val loadingView = fragment.loadingContainer
                loadingView?.visibility = View.GONE
            }
            13 -> {
                val wrapper = target as PdfViewWrapper
                val core = wrapper.pdfCore
                core?.let {
                    // Errors from onDestroy are printed and swallowed, so pdfCore is still
                    // cleared. Because the field is nulled, a second run finds no core and does
                    // nothing.
                    try {
                        core.onDestroy()
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                    wrapper.pdfCore = null
                }
            }
            14 -> {
                val layout = target as ShowEditEnterGuideLayout
                val guideView = layout.arrow
                guideView?.let {
                    // The animated property name comes from EncodedStrings.decode. The end value
                    // is 5 dp rounded to whole pixels: density 2.0 gives 5*2+0.5=10.5, truncated
                    // to 10, and density 2.75 gives 14.25, truncated to 14.
                    val property = EncodedStrings.decode("", "")
                    val context = layout.context
                    ObjectAnimator.ofFloat(guideView, property, 0f, (5f * context.resources.displayMetrics.density + 0.5).toInt().toFloat()).apply {
                        duration = 1500
                        // With infinite repeats in reverse mode, the view eases out over 1500 ms
                        // and back again without end. The animator is not stored, so nothing in
                        // this branch can stop it.
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.REVERSE
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                }
            }
            15 -> {
                val dialog = target as NoteInputDialog
                val activity: Activity = dialog.activity
                val inputView = dialog.inputEdit
                if (inputView != null) {
                    try {
                        // Hands the input view and activity to DelayedViewAction kind 1 on the
                        // view's queue. An exception from post is printed and ignored.
                        inputView.post(DelayedViewAction(1, inputView, activity))
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
            16 -> {
                val fragment = target as FirstLoadingFragment
                // Runs only while the fragment still has an activity. After the fragment is marked
                // as loaded, premium users go straight to scheduleNavigation. Others get a fresh
                // PremiumCheckTimer, and any earlier timer is cancelled first so it does not keep
                // running alongside the new one.
                fragment.activity?.let { host ->
                    fragment.hasLoaded = true
                    if (AdConfig2.isPremium(host)) {
                        fragment.scheduleNavigation()
                    } else {
                        val current = fragment.activity
                        current?.let {
                            try {
                                val oldTimer = fragment.timer
                                oldTimer?.cancel()
                                val timer = PremiumCheckTimer(current, fragment)
                                fragment.timer = timer
                                timer.start()
                            } catch (th: Throwable) {
                                // Failures while replacing the timer are logged, not rethrown, and
                                // hasLoaded stays set.
                                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
                            }
                        }
                    }
                }
            }
            17 -> {
                val activity = target as PDFToBeldeRaActivity
                // Removes any pending scrollRunnable first, then posts ConvertTask kind 2 only for
                // documents of two or more pages. A null pdfView counts as 0 pages and posts
                // nothing.
                activity.mainHandler.removeCallbacks(activity.scrollRunnable)
                if ((activity.pdfView?.pageCount ?: 0) > 1) {
                    activity.pdfView?.post(ConvertTask(activity, 2))
                }
            }
            18 -> {
                val activity = target as AddedFileListActivity
                try {
                    // The ad entry is considered only when the native ad can show, the device
                    // check passes and the list is not empty.
                    if (NativeAdManager.getInstance(activity)
                            .canShow(activity) && DeviceCheck.isReady(
                            activity
                        ) && activity.fileList.size > 0
                    ) {
                        // an item of type 100 is the ad entry; insert it once
                        val iterator = activity.fileList.iterator()
                        // Scans the whole list. Finding any item of type 100 stops the scan
                        // without inserting, so repeated runs add at most one entry. Otherwise the
                        // entry goes to index 3 in lists of four or more (6 items become 7, with
                        // position 3 notified) or is appended to shorter lists (2 items: added at
                        // index 2).
                        while (true) {
                            if (!iterator.hasNext()) {
                                val adItem = FileItem()
                                adItem.type = 100
                                if (activity.fileList.size >= 4) {
                                    activity.fileList.add(3, adItem)
                                    activity.adapter?.notifyItemInserted(3)
                                } else if (activity.fileList.size > 0) {
                                    activity.fileList.add(adItem)
                                    activity.adapter?.notifyItemInserted(activity.fileList.lastIndex)
                                }
                                break
                            }
                            val item = iterator.next()
                            if (item.type == 100) {
                                break
                            }
                        }
                    }
                } catch (th: Throwable) {
                    // Any Throwable from the checks or the insertion is logged and swallowed.
                    app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
                }
            }
            19 -> {
                val state = AdState.getInstance(target as StorageSpaceBaseActivityHandler)
                state.adShown = true
            }
            20 -> {
                val activity = target as GuideBActivity
                // The step is read after showNextStep, so the check uses the advanced value. Only
                // steps 0 to 2 get a follow-up Step kind 13 posted to stepView.
                if (activity.skipEnding) {
                    activity.showNextStep()
                    val step = activity.step
                    if (step == 0 || step == 1 || step == 2) {
                        activity.stepView?.post(Step(activity, 13))
                    }
                } else {
                    val next = Next(activity, 0)
                    // Header and body start transparent and shifted right by this offset, while
                    // the ending view is fully opaque. A 266 ms animator from 0 to 1 then feeds
                    // SlideInUpdater with the same offset, and Listener kind 1 receives its events
                    // together with Next kind 0.
                    val offset = activity.resources.getDimensionPixelSize(R.dimen.ending_step_to_right_offset).toFloat()
                    activity.headerView?.alpha = 0.0f
                    activity.headerView?.translationX = offset
                    activity.bodyView?.alpha = 0.0f
                    activity.bodyView?.translationX = offset
                    activity.endingView?.alpha = 1.0f
                    val animator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                        duration = 266
                        addUpdateListener(SlideInUpdater(activity, offset))
                        addListener(Listener(1, next))
                    }
                    animator.start()
                }
            }
            21 -> {
                val page = target as AbstractPaywallActivity
                if (page.queryInProgress) {
                    page.queryInProgress = false
                }
            }
            22 -> (target as SplashActivity).contentView?.visibility = View.VISIBLE
            23 -> {
                val activity = target as TemplateEditorActivity
                val container = activity.adContainer
                // Unlike kind 24, this branch shows the banner without checking whether the
                // activity is finishing or destroyed.
                if (container != null) {
                    BannerAdManager.getInstance(activity).showBanner(activity, container)
                }
            }
            24 -> {
                val activity = target as TemplateListActivity
                // Skips a finishing or destroyed activity. Otherwise adListener is registered with
                // the banner manager before the manager is asked to show a banner in adContainer.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val container = activity.adContainer
                    if (container != null) {
                        BannerAdManager.getInstance(activity).addListener(activity.adListener)
                        BannerAdManager.getInstance(activity).showBanner(activity, container)
                    }
                }
            }
            25 -> (target as PanelController).changeState(5)
            26 -> {
                val layout = target as SelectLanGuideLayout
                val guideView = layout.guideView
                guideView?.let {
                    val property = EncodedStrings.decode("", "")
                    val context = layout.context
                    ObjectAnimator.ofFloat(guideView, property, 0f, (5f * context.resources.displayMetrics.density + 0.5).toInt().toFloat()).apply {
                        duration = 1500
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.REVERSE
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                }
            }
            27 -> (target as FakeLoadingProgressBar).advanceProgress()
            28 -> {
                val relay = target as ClickRelay
                // The pending flag is cleared before performClick, so one click is relayed per
                // time pending is set, even if the click causes this task to run again.
                if (relay.pending) {
                    relay.pending = false
                    relay.view.performClick()
                }
            }
            else -> {
                // Every other kind lands here, including codes without their own branch. The
                // scroll is set from pageNumber divided by pageCount.
                val handle = target as WPSScrollHandle
                handle.setScroll(handle.pageNumber / handle.pageCount)
            }
        }
    }
}
