/*
 * Runs in-document text search for WPSViewer2Activity and drives its progress panel and result
 * toasts. A search started from the editor action resets the search controller, hands the trimmed
 * query and a result callback to searchTask, and, if still running 200 ms later, shows a panel
 * that disables the navigation and input controls. When the result count arrives, the panel is
 * kept up for at least 500 ms after it appeared, and messages raised while it is visible are
 * deferred by the same rule so they appear after it closes. All delayed work runs on one
 * main-looper handler, which lifecycleObserver clears on ON_DESTROY.
 */
package all.documentreader.filereader.office.viewer.wps.wps.search

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import all.documentreader.filereader.office.viewer.view.ToastHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.airbnb.lottie.LottieAnimationView

import engine.SearchController
import logging.LogUtils
import kotlin.math.abs

class WpsSearchHelper(val activity: WPSViewer2Activity) {

    /**
     * View references start null and are assigned from outside; each method null-checks them, so a
     * call made before binding simply skips that view.
     */
    var anchorView: ViewGroup? = null
    var matchCountText: AppCompatTextView? = null
    var searchInput: InterceptBackEventEditText? = null
    var clearButton: AppCompatImageView? = null
    var searchBar: View? = null
    var prevButton: AppCompatImageView? = null
    var nextButton: AppCompatImageView? = null
    var searchPanel: ViewGroup? = null
    var statusText: AppCompatTextView? = null
    var loadingAnimation: LottieAnimationView? = null
    var closeButton: AppCompatImageView? = null

    /**
     * Only when searchTask is set does search() run a query or cancelSearch() cancel anything.
     */
    var searchTask: OfficeSearchTask? = null

    var handler = Handler(Looper.getMainLooper())
    /**
     * Set when hidePanelTask shows the panel; dismissal and deferred messages measure the 500 ms
     * minimum display from this time.
     */
    var lastShowTime: Long = 0
    /**
     * Holds only the most recent deferred message, so closeSearchPanel can drop it before it
     * fires.
     */
    var pendingHide: Runnable? = null
    /**
     * Debounce flag for search(): set on entry and cleared 500 ms later.
     */
    var searchStarted = false
    /**
     * Despite its name, this shows the progress panel and locks the controls, stamping the show
     * time first so the minimum display window starts here.
     */
    val hidePanelTask = Runnable {
        lastShowTime = System.currentTimeMillis()
        searchPanel?.visibility = View.VISIBLE
        prevButton?.isEnabled = false
        nextButton?.isEnabled = false
        searchInput?.isEnabled = false
        clearButton?.isEnabled = false
    }

    val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Passing null removes every pending runnable, including deferred messages and a
            // scheduled panel show, so none runs after destruction.
            handler.removeCallbacksAndMessages(null)
            activity.lifecycle.removeObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
        }
    }

    fun setSearchBarVisible(visible: Boolean) {
        searchBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns true only when a visible panel was closed, letting the caller tell whether the close
     * was handled.
     */
    fun closeSearchPanel(): Boolean {
        val panel = searchPanel ?: return false
        if (panel.visibility == View.VISIBLE) {
            cancelSearch()
            pendingHide?.let { handler.removeCallbacks(it); pendingHide = null }
            // Immediate dismissal skips the minimum-display wait, since the user asked to close.
            dismissPanel(immediate = true)

            // The logged event gets a suffix chosen from DISPLAY_MODE values 0 to 7, with a
            // fallback for any other value.
            val mode = when (activity.DISPLAY_MODE) {
                0 -> AppHelper.decodeString("", "")
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                5 -> AppHelper.decodeString("", "")
                6 -> AppHelper.decodeString("", "")
                7 -> AppHelper.decodeString("", "")
                else -> AppHelper.decodeString("", "")
            }
            LogUtils.logEvent(AppHelper.decodeString("", "") + mode)
            return true
        }
        return false
    }
    fun showMessage(resId: Int) {
        val anchor = anchorView ?: return
        // runCatching turns an unknown resource id into a null message, which is then not shown.
        val message = runCatching {
            activity.getString(resId)
        }.getOrNull()

        if (message != null && anchor.visibility == View.VISIBLE) {
            ToastHelper.showRemoveTextToast(activity, activity.getString(resId))
        }
    }

    fun showMessageDelayed(resId: Int) {
        val panel = searchPanel
        if (panel == null || panel.visibility != View.VISIBLE) {
            showMessage(resId)
            return
        }

        val now = System.currentTimeMillis()
        // abs keeps the elapsed time non-negative if the clock moved backwards.
        val elapsed = abs(now - lastShowTime)
        val delay = getDelayMillis()

        // Example: the panel appeared 200 ms ago, so 200 < 500 and the message is posted to run
        // 300 ms later.
        if (elapsed >= delay) {
            showMessage(resId)
        } else {
            pendingHide = Runnable { showMessage(resId) }
            handler.postDelayed(pendingHide!!, getDelayMillis() - elapsed)
        }
    }

    fun dismissPanel(immediate: Boolean) {
        // Removing the scheduled show first means a search that finishes within 200 ms never shows
        // the panel at all.
        handler.removeCallbacks(hidePanelTask)
        val panel = searchPanel ?: return
        if (panel.visibility == View.VISIBLE) {
            val now = System.currentTimeMillis()
            val elapsed = abs(now - lastShowTime)
            if (!immediate && elapsed < getDelayMillis()) {
                // Example: shown 120 ms ago, so hiding waits another 380 ms.
                handler.postDelayed({ hideSearchPanel() }, getDelayMillis() - elapsed)
            } else {
                hideSearchPanel()
            }
        }
    }

    /**
     * Returns null when the session, host or controller is missing, or when any step throws.
     */
    fun getSearchController(): SearchController? = runCatching {
        activity.searchSession?.host?.getController()
    }.onFailure { it.printStackTrace() }.getOrNull()

    fun getDelayMillis(): Long {
        DebugTracker.track(activity)
        return 500L
    }

    fun hideSearchPanel() {
        val panel = searchPanel ?: return
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            // Re-enables the controls that hidePanelTask disabled.
            prevButton?.isEnabled = true
            nextButton?.isEnabled = true
            searchInput?.isEnabled = true
            clearButton?.isEnabled = true
        }
    }

    fun cancelSearch() {
        searchTask?.let {
            // The controller is looked up before the task is cancelled, and both are cancelled.
            val controller = getSearchController()
            it.cancel()
            controller?.cancel()
        }
    }

    /**
     * Always returns false, so the editor action is never reported as consumed.
     */
    fun search(text: InterceptBackEventEditText, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (!searchStarted) {
            // Ignore repeated editor actions for half a second
            text.handler?.postDelayed({ searchStarted = false }, 500)
            searchStarted = true
            // Only the IME search action (3) runs a search.
            if (3 == actionId) {
                getSearchController()?.reset()
                LogUtils.debugLog(AppHelper.decodeString("", ""))
                val searchController = getSearchController()
                if (searchController != null) {
                    LogUtils.debugLog(AppHelper.decodeString("", "") + searchController)
                    val content = text.text.toString().trim()
                    // A blank or whitespace-only query shows the empty-query message and starts
                    // nothing.
                    if (TextUtils.isEmpty(content)) {
                        showMessage(R.string.rv_document_empty)
                    } else {
                        searchTask?.let {
                            val callback: SearchCallback = object : SearchCallback {
                                // Reports a count of "1" for a single found result.
                                override fun onSearchResultFound(keyword: String?) {
                                    LogUtils.debugLog(AppHelper.decodeString("", "") + keyword)
                                    anchorView?.let {
                                        ToastHelper.showRemoveTextToast(
                                            activity,
                                            activity.getString(R.string.searchtoper_resultcount, "1")
                                        )
                                    }
                                }

                                override fun onSearchResultCountChecked(
                                    keyword: String?,
                                    resultCount: Int
                                ) {
                                    LogUtils.debugLog(AppHelper.decodeString("", "") + resultCount)
                                    // Non-immediate, so a panel that just appeared stays up for
                                    // its minimum time.
                                    dismissPanel(false)
                                    anchorView?.let {
                                        if (resultCount == 0) {
                                            // Deferred so the no-result message follows the panel
                                            // hiding instead of appearing under it.
                                            showMessageDelayed(R.string.rv_document_unsearch)
                                        } else {
                                            ToastHelper.showRemoveTextToast(
                                                activity,
                                                activity.getString(R.string.searchtoper_resultcount, "$resultCount")
                                            )
                                        }
                                    }
                                }
                            }
                            it.searchContent(callback, searchController, content)
                        }
                        DebugTracker.track(activity)
                        // The panel appears only if the search has not already dismissed it within
                        // 200 ms.
                        handler.postDelayed(
                            hidePanelTask, 200)
                    }
                }
            }
        }
        return false
    }
}
