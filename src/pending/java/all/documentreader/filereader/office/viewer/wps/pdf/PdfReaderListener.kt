package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import app.core2.AppHelper
import ads.AdManager
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.AppDataHolder
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSelectionHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.ZjPdfSearchHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import android.net.Uri
import android.os.Vibrator
import android.text.TextUtils
import androidx.core.content.ContextCompat
import callbacks.FrameVisibilityTask
import callbacks.PageIndexTask
import callbacks.PasswordDialogListener
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import common.SearchRangeParser
import dialogs.DialogBuilder
import dialogs.LinkDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.zj.pdfeditor.Hit
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import reader.ReaderListener
import search.SearchResultHolder
import tracking.ViewClickUtils

class PdfReaderListener(
    private val activity: JaldeTro2Activity,
    private val wrapper: PdfViewWrapper
) : ReaderListener {

    override fun onReset() {
    }
    override fun onTouchStart() {
        val viewer = activity
        val mode = viewer.topBarMode
        if (mode == JaldeTro2Activity.TopBarMode.Main) {
            this.onToggleTopBar()
        }
        val searchHelper = viewer.searchHelper
        if (searchHelper != null) {
            ZjPdfSearchHelper.SearchState.userInteracted = true
        }
    }

    override fun onPasswordRequired(core: ZjPDFCore) {
        val viewer = activity
        viewer.launch(Dispatchers.Main) {
            ViewClickUtils.trackClick(AppHelper.decodeString("", ""))
            val passwordDialogListener = PasswordDialogListener(core, viewer)
            val dialog = DialogBuilder.create(viewer, passwordDialogListener)
            viewer.passwordDialog = dialog
            dialog.show()
        }
    }

    override fun onLongPress() {
        val viewer = activity
        val mode = viewer.topBarMode
        if (mode == JaldeTro2Activity.TopBarMode.Main) {
            runCatching {
                (viewer.getSystemService(AppHelper.decodeString("", ""))
                    as Vibrator).vibrate(50L)
            }.onFailure { ErrorLogger.log(it, AppHelper.decodeString("", "")) }
            val current = activity
            if (current.isBackInProgress) {
                current.pendingBack = true
                this.onToggleTopBar()
            } else {
                current.showLongPressMenu()
            }
        }
    }

    override fun onLoadFinished() {
        val viewer = activity
        val pdfView = wrapper
        viewer.launch(Dispatchers.Main) {
            viewer.hideLoading()
            AdManager.instance.get(viewer).show()
            viewer.onPageShown(true)
            if (pdfView.getPageCount() == 1) {
                val switchHint = viewer.pageSwitchHint
                if (switchHint != null) {
                    switchHint.setVisibility(8)
                }
            } else {
                val switchHint = viewer.pageSwitchHint
                if (switchHint != null) {
                    switchHint.setVisibility(0)
                }
            }
            val readerView = pdfView.getReaderView()
            if (readerView != null) {
                val runnable = PdfViewerTask(viewer, 5)
                readerView.post(runnable)
            }
            viewer.setupReaderDisplay()
            pdfView.setCurrentPage(viewer.openCount)
        }
    }


    override fun onDocumentChanged() {
        val viewer = activity
        viewer.isRenderPending = true
        val rootLayout = viewer.rootView
        val task = PdfViewerTask(viewer, 15)
        rootLayout.postDelayed(task, 400L)
    }

    override fun onCoreInitFailed() {
        val viewer = activity
        viewer.launch(Dispatchers.Main) {
            viewer.hideLoading()
            if (viewer.hasFileModel) {
                val uri = viewer.fileUri
                uri?.path
            }
            viewer.showDialogFragment(2)
            viewer.onPageShown(false)
        }
    }

    override fun onSearchHitsUpdated(page: Int) {
        val searchHelper = activity.searchHelper
        if (searchHelper != null) {
            searchHelper.searchResultCount = 0L
            val holder = SearchResultHolder.instance
            if (holder != null) {
                val rects = holder.rects
                if (rects != null) {
                    searchHelper.searchResultCount = rects.size.toLong()
                }
            }
        }
    }

    override fun onToolbarVisibilityChanged(visible: Boolean) {
        val viewer = activity
        val layout = viewer.searchContainer
        if (layout != null) {
            val runnable = FrameVisibilityTask(viewer, visible, 0)
            layout.post(runnable)
        }
    }

    override fun onPageChanged(page: Int) {
        val viewer = activity
        val textView = viewer.pageNumberText
        if (textView != null) {
            val runnable = PageIndexTask(viewer, page, 1)
            textView.post(runnable)
        }
        val searchHelper = viewer.searchHelper
        if (searchHelper != null) {
            searchHelper.lastUpdateTime = System.currentTimeMillis()
            val searchBar = searchHelper.searchBar
            if (searchBar != null && searchBar.visibility == 0) {
                val isSearchActive = searchHelper.isSearchActive
                if (isSearchActive) {
                    val readerView = searchHelper.readerView
                    if (readerView != null) {
                        val g = readerView.g
                        if (!g) {
                            val userInteracted = ZjPdfSearchHelper.SearchState.userInteracted
                            if (userInteracted) {
                                val searchInput = searchHelper.searchInput
                                if (searchInput != null) {
                                    val text = searchInput.text.toString()
                                    val isTextEmpty = TextUtils.isEmpty(text)
                                    if (!isTextEmpty) {
                                        AppHelper.decodeString("", "")
                                        val range = SearchRangeParser.parse(
                                            searchHelper.context,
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
                                            val currentIndex = searchHelper.currentMatchIndex
                                            val lastPage =
                                                ZjPdfSearchHelper.SearchState.lastPage
                                            if (lastPage > -1L && currentIndex > -1L) {
                                                query.append(lastPage)
                                                    .append(
                                                        AppHelper.decodeString(
                                                            "",
                                                            ""
                                                        )
                                                    )
                                                    .append(searchHelper.currentMatchIndex)
                                                    .append(
                                                        AppHelper.decodeString(
                                                            "",
                                                            ""
                                                        )
                                                    )
                                                    .append(searchHelper.searchResultCount)
                                                AppHelper.decodeString("", "")
                                            }

                                            val builtQuery = query.toString()
                                            val tempResult =
                                                SearchRangeParser.parse(searchHelper.context, builtQuery)
                                            if (tempResult != null) {
                                                AppHelper.decodeString("", "")
                                                tempResult.contentToString()
                                            }

                                        } else if (range.size == 3) {
                                            AppHelper.decodeString("", "")
                                            matchPage = range[0].toInt()
                                            matchIndex = range[1].toInt()
                                        }

                                        if (-1 != matchPage && matchPage == page && -1 != matchIndex) {
                                            AppHelper.decodeString("", "")
                                            searchHelper.currentMatchIndex = matchIndex.toLong()
                                            searchHelper.resetSearch()
                                            SearchResultHolder.instance = null
                                            searchHelper.moveToMatch(1, true)
                                        } else {
                                            AppHelper.decodeString("", "")
                                            searchHelper.currentMatchIndex = -1L
                                            val searchReaderView = searchHelper.readerView
                                            if (searchReaderView != null) {
                                                searchReaderView.setCurrentSearchBoxIdx(-1L)
                                            }
                                            AppHelper.decodeString("", "")
                                            SearchResultHolder.instance = null
                                            searchHelper.moveToMatch(
                                                if (ZjPdfSearchHelper.SearchState.lastPage <= page) 1 else -1,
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
            ZjPdfSearchHelper.SearchState.lastPage = page.toLong()
        }
    }

    override fun onAnnotationStateChanged(selectedCount: Int, annotationCount: Int) {
        val viewer = activity
        viewer.onSelectionChanged(selectedCount, annotationCount)
        if (selectedCount == 0 && annotationCount == 0) {
            val dataHolder = AppDataHolder
            if (!dataHolder.get(viewer).isHintShown()) {
                dataHolder.get(viewer).setHintShown(true)
                val view = viewer.hintView
                if (view != null) {
                    view.setVisibility(8)
                }
            }
        }
        viewer.hasSelection = annotationCount > 0
        val imageView = viewer.annotIcon
        if (imageView != null) {
            imageView.setColorFilter(
                if (annotationCount > 0) ContextCompat.getColor(viewer, R.color.text_color) else ContextCompat.getColor(
                    viewer,
                    R.color.pdf_edit_enable_tab
                )
            )
        }
        val current = activity
        val textView = current.annotText
        if (textView != null) {
            textView.setTextColor(
                if (annotationCount > 0) ContextCompat.getColor(current, R.color.text_color) else ContextCompat.getColor(
                    current,
                    R.color.pdf_edit_enable_tab
                )
            )
        }
        viewer.refreshToolbar()
    }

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
                        val dialog = LinkDialog.create(viewer, displayUrl, linkCallback)
                        viewer.linkDialog = dialog
                        dialog.show()
                    }
                }
            }
        }
    }
    override fun onCoreLoaded(core: ZjPDFCore) {
        val viewer = activity
        viewer.pdfCore = core
        viewer.selectionHelper = PdfSelectionHelper(core, viewer)
    }


    override fun onSearchOpened() {
        val viewer = activity
        val searchHelper = viewer.searchHelper
        if (searchHelper != null) {
            ZjPdfSearchHelper.SearchState.userInteracted = true
        }
        viewer.showSearchBar()
    }

    override fun onSearchClosed() {
        val viewer = activity
        val searchHelper = viewer.searchHelper
        if (searchHelper != null) {
            ZjPdfSearchHelper.SearchState.userInteracted = true
        }
        viewer.hideSearchBar()
    }

    override fun onToggleTopBar() {
        this.activity.toggleTopBar()
    }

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

    override fun onScrollRatioChanged(ratio: Float) {
        val viewer = activity
        if (viewer.isScrollTracking && !viewer.isRenderPending) {
            val lastRatio = viewer.lastScrollRatio
            if (!(lastRatio < 0.0f) && !(lastRatio > 1.0f)) {
                val delta = ratio - lastRatio
                if (viewer.skipScrollOnce) {
                    viewer.skipScrollOnce = false
                } else {
                    if (delta < 0.0f && ratio == 0.0f && viewer.isBackInProgress) {
                        viewer.toggleTopBar()
                    }
                }
            }
        }
        viewer.lastScrollRatio = ratio
    }

    override fun onReaderViewAttached(readerView: PDFReaderView) {
        AppHelper.decodeString("", "")
        readerView.setLinksEnable(true)
        val viewer = activity
        val pdfCore = viewer.pdfCore
        if (pdfCore != null) {
            val searchHelper = viewer.searchHelper
            searchHelper?.attach(pdfCore, readerView)
        }
        activity.attachReaderView(readerView)
    }
}
