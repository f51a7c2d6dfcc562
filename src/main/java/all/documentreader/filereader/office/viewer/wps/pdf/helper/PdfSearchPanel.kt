/*
 * Drives the in-document search UI: the text input, next, previous, clear and close buttons, and a
 * loading overlay with a Lottie animation. The lateinit views and activity must be assigned before
 * setupSearch, which creates the SearchTask and wires every listener; searchFirst and searchNext
 * then read the input and start the task from the displayed page. scheduleShow shows the overlay
 * after 200 ms, disabling the controls, and hideWithDelay keeps it up for at least 500 ms before
 * hidePanel enables them again. State and MatchState are singletons shared by every panel
 * instance.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper.PdfCallbackReaderView
import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import app.util4.CommonUtils
import app.dialog.ClickDispatcher
import inputs.SearchInputClickListener
import lib.pdfeditor.ReaderView
import lib.pdfeditor.SearchTask
import lib.pdfeditor.ZjPDFCore
import app.ui.clicks.ClickRouter
import search.SearchResults
import lib.zj.pdfeditor.PageView
import app.util3.StatusBarUtils
import strings.AppHelper
import tips.TipHelper

class PdfSearchPanel {
    companion object {
        init {
            AppHelper.decodeString("", "")
        }

        const val noFlags = 0
    }

    /**
     * Read by almost every method; using the panel before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: JaldeTro2Activity
    @JvmField var handler: Handler? = null
    @JvmField var viewWrapper: PdfCallbackReaderView? = null
    @JvmField var searchActive = false
    /**
     * Set from the found flag in updateState; onSearchFinished uses it to choose which toast to
     * show.
     */
    @JvmField var resultsShown = false
    @JvmField var searchBarView: View? = null
    lateinit var clearButton: AppCompatImageView
    @JvmField var searchPanel: View? = null
    lateinit var nextButton: AppCompatImageView
    lateinit var prevButton: AppCompatImageView
    lateinit var searchInput: InterceptBackEventEditText
    @JvmField var searchPanelLayout: ViewGroup? = null
    lateinit var resultText: AppCompatTextView
    lateinit var loadingView: LottieAnimationView
    lateinit var closeButton: AppCompatImageView
    /**
     * True while the last reported state is 0 (search under way).
     */
    @JvmField var waitingForResults = false
    @JvmField var lastQueryMillis = 0L
    /**
     * Stamped by ShowPanelRunnable when the overlay appears; hideWithDelay measures the 500 ms
     * minimum display time from here.
     */
    @JvmField var shownAtMillis = 0L
    @JvmField var hideRunnable: SearchHighlightRunnable? = null
    @JvmField var searchTask: SearchTask? = null
    @JvmField var query: String? = null
    @JvmField var lastSearchTime = 0L
    @JvmField var queryBuilder: StringBuilder? = null
    @JvmField var pendingDelay: Long = 0
    /**
     * When null, scheduleShow does nothing and the overlay is never shown.
     */
    @JvmField var showRunnable: ShowPanelRunnable? = null
    @JvmField var resultCount = 0L
    @JvmField var currentIndex = -1L
    @JvmField var lastPageChangeTime = 0L

    // the whole-document search behind the previous-result button: under way, done
    @JvmField var searching = false
    @JvmField var searched = false
    val pdfView: PdfCallbackReaderView? get() = viewWrapper
    val startTime: Long get() = lastQueryMillis

    /**
     * A singleton, so these flags are shared by all panels; stopSearch clears running.
     */
    object State {
        @JvmField var running = false
        @JvmField var resultId = 0L
    }

    /**
     * Cancels the task and clears both running flags but leaves the overlay as it is; hiding is
     * done by hidePanel or hideWithDelay.
     */
    fun stopSearch() {
        searchTask?.cancelSearch()
        searching = false
        State.running = false
    }

    /** state 0: under way, 1: over; [found] whether it has hits. */
    fun updateState(state: Int, found: Boolean) {
        // Any state other than 0 counts as finished.
        waitingForResults = state == 0
        resultsShown = found
    }

    fun onSearchFinished() {
        // The hide honours the 500 ms minimum, and the toast reports whether the finished search
        // found hits.
        hideWithDelay(false)
        showSearchMessage(resultsShown)
    }

    /** Marks the current hit's boxes on [page] when it shows the page of that hit. */
    fun attachPage(core: ZjPDFCore, page: PageView) {
        val result = SearchResults.current ?: return
        // The query check stops boxes from an earlier query being drawn after the input text has
        // changed.
        if (result.page == page.page && searchInput.text.toString() == result.query) {
            page.setSearchBoxes(result.rects)
        }
    }

    /**
     * Returns true only when the overlay was visible; the search is then cancelled and the overlay
     * hidden at once, with no 500 ms minimum.
     */
    fun hideIfShowing(): Boolean {
        val panel = searchPanelLayout
        if (panel != null && panel.visibility == View.VISIBLE) {
            searchTask?.cancelSearch()
            hidePanel()
            hideRunnable?.let {
                handler?.removeCallbacks(it)
                hideRunnable = null
            }
            CommonUtils.logView(AppHelper.decodeString("", ""))
            return true
        }
        return false
    }

    fun showTip() {
        val activity1 = activity
        TipHelper.show(activity1, "")
    }


    /**
     * Undoes ShowPanelRunnable by enabling the same five controls it disabled. A call while the
     * overlay is not visible changes nothing.
     */
    fun hidePanel() {
        val panel = searchPanelLayout
        if (panel != null && panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            nextButton.isEnabled = true
            prevButton.isEnabled = true
            searchInput.isEnabled = true
            clearButton.isEnabled = true
            activity.actionTextView?.isEnabled = true
        }
    }

    /**
     * The 200 ms delay together with hideWithDelay removing showRunnable means a search that ends
     * within 200 ms never shows the overlay.
     */
    fun scheduleShow() {
        DebugSettings.get(activity)
        showRunnable?.let {
            handler?.postDelayed(it, 200)
        }
    }
    fun hideWithDelay(forceCancel: Boolean) {
        // Drops a show that is still pending; the overlay is then not visible, so nothing further
        // happens.
        handler?.removeCallbacks(showRunnable)
        val panel = searchPanelLayout
        if (panel != null && panel.visibility == View.VISIBLE) {
            // abs keeps the elapsed time non-negative if the wall clock moved backwards.
            val elapsed = Math.abs(System.currentTimeMillis() - shownAtMillis)
            if (!forceCancel) {
                DebugSettings.get(activity)
                // Example: shown 120 ms ago, so the hide is posted for 500 − 120 = 380 ms later
                // and the method returns without hiding.
                if (elapsed < 500) {
                    val hideDelayed = SearchResultRunnable(this, 0)
                    val profileProvider = DebugSettings
                    profileProvider.get(activity)
                    handler?.postDelayed(hideDelayed, 500 - elapsed)
                    return
                }
            }
            // Reached with forceCancel true, or once 500 ms or more have passed.
            hidePanel()
        }
    }

    fun hideKeyboard() {
        val activity1 = activity
        // A failure to get the service or to hide is printed and ignored, so a search can still
        // start.
        try {
            val imm = activity1.getSystemService(AppHelper.decodeString("", "")) as InputMethodManager?
            imm?.hideSoftInputFromWindow(activity1.window.decorView.windowToken, 0)
            StatusBarUtils.hideNavigationBar(activity1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call replaces searchTask and the listeners. It also stores core and this in
     * SearchEngine's shared fields, so the most recently set-up panel is the one held there.
     */
    fun setupSearch(core: ZjPDFCore?, wrapper: PdfCallbackReaderView?) {
        viewWrapper = wrapper
        val activity1 = activity
        searchTask = ZjPdfSearch2Helper2(this, activity1, core)
        finder.SearchEngine.core = core
        finder.SearchEngine.panel = this
        val uiMode = activity1.resources.configuration.uiMode
        // Night mode is read once here and passed to the input listeners; they keep that value
        // until setupSearch runs again.
        val isNightMode = (uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES

        searchInput.setOnClickListener(SearchInputClickListener(this, isNightMode))
        searchInput.setOnBackKeyClickListener(KeyboardBackListener(this, isNightMode))
        searchInput.addTextChangedListener(SearchTextWatcher(this))
        searchInput.setOnEditorActionListener(SearchSubmitListener(this))
        clearButton.setOnClickListener(SearchClearListener(this))
        // SearchNavClickListener steps back (-1), ClickRouter 8 forward (+1)
        nextButton.setOnClickListener(ClickRouter(this, 8))
        prevButton.setOnClickListener(SearchNavClickListener(this, 1))
        closeButton.setOnClickListener(ClickDispatcher(this,29))
    }

    fun resetSearch() {
        searchPanel?.visibility = View.GONE
        searchActive = false
        resultsShown = false
        searchTask?.cancelSearch()
        // forceCancel true hides at once instead of waiting out the 500 ms minimum.
        hideWithDelay(true)
        hideRunnable?.let {
            handler?.removeCallbacks(it)
            hideRunnable = null
        }
    }

    /**
     * Returns without searching when no reader view is attached. direction and restart pass
     * through unchanged, and startFrom is the current result's page, or -1 when there is no
     * current result.
     */
    fun searchNext(direction: Int, restart: Boolean) {
        AppHelper.decodeString("", "")
        hideKeyboard()

        val wrapper: ReaderView = viewWrapper ?: return
        val currentPage = wrapper.getDisplayedViewIndex()
        val searchResults = SearchResults.current
        val startFrom = if (searchResults != null) searchResults.page else -1

        if (searchResults != null) {
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
        }

        searchTask?.startSearch(
            searchInput.text.toString(),
            direction,
            currentPage,
            startFrom,
            restart
        )
    }

    /**
     * Always searches forward (1) from the displayed page with no previous result page (-1) and no
     * restart, and saves the text as query.
     */
    fun searchFirst() {
        hideKeyboard()

        val wrapper: ReaderView = viewWrapper ?: return
        val currentPage = wrapper.getDisplayedViewIndex()

        AppHelper.decodeString("", "")
        query = searchInput.text.toString()
        searchTask?.startSearch(
            searchInput.text.toString(),
            1,
            currentPage,
            -1,
            false
        )
    }

    /**
     * Picks one of two string resources by found and shows it as a toast through the activity.
     */
    fun showSearchMessage(found: Boolean) {
        val activity1: Context = activity
        if (found) {
            val message = activity1.getString(2131755605)
            val pdfActivity: JaldeTro2Activity? = activity
            pdfActivity?.showToast(message, null)
        } else {
            val message = activity1.getString(2131755609)
            val pdfActivity: JaldeTro2Activity? = activity
            pdfActivity?.showToast(message, null)
        }
    }

    /**
     * Does nothing if searchPanelLayout is null. Otherwise it shows the overlay, disables input
     * and navigation so the user cannot start another search, and records the time hideWithDelay
     * checks.
     */
    class ShowPanelRunnable(private val panel: PdfSearchPanel) : Runnable {
        override fun run() {
            val panelLayout = panel.searchPanelLayout
            if (panelLayout != null) {
                panelLayout.visibility = View.VISIBLE
                panel.loadingView.playAnimation()
                panel.nextButton.isEnabled = false
                panel.prevButton.isEnabled = false
                panel.searchInput.isEnabled = false
                panel.clearButton.isEnabled = false
                panel.activity.actionTextView?.isEnabled = false
                panel.shownAtMillis = System.currentTimeMillis()

                CommonUtils.logView(AppHelper.decodeString("", ""))
            }
        }
    }
    /**
     * Shared singleton state; the -1 values are the starting values before any match is recorded.
     */
    object MatchState {
        @JvmField var lastMatchIndex = -1L
        @JvmField var matchFound = false
        @JvmField var lastPage = -1L
    }
}
