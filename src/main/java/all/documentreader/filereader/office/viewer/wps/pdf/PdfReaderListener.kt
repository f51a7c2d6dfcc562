/*
 * Turns reader-engine events into changes on the viewer activity and its search panel. UI work is
 * either launched on Dispatchers.Main from the activity or posted as a runnable to a view, so it
 * runs on the main thread. State is shared through activity fields such as topBarMode, isZooming
 * and lastScrollProgress, and through the global PdfSearchPanel.MatchState and
 * SearchResults.current. onCoreLoaded must store the core before onReaderViewAttached runs, or
 * search setup is skipped. onPageChanged relies on matchFound being set by touch or search events.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import app.core2.AppHelper
import ads.AdManager
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfAlertHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfCallbackReaderView
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import android.app.AlertDialog
import android.net.Uri
import android.os.Vibrator
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.dialog.ConfirmLinkDialog
import app.dialog.PasswordDialog
import app.util4.CommonUtils
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import handlers.LoadFinishRunnable
import handlers.PageRunnable
import handlers.PasswordCallback
import handlers.ToolbarRunnable
import handlers.ZoomEndRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.zj.pdfeditor.Hit
import lib.zj.pdfeditor.PDFReaderView
import lib.zj.pdfeditor.ZjPDFCore
import pdfcore.SearchResults
import reader.ReaderListener
import settings.ViewerSettings
import store.SearchStateStore

class PdfReaderListener(
    private val activity: JaldeTro2Activity,
    private val wrapper: PdfViewWrapper
) : ReaderListener {

    override fun onReset() {
    }
    /**
     * A touch in Main mode toggles the top bar. matchFound is set whenever a search panel exists,
     * which lets a later onPageChanged re-run its search position check.
     */
    override fun onTouchStart() {
        val viewer = activity
        val mode = viewer.topBarMode
        if (mode == JaldeTro2Activity.TopBarMode.Main) {
            this.onToggleTopBar()
        }
        val searchHelper = viewer.searchPanel
        if (searchHelper != null) {
            PdfSearchPanel.MatchState.matchFound = true
        }
    }

    /**
     * The dialog is created and shown on the main thread and kept in passwordDialog;
     * PasswordCallback receives both the core and the activity.
     */
    override fun onPasswordRequired(core: ZjPDFCore) {
        val viewer = activity
        viewer.launch(Dispatchers.Main) {
            CommonUtils.logView(AppHelper.decodeString("", ""))
            val passwordDialogListener = PasswordCallback(core, viewer)
            val dialog = PasswordDialog.Factory.create(viewer, passwordDialogListener)
            viewer.passwordDialog = dialog
            dialog.show()
        }
    }

    /**
     * A long press acts only in Main mode. Vibration errors, such as a missing service or a failed
     * cast, are logged instead of thrown; then autoHideBars decides between toggling the bars and
     * opening the edit menu.
     */
    override fun onLongPress() {
        val viewer = activity
        val mode = viewer.topBarMode
        if (mode == JaldeTro2Activity.TopBarMode.Main) {
            runCatching {
                (viewer.getSystemService(AppHelper.decodeString("", ""))
                    as Vibrator).vibrate(50L)
            }.onFailure { ErrorLogger.log(it, AppHelper.decodeString("", "")) }
            val current = activity
            if (current.autoHideBars) {
                this.onToggleTopBar()
            } else {
                current.showEditMenu()
            }
        }
    }

    /**
     * On the main thread this hides loading, shows the ad and reports success, then sets page
     * navigation to GONE (8) for a one-page document and VISIBLE (0) otherwise. LoadFinishRunnable
     * is posted only when a reader view exists, and initialPage is applied after restoreState.
     */
    override fun onLoadFinished() {
        val viewer = activity
        val pdfView = wrapper
        viewer.launch(Dispatchers.Main) {
            viewer.hideLoading()
            AdManager.instance.get(viewer).show()
            viewer.onLoadResult(true)
            if (pdfView.getPageCount() == 1) {
                val switchHint = viewer.pageNavView
                if (switchHint != null) {
                    switchHint.setVisibility(8)
                }
            } else {
                val switchHint = viewer.pageNavView
                if (switchHint != null) {
                    switchHint.setVisibility(0)
                }
            }
            val readerView = pdfView.getReaderView()
            if (readerView != null) {
                val runnable = LoadFinishRunnable(4, viewer)
                readerView.post(runnable)
            }
            viewer.restoreState()
            pdfView.getReaderView()?.setDisplayedViewIndex(viewer.initialPage)
        }
    }


    /**
     * Setting isZooming makes onScrollRatioChanged skip its bar handling. ZoomEndRunnable is
     * posted 400 ms later, and nothing is posted if rootView is null.
     */
    override fun onDocumentChanged() {
        val viewer = activity
        viewer.isZooming = true
        val rootLayout = viewer.rootView
        val task = ZoomEndRunnable(2, viewer)
        rootLayout?.postDelayed(task, 400L)
    }

    /**
     * On the main thread the failure path hides loading, reports load state 2 and passes a failed
     * load result.
     */
    override fun onCoreInitFailed() {
        val viewer = activity
        viewer.launch(Dispatchers.Main) {
            viewer.hideLoading()
            if (viewer.openedFromUri) {
                val uri = viewer.fileUri
                uri?.path
            }
            viewer.reportLoadState(2)
            viewer.onLoadResult(false)
        }
    }

    /**
     * resultCount is cleared first, so it stays 0 when there are no current results or no rects;
     * otherwise it becomes the rect count.
     */
    override fun onSearchHitsUpdated(page: Int) {
        val searchHelper = activity.searchPanel
        if (searchHelper != null) {
            searchHelper.resultCount = 0L
            val holder = SearchResults.current
            if (holder != null) {
                val rects = holder.rects
                if (rects != null) {
                    searchHelper.resultCount = rects.size.toLong()
                }
            }
        }
    }

    /**
     * Posts the visibility change onto the toolbar container; with no container the event is
     * dropped.
     */
    override fun onToolbarVisibilityChanged(visible: Boolean) {
        val viewer = activity
        val layout = viewer.toolbarContainer
        if (layout != null) {
            val runnable = ToolbarRunnable(viewer, visible, 0)
            layout.post(runnable)
        }
    }

    /**
     * Updates the page indicator first. Then, for a visible and active search panel outside edit
     * mode, with matchFound set and a non-empty query, it matches the current search hit to the
     * newly shown page.
     */
    override fun onPageChanged(page: Int) {
        val viewer = activity
        val textView = viewer.pageIndicator
        if (textView != null) {
            val runnable = PageRunnable(viewer, page, 1)
            textView.post(runnable)
        }
        val searchHelper = viewer.searchPanel
        if (searchHelper != null) {
            searchHelper.lastPageChangeTime = System.currentTimeMillis()
            val searchBar = searchHelper.searchPanel
            // Visibility 0 is View.VISIBLE.
            if (searchBar != null && searchBar.visibility == 0) {
                val isSearchActive = searchHelper.searchActive
                if (isSearchActive) {
                    val readerView = searchHelper.viewWrapper
                    if (readerView != null) {
                        val g = readerView.isInEditMode
                        if (!g) {
                            val userInteracted = PdfSearchPanel.MatchState.matchFound
                            if (userInteracted) {
                                val searchInput = searchHelper.searchInput
                                if (searchInput != null) {
                                    val text = searchInput.text.toString()
                                    val isTextEmpty = TextUtils.isEmpty(text)
                                    if (!isTextEmpty) {
                                        AppHelper.decodeString("", "")
                                        // Reads the stored search state. When it is a
                                        // three-element array, its first two values are taken as
                                        // the match page and the match index.
                                        val range = SearchStateStore.sync(
                                            searchHelper.activity,
                                            null as String?
                                        )
                                        AppHelper.decodeString("", "")
                                        if (range != null) {
                                            range.contentToString()
                                        } else {
                                            AppHelper.decodeString("", "")
                                        }

                                        var matchPage = -1
                                        var matchIndex = -1

                                        // With no stored state, a query string is built from
                                        // lastPage, currentIndex and resultCount joined by decoded
                                        // separators, and handed to SearchStateStore.sync. The
                                        // values are added only when both lastPage and
                                        // currentIndex are non-negative. matchPage stays -1, so
                                        // the else branch below runs.
                                        if (range == null) {
                                            var query = searchHelper.queryBuilder
                                            if (query == null) {
                                                query = StringBuilder()
                                                searchHelper.queryBuilder = query
                                            }
                                            query.setLength(0)
                                            AppHelper.decodeString(
                                                "",
                                                ""
                                            )
                                            AppHelper.decodeString("", "")
                                            val currentIndex = searchHelper.currentIndex
                                            val lastPage =
                                                PdfSearchPanel.MatchState.lastPage
                                            if (lastPage > -1L && currentIndex > -1L) {
                                                query.append(lastPage)
                                                    .append(
                                                        AppHelper.decodeString(
                                                            "",
                                                            ""
                                                        )
                                                    )
                                                    .append(searchHelper.currentIndex)
                                                    .append(
                                                        AppHelper.decodeString(
                                                            "",
                                                            ""
                                                        )
                                                    )
                                                    .append(searchHelper.resultCount)
                                                AppHelper.decodeString("", "")
                                            }

                                            val builtQuery = query.toString()
                                            val tempResult =
                                                SearchStateStore.sync(searchHelper.activity, builtQuery)
                                            if (tempResult != null) {
                                                AppHelper.decodeString("", "")
                                                tempResult.contentToString()
                                            }

                                        } else if (range.size == 3) {
                                            AppHelper.decodeString("", "")
                                            matchPage = range[0].toInt()
                                            matchIndex = range[1].toInt()
                                        }

                                        // Example: stored state [3, 5, 12] with page 3 sets
                                        // currentIndex to 5, calls resetSearch, clears
                                        // SearchResults.current and calls searchNext with 1. Any
                                        // other page clears the selected box and searches with 1
                                        // if lastPage is at or before the page, or -1 otherwise;
                                        // lastPage 5 with page 2 gives -1.
                                        if (-1 != matchPage && matchPage == page && -1 != matchIndex) {
                                            AppHelper.decodeString("", "")
                                            searchHelper.currentIndex = matchIndex.toLong()
                                            searchHelper.resetSearch()
                                            SearchResults.current = null
                                            searchHelper.searchNext(1, true)
                                        } else {
                                            AppHelper.decodeString("", "")
                                            searchHelper.currentIndex = -1L
                                            val searchReaderView = searchHelper.viewWrapper
                                            if (searchReaderView != null) {
                                                searchReaderView.setCurrentSearchBoxIdx(-1L)
                                            }
                                            AppHelper.decodeString("", "")
                                            SearchResults.current = null
                                            searchHelper.searchNext(
                                                if (PdfSearchPanel.MatchState.lastPage <= page) 1 else -1,
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // lastPage is updated only after the comparison above, so the direction check sees the
            // previously shown page. It runs whenever a search panel exists.
            PdfSearchPanel.MatchState.lastPage = page.toLong()
        }
    }

    /**
     * Forwards the counts to the activity. When both are zero and the edit hint has never been
     * shown, the hint is marked shown and its view is set to GONE (8). actionEnabled and the icon
     * and label colors depend only on annotationCount being above zero, and refreshToolbar runs
     * last.
     */
    override fun onAnnotationStateChanged(selectedCount: Int, annotationCount: Int) {
        val viewer = activity
        viewer.updateEditState(selectedCount, annotationCount)
        if (selectedCount == 0 && annotationCount == 0) {
            val dataHolder = ViewerSettings
            if (!dataHolder.get(viewer).isEditHintShown()) {
                dataHolder.get(viewer).setEditHintShown()
                val view = viewer.hintView
                if (view != null) {
                    view.setVisibility(8)
                }
            }
        }
        viewer.actionEnabled = annotationCount > 0
        val imageView = viewer.actionIcon
        if (imageView != null) {
            imageView.setColorFilter(
                if (annotationCount > 0) ContextCompat.getColor(viewer, R.color.edit_action_enabled) else ContextCompat.getColor(
                    viewer,
                    R.color.edit_action_disabled
                )
            )
        }
        val current = activity
        val textView = current.actionLabel
        if (textView != null) {
            textView.setTextColor(
                if (annotationCount > 0) ContextCompat.getColor(current, R.color.edit_action_enabled) else ContextCompat.getColor(
                    current,
                    R.color.edit_action_disabled
                )
            )
        }
        viewer.refreshToolbar()
    }

    /**
     * Only a non-empty link, on an activity that is neither finishing nor destroyed, opens the
     * confirmation dialog.
     */
    override fun onLinkTapped(url: String?) {
        val link = url
        if (!TextUtils.isEmpty(link)) {
            val viewer = activity
            if (!viewer.isFinishing) {
                if (!viewer.isDestroyed) {
                    if (link != null) {
                        AppHelper.decodeString(
                            "",
                            ""
                        )
                        // The dialog shows a shortened form built from the scheme, the host and,
                        // when the path is non-empty, a decoded suffix. If parsing throws, the raw
                        // link is shown instead, and OpenLinkCallback still receives the full
                        // link.
                        val displayUrl = try {
                            val parsedUri = Uri.parse(link)
                            "${parsedUri.scheme}${
                                AppHelper.decodeString(
                                    "",
                                    ""
                                )
                            }${parsedUri.host}${
                                if (TextUtils.isEmpty(
                                        parsedUri.path
                                    )
                                ) "" else AppHelper.decodeString("", "")
                            }"
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            link
                        }
                        val linkCallback = OpenLinkCallback(viewer, link)
                        val dialog = ConfirmLinkDialog.Launcher.create(viewer, displayUrl, linkCallback)
                        viewer.linkDialog = dialog
                        dialog.show()
                    }
                }
            }
        }
    }
    /**
     * Stores the core and a PdfAlertHelper bound to it, to the activity and to a new
     * AlertDialog.Builder. onReaderViewAttached needs pdfCore to be set before it can wire up
     * search.
     */
    override fun onCoreLoaded(core: ZjPDFCore) {
        val viewer = activity
        viewer.pdfCore = core
        viewer.coreHelper = PdfAlertHelper().also {
            it.core = core
            it.context = viewer
            it.alertBuilder = AlertDialog.Builder(viewer)
        }
    }


    /**
     * Setting matchFound here and in onSearchClosed enables the page-change search check before
     * the view mode switches.
     */
    override fun onSearchOpened() {
        val viewer = activity
        val searchHelper = viewer.searchPanel
        if (searchHelper != null) {
            PdfSearchPanel.MatchState.matchFound = true
        }
        viewer.setViewMode(JaldeTro2Activity.ViewMode.SEARCH)
    }

    override fun onSearchClosed() {
        val viewer = activity
        val searchHelper = viewer.searchPanel
        if (searchHelper != null) {
            PdfSearchPanel.MatchState.matchFound = true
        }
        viewer.exitSearchMode()
    }

    override fun onToggleTopBar() {
        this.activity.toggleTopBar()
    }

    /**
     * In Annot mode only an annotation hit switches to Delete; in Delete mode any hit returns to
     * Annot; other modes ignore hits.
     */
    override fun onHitTested(hit: Hit) {

        val activityState: JaldeTro2Activity.TopBarMode = activity.topBarMode
        when (activityState) {
            JaldeTro2Activity.TopBarMode.Annot -> {
                if (hit == Hit.Annotation) {
                    activity.setTopBarMode(JaldeTro2Activity.TopBarMode.Delete)
                }
            }

            JaldeTro2Activity.TopBarMode.Delete -> {
                activity.setTopBarMode(JaldeTro2Activity.TopBarMode.Annot)
            }

            else -> {}
        }
    }

    /**
     * Handled only while scroll tracking is on and isZooming is false, and only when the previous
     * ratio lies within 0 to 1. A previous value outside that range just records the new ratio.
     * skipNextProgress swallows one event. Example: last 0.2 and new 0.0 give delta -0.2, which
     * toggles the bars when autoHideBars is on.
     */
    override fun onScrollRatioChanged(ratio: Float) {
        val viewer = activity
        if (viewer.isScrollTracking && !viewer.isZooming) {
            val lastRatio = viewer.lastScrollProgress
            if (!(lastRatio < 0.0f) && !(lastRatio > 1.0f)) {
                val delta = ratio - lastRatio
                if (viewer.skipNextProgress) {
                    viewer.skipNextProgress = false
                } else {
                    if (delta < 0.0f && ratio == 0.0f && viewer.autoHideBars) {
                        viewer.toggleTopBar()
                    }
                }
            }
        }
        // The new ratio is recorded on every call, including skipped and zooming ones.
        viewer.lastScrollProgress = ratio
    }

    /**
     * Enables link taps. Search is set up only once a core is loaded, and a reader view that is
     * not a PdfCallbackReaderView is passed as null. The activity is given the view in every case.
     */
    override fun onReaderViewAttached(readerView: PDFReaderView) {
        AppHelper.decodeString("", "")
        readerView.setLinksEnable(true)
        val viewer = activity
        val pdfCore = viewer.pdfCore
        if (pdfCore != null) {
            val searchHelper = viewer.searchPanel
            searchHelper?.setupSearch(pdfCore, readerView as? PdfCallbackReaderView)
        }
        activity.attachReaderView(readerView)
    }
}
