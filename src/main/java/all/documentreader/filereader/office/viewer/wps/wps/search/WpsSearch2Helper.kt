/*
 * Drives the search bar of the WPS viewer activity. `performSearch` trims the query and hands it,
 * with a `StateListener`, to `OfficeSearchTask`. The listener then hides the panel and either
 * shows the toolbar or queues a message. Hides and messages both wait until the bar has been shown
 * for at least 500 ms since `lastShowTime`, using delayed posts on one main-thread handler.
 * `dismissSearchPanel` cancels the running search, drops any queued message and hides the bar at
 * once. The destroy observer clears every handler post.
 */
package all.documentreader.filereader.office.viewer.wps.wps.search

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import core.AppHelper
import app.dispatch2.ActivityAction
import app.filedata.NotificationTracker
import lib.android.wps.system.PageControl
import app.listener.StateListener
import log.Logger2
import messages.ShowMessageRunnable
import app.editor.task.TaskRunner
import app.pages.decor.ToastUtils
import app.util4.CommonUtils
import kotlin.math.abs

class WpsSearch2Helper(
    @JvmField
    val activity: WPSViewer2Activity
) {
    /**
     * These view references stay null until the owner assigns them, and every use goes through
     * safe calls, so missing views are skipped.
     */
    var searchBar: ViewGroup? = null
    var searchInput: InterceptBackEventEditText? = null
    var clearButton: AppCompatImageView? = null
    var upButton: AppCompatImageView? = null
    var downButton: AppCompatImageView? = null
    var closeButton: AppCompatImageView? = null
    var toolbar: View? = null
    val handler = Handler(Looper.getMainLooper())

    /**
     * On destroy, removes all pending posts (`hideTask`, delayed hides, queued messages) and then
     * unregisters itself.
     */
    val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            handler.removeCallbacksAndMessages(null)
            activity.lifecycle.removeObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
        }
    }

    /**
     * Posted 200 ms after a search starts; `hidePanel` removes it first, so an explicit hide
     * replaces this scheduled one.
     */
    val hideTask = TaskRunner(this, 5)
    /**
     * Kept so that `dismissSearchPanel` can remove a queued message before it fires.
     */
    var pendingHideTask: ShowMessageRunnable? = null
    @JvmField
    var searchTask: OfficeSearchTask? = null
    /**
     * `hidePanel` and `showMessageDelayed` measure against this value; taking `abs` keeps the
     * elapsed time non-negative if the clock moves backwards.
     */
    var lastShowTime = 0L
    @JvmField
    var hasPendingHide = false

    var resultText: AppCompatTextView? = null
    var loadingView: LottieAnimationView? = null
    var countText: AppCompatTextView? = null
    @JvmField
    var resultContainer: ViewGroup? = null


    /**
     * If `getString` throws for a bad id, the text is null and nothing is shown; a toast appears
     * only while `resultContainer` is visible.
     */
    fun showToast(resId: Int) {
        val text = try {
            activity.getString(resId)
        } catch (e: Throwable) {
            null
        }
        if (text != null && resultContainer?.visibility == View.VISIBLE) {
            val toast = ToastUtils.currentToast
            ToastUtils.showIconToast(activity, activity.getString(resId), null)
        }
    }


    /**
     * `runnable` only controls the empty-query toast. With text present, `hideTask` is posted
     * whether or not a search actually started. Example: input "  abc " becomes "abc" and is
     * searched; input "   " trims to empty and shows a toast only when `runnable` is false.
     */
    fun performSearch(runnable: Boolean) {
        // Resets the engine before every attempt, even one that finds no engine or an empty query.
        getSearchEngine()?.reset()
        AppHelper.decodeString("", "")
        var key = getSearchEngine()
        if (key != null) {

            Logger2.log(AppHelper.decodeString("", "") + key)
            // A null Editable becomes "", so the emptiness check also covers the case with no
            // input view.
            val text = (searchInput?.text ?: "").toString().trim()
            if (!TextUtils.isEmpty(text)) {
                var requestId = searchTask
                if (requestId != null) {
                    val listener = object : StateListener {
                        // The panel is always hidden with the 500 ms rule (`immediate` = false).
                        // Results show the toolbar; no results queue a message.
                        override fun onStateChanged(hasResults: Boolean) {
                            Logger2.log(AppHelper.decodeString("", "") + hasResults)
                            hidePanel(false)
                            if (hasResults) {
                                setBarVisible(true)
                            } else {
                                showMessageDelayed(this@WpsSearch2Helper, 2131755609)
                            }
                        }

                    }
                    // This avoids starting a second search while the task still reports
                    // `searching`.
                    if (!requestId.searching) {
                        Log.d(requestId.tag, AppHelper.decodeString("", ""))
                        requestId.startSearch(
                            listener,
                            ActivityAction(3, key, text)
                        )
                    }
                }
                DebugSettings.provider.prepare(activity)
                handler.postDelayed(hideTask, 200L)
            } else {
                if (!runnable) {
                    showToast(2131755609)
                }
            }
        }
    }


    /**
     * Returns true only when the bar was visible and has now been dismissed. The queued message is
     * removed so it cannot appear after the panel closes.
     */
    fun dismissSearchPanel(): Boolean {
        if (searchBar?.visibility == View.VISIBLE) {
            cancelSearch()
            pendingHideTask?.let {
                handler.removeCallbacks(it)
                pendingHideTask = null
            }
            hidePanel(true)
            CommonUtils.logView(AppHelper.decodeString("", "") + NotificationTracker.getLabel(activity.fileCategory))
            return true
        }
        return false
    }

    /**
     * Removes any scheduled `hideTask` first. With `immediate` false, the bar is kept up at least
     * 500 ms after `lastShowTime`; for example, if it was shown 200 ms ago, the hide is posted in
     * 300 ms. Otherwise it hides now.
     */
    fun hidePanel(immediate: Boolean) {
        handler.removeCallbacks(hideTask)
        if (searchBar?.visibility == View.VISIBLE) {
            val elapsed = abs(System.currentTimeMillis() - lastShowTime)
            if (!immediate) {
                DebugSettings.provider.prepare(activity)
                if (elapsed < 500L) {
                    DebugSettings.provider.prepare(activity)
                    handler.postDelayed({ hidePanelNow() }, 500L - elapsed)
                    return
                }
            }
            hidePanelNow()
        }
    }

    /**
     * Returns early without an input view; clears focus, then asks the input method manager to
     * hide the keyboard for that window.
     */
    fun dismissKeyboard() {
        val input = searchInput ?: return
        input.clearFocus()
        (activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)
            ?.hideSoftInputFromWindow(input.windowToken, 0)
    }

    /**
     * Controls are re-enabled on hide, so the bar is usable the next time it opens.
     */
    fun hidePanelNow() {
        if (searchBar?.visibility == View.VISIBLE) {
            searchBar?.visibility = View.GONE
            upButton?.isEnabled = true
            downButton?.isEnabled = true
            searchInput?.isEnabled = true
            clearButton?.isEnabled = true
        }
    }



    /**
     * Does nothing without a task. Otherwise it sets the task's `cancelled` flag and scrolls the
     * engine to the top if an engine exists.
     */
    fun cancelSearch() {
        searchTask?.let { task ->
            val engine = getSearchEngine()
            Log.d(task.tag, AppHelper.decodeString("", ""))
            task.cancelled = true
            engine?.scrollToTop()
        }
    }


    /**
     * Despite its name, `immediate` chooses visibility: true makes the toolbar VISIBLE, false
     * makes it GONE.
     */
    fun setBarVisible(immediate: Boolean) {
        toolbar?.visibility = if (immediate) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Any exception along the chain is printed and turned into null, which callers treat as having
     * no engine.
     */
    fun getSearchEngine(): PageControl? {
        return try {
            activity.documentView?.session?.pageManager?.pageControl
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    companion object {

        /**
         * Applies the same 500 ms rule as `hidePanel`. If the bar is visible and was shown less
         * than 500 ms ago, a `ShowMessageRunnable` is stored in `pendingHideTask` and posted for
         * the rest of that time; for example, 120 ms elapsed gives a post in 380 ms. Otherwise the
         * toast is tried immediately.
         */
        @JvmStatic
        fun showMessageDelayed(helper: WpsSearch2Helper, messageResId: Int) {
            if (helper.searchBar?.visibility == View.VISIBLE) {
                val elapsed = abs(System.currentTimeMillis() - helper.lastShowTime)
                DebugSettings.provider.prepare(helper.activity)
                if (elapsed < 500L) {
                    helper.pendingHideTask = ShowMessageRunnable(helper, messageResId, 1)
                    DebugSettings.provider.prepare(helper.activity)
                    helper.handler.postDelayed(
                        helper.pendingHideTask!!,
                        500L - elapsed
                    )
                } else {
                    helper.showToast(messageResId)
                }
            } else {
                helper.showToast(messageResId)
            }
        }
    }

}
