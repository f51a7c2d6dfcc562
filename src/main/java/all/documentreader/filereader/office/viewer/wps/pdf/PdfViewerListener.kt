/*
 * Routes events from the PDF reader view to the hosting activity by implementing PdfViewCallback,
 * reading and writing fields on the activity, its search panel and the static
 * PdfSearchPanel.MatchState. The text-action popup is built lazily on the first select-mode tap
 * and cached on the activity, so later calls only show or dismiss the same window. Scroll, zoom
 * and page callbacks share timing, progress and match flags that onPageChanged later reads to
 * decide where an active search resumes and in which direction. Callbacks that report load
 * success, failure or a password prompt switch to the main dispatcher before touching views.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfAlertHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import callbacks.ItemClickHandler
import callbacks.ResultLoader

import app.dialog.ConfirmLinkDialog
import app.dialog.PasswordDialog

import app.util4.CommonUtils

import handlers.LoadFinishRunnable
import handlers.PageRunnable
import handlers.PasswordCallback
import handlers.PopupItemHandler
import handlers.PopupStateCallback
import handlers.ScrollDownRunnable
import handlers.ScrollUpRunnable
import handlers.ToolbarRunnable
import handlers.ZoomEndRunnable

import java.util.Arrays

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.PageView

import logging.Logger2

import pdfview.PdfViewCallback
import pdfview.PopupDismissListener
import pdfview.TextAction
import pdfview.TextActionAdapter
import pdfview.TextActionPopup

import prefs.AppPrefs

import search.ReaderEvent
import pdfcore.SearchResults

import settings.ViewerSettings

import store.SearchStateStore

import ui.ToastUtil

import util.UrlFormatter
import strings.StringCoder

/**
 * Keeps no state of its own: every flag, timestamp and cached view it touches lives on the
 * activity, the search panel or a static object, so the same values are seen by every callback.
 */
class PdfViewerListener(
    val activity: JaldeTro2Activity,
    val wrapper: PdfViewWrapper
) : PdfViewCallback {

    /**
     * In select mode, a missing or hidden popup window lets the popup be dismissed at once. In
     * every other case, including a showing popup in select mode, the answer comes from
     * activity.isTouchConsumed().
     */
    override fun canDismissPopup(): Boolean? {
        if (activity.mode == JaldeTro2Activity.Mode.SELECT) {
            val popupWindow = activity.textActionPopup?.popupWindow ?: return true
            if (!popupWindow.isShowing) {
                return true
            }
        }
        return activity.isTouchConsumed()
    }

    /**
     * Setting matchFound here is one of the conditions onPageChanged checks before it re-runs a
     * search, so a page change caused by scrolling can continue the search.
     */
    override fun onScrollStart() {
        if (activity.mode == JaldeTro2Activity.Mode.SELECT) {
            requestHideBars()
        }
        if (activity.searchPanel != null) {
            PdfSearchPanel.MatchState.matchFound = true
        }
    }

    /**
     * Works only in select mode and not while scrolling, and acts as a toggle: a call while the
     * window is showing dismisses it and reports hidden, otherwise it is positioned and shown. The
     * popup, its action list, content view, adapter and window are each created once and then
     * reused on later calls.
     */
    override fun showPopupAt(
        x: Float,
        y: Float,
        isScrolling: Boolean
    ) {
        if (activity.mode == JaldeTro2Activity.Mode.SELECT && !isScrolling) {
            if (activity.textActionPopup == null) {
                val newPopup = TextActionPopup(activity)
                newPopup.onItemClick = PopupItemHandler(1, activity)
                activity.textActionPopup = newPopup
            }
            val popup = activity.textActionPopup!!
            val visibilityCallback = PopupStateCallback(1, activity)
            val parent: View = wrapper
            val context = popup.context
            if (popup.popupWindow == null) {
                val items = popup.items
                if (items.isEmpty()) {
                    // Actions are added only when the list is empty, so repeated calls never
                    // duplicate entries in the adapter.
                    items.add(TextAction(context.getString(2131755295), 4, 2131166165))
                    items.add(TextAction(context.getString(2131755276), 1, 2131166168))
                    items.add(TextAction(context.getString(2131755146), 2, 2131166167))
                    items.add(TextAction(context.getString(2131755058), 3, 2131166166))
                }
                if (popup.contentView == null) {
                    val root = LayoutInflater.from(context).inflate(2131493172, null, false)
                    // If the inflated root is not a ViewGroup, contentView becomes null and the
                    // list lookup and adapter setup are skipped.
                    val group = root as? ViewGroup
                    popup.contentView = group
                    val list: RecyclerView? = group?.findViewById(2131297699)
                    if (list != null) {
                        val adapter = TextActionAdapter()
                        val data = adapter.data
                        data.clear()
                        data.addAll(items)
                        adapter.notifyDataSetChanged()
                        adapter.onItemClick = ItemClickHandler(popup, 7)
                        list.adapter = adapter
                    }
                }
                if (popup.popupWindow == null) {
                    // The -2 values are wrap-content for width and height. The window is created
                    // focusable and then set non-focusable just below.
                    val window = PopupWindow(popup.contentView, -2, -2, true)
                    popup.popupWindow = window
                    window.setBackgroundDrawable(ContextCompat.getDrawable(context, 2131034654))
                    // With a background drawable set, an outside-touchable window is dismissed by
                    // a touch outside it, which then fires the dismiss listener installed on the
                    // show path.
                    popup.popupWindow?.isOutsideTouchable = true
                    popup.popupWindow?.isFocusable = false
                }
            }
            if (popup.popupWindow?.isShowing == true) {
                popup.popupWindow?.dismiss()
                visibilityCallback.invoke(false)
            } else {
                // The listener reports hidden whenever the window closes by other means, such as
                // an outside touch or onTouchDown.
                popup.popupWindow?.setOnDismissListener(PopupDismissListener(visibilityCallback, 0))
                val offsetX = context.resources.getDimensionPixelSize(2131100169)
                val popupHeight = context.resources.getDimensionPixelSize(2131100209)
                val margin = context.resources.getDimension(2131100208)
                val location = IntArray(2)
                parent.getLocationInWindow(location)
                // The popup is shifted left by offsetX and clamped to 0. Its top is placed
                // popupHeight above the touch point in window coordinates. Example with parentTop
                // 100, popupHeight 120 and margin 16: y 50 gives 30, which is below minY 116, so
                // the top becomes 116. With a parent height of 1000 and y 1000, the top is 980,
                // and 980 + 120 is beyond 1084, so it becomes 964.
                var left = x - offsetX
                if (left < 0.0f) {
                    left = 0.0f
                }
                val parentTop = location[1]
                val top = parentTop.toFloat()
                val height = popupHeight.toFloat()
                var posY = y + top - height
                val minY = top + margin
                // Keep the popup inside the vertical bounds of the parent view
                if (posY < minY) {
                    posY = minY
                } else if (posY + height > parent.measuredHeight + parentTop - margin) {
                    posY = parent.measuredHeight + location[1] - margin - height
                }
                // Gravity 0 makes left and posY plain offsets from the top-left of the parent's
                // window.
                popup.popupWindow?.showAtLocation(parent, 0, left.toInt(), posY.toInt())
                visibilityCallback.invoke(true)
            }
        }
    }

    /**
     * Posting runs the toolbar change on the container's message queue. If the container is null,
     * nothing happens.
     */
    override fun onBarsToggled(visible: Boolean) {
        activity.toolbarContainer?.post(ToolbarRunnable(activity, visible, 0))
    }

    /**
     * The count is reset first, so a cleared SearchResults.current yields zero instead of the
     * previous count. Otherwise it equals the number of match rectangles.
     */
    override fun onSearchResultsUpdated() {
        val panel = activity.searchPanel ?: return
        panel.resultCount = 0L
        val result = SearchResults.current
        if (result != null) {
            panel.resultCount = result.rects.size.toLong()
        }
    }

    /**
     * A search resumes only when the panel is visible (0 is VISIBLE), the search is active, the
     * reader is not in edit mode, matchFound is set and the input is non-empty. When no search
     * panel exists the method returns early, so MatchState.lastPage is not updated.
     */
    override fun onPageChanged(page: Int) {
        activity.pageIndicator?.post(PageRunnable(activity, page, 0))
        val panel = activity.searchPanel ?: return
        panel.lastPageChangeTime = System.currentTimeMillis()
        val root = panel.searchPanel
        if (root != null && root.visibility == 0 && panel.searchActive) {
            val readerView = panel.viewWrapper
            if (readerView != null && !readerView.isInEditMode && PdfSearchPanel.MatchState.matchFound) {
                val input = panel.searchInput
                if (input != null && !TextUtils.isEmpty(input.text.toString())) {
                    StringCoder.decode("", "")
                    val searchActivity = panel.activity
                    // Called with null, the result is treated as previously saved state. A null
                    // result means none was saved, and a new record is written below.
                    val saved = SearchStateStore.sync(searchActivity, null)
                    StringCoder.decode("", "")
                    if (saved != null) {
                        Arrays.toString(saved)
                    } else {
                        StringCoder.decode("", "")
                    }
                    val savedPage: Int
                    val savedIndex: Int
                    // With no saved state, a record of lastPage, currentIndex and resultCount is
                    // written only when both lastPage and currentIndex are at least 0; otherwise
                    // an empty string is stored. The saved page and index are then set to -1, so
                    // the search restarts instead of resuming.
                    if (saved == null) {
                        if (panel.queryBuilder == null) {
                            panel.queryBuilder = StringBuilder()
                        }
                        val builder = panel.queryBuilder!!
                        builder.setLength(0)
                        StringCoder.decode("", "")
                        StringCoder.decode("", "")
                        val currentIndex = panel.currentIndex
                        val lastPage = PdfSearchPanel.MatchState.lastPage
                        if (lastPage > -1L && currentIndex > -1L) {
                            builder.append(lastPage).append(StringCoder.decode("", "")).append(panel.currentIndex)
                                .append(StringCoder.decode("", "")).append(panel.resultCount)
                            StringCoder.decode("", "")
                        }
                        val stored = SearchStateStore.sync(searchActivity, builder.toString())
                        if (stored != null) {
                            StringCoder.decode("", "")
                            Arrays.toString(stored)
                        }
                        savedPage = -1
                        savedIndex = -1
                    } else if (saved.size == 3) {
                        StringCoder.decode("", "")
                        savedPage = saved[0].toInt()
                        savedIndex = saved[1].toInt()
                    } else {
                        savedPage = -1
                        savedIndex = -1
                    }
                    // When the saved page matches the new page, the saved match index is restored
                    // and the search moves forward from it. Otherwise the index resets to -1 and
                    // the direction follows the page move. For example, lastPage 3 to page 5
                    // searches forward (1), while lastPage 7 to page 5 searches backward (-1).
                    if (-1 != savedPage && savedPage == page && -1 != savedIndex) {
                        StringCoder.decode("", "")
                        panel.currentIndex = savedIndex.toLong()
                        val index = panel.currentIndex
                        panel.viewWrapper?.setCurrentSearchBoxIdx(index)
                        SearchResults.current = null
                        panel.searchNext(1, true)
                    } else {
                        StringCoder.decode("", "")
                        panel.currentIndex = -1L
                        val index = panel.currentIndex
                        panel.viewWrapper?.setCurrentSearchBoxIdx(index)
                        StringCoder.decode("", "")
                        SearchResults.current = null
                        panel.searchNext(if (PdfSearchPanel.MatchState.lastPage <= page) 1 else -1, true)
                    }
                }
            }
        }
        // This is written last, so the direction check above compares against the page from the
        // previous call.
        PdfSearchPanel.MatchState.lastPage = page.toLong()
    }

    /**
     * The core is stored on the activity before initCore runs. onPageViewCreated attaches pages to
     * the search panel only while activity.pdfCore is non-null. The alert helper is built with the
     * same core and the activity as its context.
     */
    override fun onCoreCreated(core: ZjPDFCore) {
        activity.pdfCore = core
        activity.initCore()
        val helper = PdfAlertHelper()
        helper.cancelled = false
        helper.core = core
        helper.context = activity
        helper.alertBuilder = AlertDialog.Builder(activity)
        activity.alertHelper = helper
    }

    /**
     * This shares lastScrollTime with onScrollDown, so up and down events together post at most
     * one bar update per interval. The check is strict: events 60 ms apart are dropped, one 130 ms
     * after the last post goes through, and exactly 100 ms is dropped.
     */
    override fun onScrollUp() {
        if (activity.searchPanel != null) {
            PdfSearchPanel.MatchState.matchFound = true
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Throttle bar updates to one per 100 ms
        if (currentTimeMillis - activity.lastScrollTime > 100L) {
            activity.lastScrollTime = currentTimeMillis
            activity.barsView?.post(ScrollUpRunnable(2, activity))
        }
    }

    /**
     * Progress is always recorded, but it is acted on only while tracking is on, no zoom is in
     * progress and the previous value lies within 0 to 1. A set skipNextProgress uses up one event
     * without hiding the bars. For example, moving from 0.2 back to exactly 0 gives a delta of
     * -0.2 and hides the bars when autoHideBars is on. A previous value of -1 is simply replaced.
     */
    override fun onScrollProgress(progress: Float) {
        if (activity.isScrollTracking && !activity.isZooming) {
            val last = activity.lastScrollProgress
            if (!(last < 0.0f) && !(last > 1.0f)) {
                val delta = progress - last
                if (activity.skipNextProgress) {
                    activity.skipNextProgress = false
                    activity.lastScrollProgress = progress
                } else {
                    if (delta < 0.0f && progress == 0.0f && activity.autoHideBars) {
                        activity.hideBars()
                    }
                    activity.lastScrollProgress = progress
                }
            } else {
                activity.lastScrollProgress = progress
            }
        } else {
            activity.lastScrollProgress = progress
        }
    }

    override fun isSelectMode(): Boolean? {
        return activity.mode == JaldeTro2Activity.Mode.SELECT
    }

    override fun onSingleTap(view: View) {
        activity.onViewTapped()
    }

    /**
     * The dialog is created on the main dispatcher and kept in activity.passwordDialog.
     * PasswordCallback receives the core that asked for the password.
     */
    override fun onNeedPassword(core: ZjPDFCore) {
        activity.launch(Dispatchers.Main) {
            CommonUtils.logView(AppHelper.decodeString("", ""))
            val dialog = PasswordDialog.Factory.create(activity, PasswordCallback(core, activity))
            activity.passwordDialog = dialog
            dialog.show()
        }
    }

    override fun onLoadFinish() {
        activity.launch(Dispatchers.Main) {
            activity.hideLoading()
            activity.onLoadResult(true)
            // Visibility 8 (GONE) hides page navigation for a one-page document; 0 shows it
            // otherwise.
            if (wrapper.pageCount == 1) {
                activity.pageNavView?.visibility = 8
            } else {
                activity.pageNavView?.visibility = 0
            }
            wrapper.readerView?.post(LoadFinishRunnable(4, activity))
            // restoreState runs before initialPage is read and the displayed page is set.
            activity.restoreState()
            val page = activity.initialPage
            wrapper.readerView?.setDisplayedViewIndex(page)
            // A blocked state or the 0x80 flag bit ends the coroutine here, so ResultLoader is not
            // run.
            if (AppPrefs.get(activity).isBlocked() || (AppPrefs.get(activity).getFlags() and 0x80) != 0) {
                return@launch
            }
            // The load runs on the IO dispatcher while the coroutine is suspended, and markDone
            // then runs back on the main dispatcher, only when the result is non-null and valid.
            val result = withContext(Dispatchers.IO) { ResultLoader.load(activity) }
            if (result != null && result.isValid()) {
                AppPrefs.get(activity).markDone()
            }
        }
    }

    /**
     * While isZooming is true, onScrollProgress only records values. ZoomEndRunnable is posted 400
     * ms later, and each zoom event posts another one.
     */
    override fun onZoom() {
        activity.isZooming = true
        activity.mainHandler.postDelayed(ZoomEndRunnable(2, activity), 400L)
    }

    /**
     * Failure is reported with state 2 and a false load result after the loading view is hidden,
     * on the main dispatcher.
     */
    override fun initCoreFailed() {
        activity.launch(Dispatchers.Main) {
            activity.hideLoading()
            if (activity.openedFromUri) {
                activity.fileUri?.path
            }
            activity.reportLoadState(2)
            activity.onLoadResult(false)
        }
    }

    /**
     * Any touch down closes a showing popup. The dismiss listener installed in showPopupAt then
     * reports it hidden.
     */
    override fun onTouchDown() {
        val popup = activity.textActionPopup ?: return
        val popupWindow = popup.popupWindow
        if (popupWindow != null && popupWindow.isShowing) {
            popup.popupWindow?.dismiss()
        }
    }

    /**
     * When both counts reach zero, the hint is marked shown and hidden, but only the first time.
     * The action's enabled flag and colours follow whether activeCount is above zero, and
     * refreshMenu runs last so it sees the updated flag.
     */
    override fun onEditCountChanged(count: Int, activeCount: Int) {
        activity.updateEditState(count, activeCount)
        if (count == 0 && activeCount == 0) {
            if (!ViewerSettings.get(activity).isEditHintShown()) {
                ViewerSettings.get(activity).setEditHintShown()
                activity.hintView?.visibility = 8
            }
        }
        activity.actionEnabled = activeCount > 0
        activity.actionIcon?.setColorFilter(
            if (activeCount > 0) ContextCompat.getColor(activity, 2131034410)
            else ContextCompat.getColor(activity, 2131034324)
        )
        activity.actionLabel?.setTextColor(
            if (activeCount > 0) ContextCompat.getColor(activity, 2131034410)
            else ContextCompat.getColor(activity, 2131034324)
        )
        activity.refreshMenu()
    }

    /**
     * Empty or null URLs are ignored, and no dialog is shown once the activity is finishing or
     * destroyed. The link is opened only after the user confirms.
     */
    override fun onLinkClick(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            if (!activity.isFinishing && !activity.isDestroyed && url != null) {
                val title = UrlFormatter.format(url)
                val dialog = ConfirmLinkDialog.Launcher.create(activity, title, object : ConfirmLinkDialog.ActionListener {
                    override fun onAction() {
                        val context: Context = activity
                        // Any failure to start an activity for the URI, such as no app handling
                        // it, is caught and shown as a toast instead of crashing.
                        try {
                            context.startActivity(Intent(StringCoder.decode("", ""), Uri.parse(url)))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            ToastUtil.showToast(context, context.getString(2131755658), 0)
                        }
                    }
                })
                activity.linkDialog = dialog
                dialog.show()
            }
        }
    }

    /**
     * This mirrors onScrollUp and shares the same lastScrollTime throttle.
     */
    override fun onScrollDown() {
        if (activity.searchPanel != null) {
            PdfSearchPanel.MatchState.matchFound = true
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Throttle bar updates to one per 100 ms
        if (currentTimeMillis - activity.lastScrollTime > 100L) {
            activity.lastScrollTime = currentTimeMillis
            activity.barsView?.post(ScrollDownRunnable(1, activity))
        }
    }

    /**
     * keepBarsVisible overrides every hide request routed through here, including the one from
     * onScrollStart.
     */
    override fun requestHideBars() {
        if (activity.keepBarsVisible) {
            return
        }
        activity.hideBars()
    }

    /**
     * Link highlighting is turned on for every new page. The page is attached to the search panel
     * only when a core exists, while onPageAttached always runs.
     */
    override fun onPageViewCreated(page: PageView) {
        StringCoder.decode("", "")
        page.setLinkHighlighting(true)
        val core = activity.pdfCore
        if (core != null) {
            activity.searchPanel?.attachPage(core, page)
        }
        activity.onPageAttached(page)
    }

    override fun onReaderEvent(event: ReaderEvent?) {
        StringCoder.decode("", "")
        // A null event is concatenated as the text "null".
        Logger2.log(AppHelper.decodeString("", "") + event)
    }

    /**
     * Swiping is turned off only for fileType 2 in draw mode with an existing drawing; every other
     * combination allows it.
     */
    override fun isSwipeEnabled(): Boolean? {
        if (activity.fileType == 2 && activity.mode == JaldeTro2Activity.Mode.DRAW && activity.hasDrawing()) {
            return false
        }
        return true
    }

}
