/*
 * Opens a PDF in the PDF core off the main thread, shows its pages through a view wrapper, and
 * keeps the mutable state that the tool bars, panels, search bar, dialogs and helper tasks read
 * and set. Loading goes initData → loadPdf → either the listener's password or failure callback,
 * or setupCore → onCoreLoaded, which marks the view ready and posts any task that runWhenReady
 * parked. Mode changes go through setViewMode and setEditMode, which set the reader view's mode
 * and then work out the visibility of the edit bar, search bar, bottom bar and undo/redo strip
 * from mode, viewMode, editMode and fullScreen. Many members are aliases that read one shared
 * field, so callers that use different names see the same state. The companion holds static entry
 * points for starting the screen, ending a save and setting small pieces of state.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.organize.PDFOrganizeActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import all.documentreader.filereader.office.viewer.view.SplashProgressView
import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.PdfViewerListener
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfAlertHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import android.lib.fontlib.views.JaldeTroFontsManagerView
import font.viewmodel.JaldeTroFontViewModel
import jaldetro.PdfDocumentOpenCallback
import lib.zj.editor.EditorView
import pdfview.TextActionPopup
import all.documentreader.filereader.office.viewer.wps.pdf.PdfReaderListener
import reader.ReaderListener
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.core2.AppHelper
import app.dialog.JaldeTroDialog
import app.dialog.PageNumberDialog
import app.pdf.edit.JaldeTroColorAdapter
import app.ui.dialogs.MessageDialog
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.PDFListener
import lib.zj.pdfeditor.PageView
import model.FileItem
import dialog.GridPreviewDialog
import all.documentreader.filereader.office.viewer.wps.thumbnail.adapter.ThumbnailAdapter
import preview.OnPageClickListener
import preview.ThumbnailInfo

/**
 * The PDF viewer and editor: opens the file in the PDF core, shows its pages in [PdfViewWrapper],
 * and holds the state that its tool bars, panels, dialogs and tasks read and change.
 * `PDFViewerActivity`, `PDFViewer2Activity` and `JaldeTroActivity` are other names of this screen.
 */
class JaldeTro2Activity : BaseViewer2Activity(), PDFListener, listeners.UnReDoStateListener,
    lib.pdfeditor.PDFPageView.EditorCallback {

    /**
     * setViewMode(Mode) maps SELECT to the reader view's Copy mode and every other value to
     * Viewing; ANNOTATE also forces viewMode to ANNOTATE.
     */
    enum class Mode { DEFAULT, VIEW, SELECT, ANNOTATE, DRAW, EDIT, EDIT_TEXT }
    /**
     * refreshToolbar shows the search bar only for SEARCH, and shows the edit bar and the
     * undo/redo strip for ANNOTATE even when editMode is NONE.
     */
    enum class ViewMode { NORMAL, VIEW, SEARCH, ANNOTATE, EDIT, EDIT_TEXT, PAGES }
    /** In the order the edit bar's save button reads (JaldeTroAction): 3 markup, 4 ink, 5 text editing. */
    enum class EditMode { NONE, ADD_TEXT, EDIT_TEXT, ANNOTATE, DRAW, EDIT }
    /**
     * resetToolState puts NONE back and resetInkState, run when ink drawing ends, puts IDLE.
     */
    enum class ToolState { NONE, IDLE, DRAWING, COPY }
    /**
     * Stored by setTopBarMode; showHighlightBar picks Annot.
     */
    enum class TopBarMode { Main, Annot, Delete }
    /**
     * finishAnnotationEdit resets this and annotationTool to NONE together.
     */
    enum class AnnotateType { NONE, HIGHLIGHT, UNDERLINE, STRIKEOUT }
    enum class AnnotationTool { NONE, HIGHLIGHT, UNDERLINE, STRIKEOUT }
    /**
     * acceptMode starts at CopyText.
     */
    enum class AcceptMode { CopyText, Markup }

    /** Hears the choices of the PDF menu dialog. */
    interface MenuListener {
        fun onMenuItemClick(id: Int)
        /** The viewer the edit menu belongs to. */
        val owner: JaldeTro2Activity
    }

    // The core and the page views
    @JvmField var pdfCore: ZjPDFCore? = null
    /**
     * Set once in initViews from the layout; setupCore hands it each newly opened core, and most
     * page, bar and selection calls go through it, each doing nothing while it is null.
     */
    @JvmField var pdfViewWrapper: PdfViewWrapper? = null
    /**
     * The reader view that the wrapper builds; setupCore replaces it after each core is opened.
     * Until then it is null, so isDocumentReady is false and runWhenReady parks its task.
     */
    @JvmField var readerView: PdfCallbackReaderView? = null
    @JvmField var scrollHandle: ZjScrollHandle? = null
    /**
     * Read from the intent in initData and passed to loadPdf; PdfConvertListener.onUnlocked
     * overwrites it with the password that unlocked the file, and launchOption exposes it.
     */
    @JvmField var password: String? = null
    /** Whether the storage-permission dialog is up (its dismiss listener clears it: NotificationParams 9). */
    @JvmField var isPermissionDialogShown = false
    @JvmField var fileKey: String = ""
    /**
     * The main-thread handler: setupCore reposts itself here when called from another thread,
     * runWhenReady and finishPendingAction post through it, and onDestroy drops everything still
     * queued on it.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Each of these aliases reads handler, pdfCore, pdfViewWrapper or readerView directly, so none
     * of them can hold a value that differs from its field.
     */
    val uiHandler: Handler get() = handler
    val core: ZjPDFCore? get() = pdfCore
    val zjPdfCore: ZjPDFCore? get() = pdfCore
    val pdfView: PdfViewWrapper? get() = pdfViewWrapper
    val viewWrapper: PdfViewWrapper? get() = pdfViewWrapper
    val callbackReaderView: PdfCallbackReaderView? get() = readerView
    val editReaderView: PdfCallbackReaderView? get() = readerView
    /**
     * Created in initViews and handed to the wrapper. loadPdf reports a locked file and a
     * zero-page file to it, and setupCore reports the created core and the load's end; every call
     * is null-checked.
     */
    var pdfViewCallback: PdfViewerListener? = null
    var alertHelper: PdfAlertHelper? = null
    /**
     * Same panel as pdfSearchPanel and searchPanel.
     */
    val searchHelper: PdfSearchPanel? get() = pdfSearchPanel
    var coreHelper: PdfAlertHelper? = null

    // Modes and states
    @JvmField var mode: Mode = Mode.DEFAULT
    @JvmField var viewMode: ViewMode = ViewMode.NORMAL
    @JvmField var editMode: EditMode = EditMode.NONE
    @JvmField var toolState: ToolState = ToolState.NONE
    @JvmField
    var topBarMode: TopBarMode = TopBarMode.Main
    var annotateType: AnnotateType = AnnotateType.NONE
    var annotationTool: AnnotationTool = AnnotationTool.NONE
    var acceptMode: AcceptMode = AcceptMode.CopyText
    var readerState = 0
    var readerOption = 0
    /**
     * -1 means no tool. selectTool and handleToolOperation set it, resetToolState returns it to
     * -1, and openTools opens the tool panel for it.
     */
    @JvmField var activeTool = -1
    /**
     * -1 means nothing selected; startEditAction sets it and resetSelection returns it to -1.
     */
    @JvmField var selectedIndex = -1
    var selectedToolIndex = -1
    /** 0 while the select tool is on, -1 when it is off (JaldeTroClickListener3 3). */
    var selectMode = -1
    var fileType = 0
    var toolType = 0
    var initialPage = 0
    var pageIndex = -1
    /**
     * openToolPanel and requestAction store it; handleToolAction opens the tool panel again for
     * the value stored here.
     */
    @JvmField var pendingPanel = 0
    @JvmField var editDialogState = 0
    /**
     * -0x10000 is the ARGB int 0xFFFF0000, opaque red; a tap in the colour list replaces it and
     * also sets the shared DrawSettings pen colour.
     */
    @JvmField var penColor = -0x10000
    @JvmField var penSize = 6f
    var fontSize = 12
    var textSize = 1f
    var lastScrollTime = 0L
    var lastScrollProgress = -1f
    var lastImeHeight = -1
    var retryCount = 0
    val maxRetries = 3
    var indicatorSize = 1
    var selectedFontStyle = 0
    var selectedFontColor = 0
    @JvmField var animationStartTime = 0L

    // Flags
    @JvmField var clickLocked = false
    @JvmField var closing = false
    @JvmField var dialogShowing = false
    @JvmField var extraModeRequested = false
    /**
     * updateLayout clears it before it requests a new layout.
     */
    @JvmField var layoutPending = false
    /**
     * Set by showOverlay.
     */
    @JvmField var overlayShown = false
    @JvmField var searchDisabled = false
    /**
     * exitSearchMode clears it.
     */
    @JvmField var searchMode = false
    /**
     * handleLoaded sets this and viewReady together.
     */
    @JvmField var searchReady = false
    /**
     * Set by onCoreLoaded and handleLoaded; isReady reads it.
     */
    @JvmField var viewReady = false
    @JvmField var editUnlocked = false
    @JvmField var pendingUnlock = false
    /** The action a page tap left to run once the document is shown (4: a tap in view mode), 0 for none. */
    @JvmField var pendingAction = 0
    @JvmField var skipTracking = false
    /**
     * setBarsVisible keeps it equal to the inverse of the visibility it applies; updateToolbar()
     * and refreshBottomBar read it.
     */
    @JvmField var fullScreen = false
    @JvmField var panelExpanded = false
    @JvmField var isRunning = false
    @JvmField var toolOperationHandled = false
    var isZooming = false
    var isScrollTracking = true
    var skipNextProgress = false
    var autoHideBars = true
    var keepBarsVisible = false
    var actionEnabled = false
    var openedFromUri = false
    /**
     * showProgress and prepareSave set it.
     */
    var isSaving = false
    /**
     * Cleared by hideLoading and onLoadResult.
     */
    var isLoading = false
    /**
     * The convertInProgress extension reads and writes this field; stopProcessing clears it.
     */
    var isProcessing = false
    var isBusy = false
    var isTaskRunning = false
    /**
     * While true, checkWatermarkAndEditEntry shows the plan prompt and does not run the edit
     * entry.
     */
    var isEditLocked = false
    var isTextEditing = false
    var isLayoutEnabled = true
    var wasLandscape = false
    var hasShownHint = false
    var hasLoggedEditClick = false
    var canShowTips = true
    var copyDisabled = false
    var annotationChanged = false
    var overlayDismissed = false
    var animating = false
    val isSearchMode: Boolean get() = viewMode == ViewMode.SEARCH
    val isFullscreen: Boolean get() = fullScreen
    /**
     * shouldShowConvertIcon returns this as it stands.
     */
    var convertUiActive = false
    var pendingConvertPrompt = false
    var isDialogShowing = false
    var isExiting = false
    /** 1 while the underline tool of the annotate bar is on, -1 when it is off. */
    var annotationMode = -1
    var isKeyboardVisible = false
    /**
     * A null reader view reads as no selection.
     */
    val isSelectionActive: Boolean get() = readerView?.textSelected == true
    /**
     * With no core loaded this is true, while isContentEdited and hasDrawing read false in the
     * same case, so both sides agree that nothing was changed.
     */
    val isUnmodified: Boolean get() = pdfCore?.hasChanges() != true
    var fontSizePopup: app.pages.decor.FontSizePopup? = null
    var photoPickerLauncher: androidx.activity.result.ActivityResultLauncher<String>? = null
    var imageChooserLauncher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
    var isPhotoPickerOpen = false
    @JvmField val annotationsMarked = AtomicBoolean(false)
    val keepAnnotations = AtomicBoolean(false)
    val pendingAnnotationState = AtomicBoolean(false)
    val keepOriginal = AtomicBoolean(false)
    val saveLogged = AtomicBoolean(false)
    val dirtyFlag = AtomicBoolean(false)
    /**
     * clearEditState empties it and refreshes the bars.
     */
    val editedItems = ArrayList<Any>()
    val pendingItems = ArrayList<Any>()

    // Paths
    var editFilePath = ""
    var originalFilePath = ""
    /**
     * addImage stores the chosen image's path here and does nothing else.
     */
    var pendingFilePath = ""
    var displayName = ""

    // Views
    var rootView: View? = null
    /**
     * initViews points topBar, toolbarContainer, barsView and mainToolbar at the same view, so
     * hiding any of them hides the top bar.
     */
    @JvmField var topBar: View? = null
    /**
     * initViews also stores it as bottomToolbar.
     */
    @JvmField var bottomBar: View? = null
    var bottomToolbar: View? = null
    var barsView: View? = null
    var toolbarContainer: View? = null
    @JvmField var mainToolbar: View? = null
    /** The style (colour, size) of the text being edited; the reset action selects its colour. */
    @JvmField var textSelectInfo: app.pages.decor.TextSelectInfo? = null
    /**
     * refreshToolbar shows it in EDIT or EDIT_TEXT mode, in any edit mode, or in annotate view
     * mode; showTextToolbar and hideEditBar set it directly.
     */
    @JvmField var editToolbar: View? = null
    @JvmField var searchToolbar: View? = null
    @JvmField var searchNewBadge: View? = null
    @JvmField var editMenu: View? = null
    @JvmField var overlayView: View? = null
    @JvmField var statusBarView: View? = null
    /**
     * Also stored as pageIndicator and pageNavView; updatePageState writes "page/count" into it.
     */
    @JvmField var pageNumberView: TextView? = null
    var pageIndicator: TextView? = null
    var pageNavView: View? = null
    @JvmField var loadingProgress: SplashProgressView? = null
    var loadingView: View? = null
    var loadingLottie: LottieAnimationView? = null
    @JvmField var toolPanel: View? = null
    var toolPanelCloseView: View? = null
    var subToolPanel: View? = null
    var subToolPanelCloseView: View? = null
    @JvmField var colorPanel: View? = null
    @JvmField var colorAdapter: JaldeTroColorAdapter? = null
    @JvmField var editTextStyleView: EditTextStyleView? = null
    @JvmField var styleConfirmView: View? = null
    @JvmField var styleOptionsView: View? = null
    /**
     * updateUndoRedo shows it in any edit mode or in annotate view mode and hides it otherwise.
     */
    @JvmField var undoRedoView: View? = null
    @JvmField var titleActionView: View? = null
    @JvmField var titleBackView: View? = null
    @JvmField var titleText: TextView? = null
    var titleView: TextView? = null
    @JvmField var actionTextView: TextView? = null
    var actionIcon: android.widget.ImageView? = null
    var actionLabel: TextView? = null
    var hintView: TextView? = null
    var placeholderView: View? = null
    /**
     * setRenderEnabled shows it while page loading is off and hides it once drawing resumes.
     */
    var maskView: View? = null
    @JvmField var resultIconView: View? = null
    @JvmField var resultAnimationView: LottieAnimationView? = null
    var indicatorView: View? = null
    var playProgressBar: CustomProgressBar? = null
    var convertProgressView: CustomProgressBar? = null
    var convertStatusIcon: android.widget.ImageView? = null
    /**
     * A get/set alias of pdfSearchPanel: writing either one changes both.
     */
    var searchPanel: PdfSearchPanel?
        get() = pdfSearchPanel
        set(value) {
            pdfSearchPanel = value
        }
    @JvmField var pdfSearchPanel: PdfSearchPanel? = null

    // Text selection popup, fonts, tips and page taps
    var textActionPopup: TextActionPopup? = null
    var fontsManagerView: JaldeTroFontsManagerView? = null
    var fontPanel: View? = null
    /**
     * Built on first read from the activity's ViewModelProvider, so the same view model is
     * returned for this activity across configuration changes; fontManager is its alias.
     */
    val fontViewModel: JaldeTroFontViewModel? by lazy { ViewModelProvider(this)[JaldeTroFontViewModel::class.java] }
    val fontManager: JaldeTroFontViewModel? get() = fontViewModel
    var fontInfo: ZjPDFCore.FontInfo? = null
    var selectInfo: ZjPDFCore.SelectInfo? = null
    /**
     * Built on first read and then reused for every later read.
     */
    val fontChangeCallback: PdfDocumentOpenCallback by lazy { DocumentOpenCallback(this) }
    var editorView: EditorView? = null
    var tipView: View? = null
    // set once the user closes the tip
    var tipClosed = false
    // page layout: 0 continuous scrolling, 1 one page at a time (stored with setSerial)
    var scrollMode = 0
    // set while this viewer closes to open another file
    var isSwitchingFile = false
    // how this viewer was opened, handed on when it opens another file
    val launchSource: String get() = fromSource
    val launchOrigin: Int get() = openSource
    val launchExtra: Boolean get() = needCheckAppFile
    val launchOption: String? get() = password

    /**
     * Closes the tool, sub-tool and colour panels.
     */
    fun prepareClose() = closePanels()

    // the guide over the edit button, while it shows
    var editGuideLayout: ShowEditEnterGuideLayout? = null

    /** Tells a user without the plan that editing needs it. */
    fun showVipPrompt(message: String, animationRes: Int) {
        // The message shows as a short toast.
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }

    /** Runs the edit entry once the file may be edited (a locked file gets the plan's prompt instead). */
    fun checkWatermarkAndEditEntry(entry: Runnable) {
        // The entry runs at once on the calling thread when editing is allowed.
        if (isEditLocked) showVipPrompt(getString(R.string.str_edit_file_with_vip), R.raw.ic_vip_single) else entry.run()
    }
    // the guide shown when one-page mode is first turned on
    val guideLayoutId: Int get() = R.layout.guide_page_mode
    var tipDismissed = false
    var pendingPath = ""
    var fontSizeText: TextView? = null
    var fontSizeSeekBar: SeekBar? = null
    /**
     * showPageOptions stores the tapped page and point; runPendingAction hands them to
     * openTextEditor for action 4.
     */
    var tappedPage: PageView? = null
    var tapPoint: PointF? = null
    val currentMode: ViewMode get() = viewMode
    val isReady: Boolean get() = viewReady
    /** Hears the reader's load, search and paging events; [PdfViewerListener] hears the page views. */
    var readerListener: ReaderListener? = null
    /**
     * setupCore builds it only when the wrapper has produced a reader view.
     */
    var readerCallback: ReaderCallback? = null

    // Dialogs and jobs
    @JvmField var loadingDialog: Dialog? = null
    @JvmField var editDialog: JaldeTroDialog? = null
    var passwordDialog: Dialog? = null
    var linkDialog: Dialog? = null
    var progressDialog: Dialog? = null
    var memoryDialog: MessageDialog? = null
    var pageDialog: PageNumberDialog? = null
    var convertJob: Job? = null
    var permissionCheckJob: Job? = null
    /**
     * finishPendingAction posts it once and clears it.
     */
    @JvmField var pendingRunnable: Runnable? = null
    /**
     * runPendingTask runs it once and clears it.
     */
    var pendingTask: Runnable? = null

    /**
     * The layout that every findViewById in initViews reads from.
     */
    override fun getLayoutId(): Int = R.layout.activity_pdf_viewer

    /**
     * Finds the bars, panels and buttons and wires their listeners. searchToolbar must be found
     * before initSearchPanel runs, because the panel copies it as its search bar view at that
     * moment.
     */
    override fun initViews() {
        super.initViews()
        rootView = findViewById(R.id.pdf_root)
        topBar = findViewById(R.id.cl_toolbar)
        toolbarContainer = topBar
        barsView = topBar
        mainToolbar = topBar
        bottomBar = findViewById(R.id.bottomToolBar)
        bottomToolbar = bottomBar
        editToolbar = findViewById(R.id.pdf_edit_toolbar)
        // undo and redo on the edit bar: the pen's strokes, and the marks made (ink, highlight) once it is done
        undoRedoView = findViewById(R.id.ll_pdf_undo_redo)
        findViewById<View>(R.id.iv_pdf_undo)?.setOnClickListener(app.pdf.actions.JaldeTroClickListener3(this, 4))
        findViewById<View>(R.id.iv_pdf_redo)?.setOnClickListener(app.pdf.actions.JaldeTroClickListener(this, 3))
        searchToolbar = findViewById(R.id.pdf_search_toolbar)
        overlayView = findViewById(R.id.pdf_overlay)
        // statusBarView and titleText/titleView reuse views that BaseViewer2Activity provides.
        statusBarView = statusBarSpacer
        pageNumberView = findViewById(R.id.pdf_page_number)
        // the page number opens the go-to-page dialog (BaseViewer2Activity)
        pageNumberView?.setOnClickListener { showPageJumpDialog() }
        pageIndicator = pageNumberView
        pageNavView = pageNumberView
        toolPanel = findViewById(R.id.pdf_tool_panel)
        hintView = findViewById(R.id.pdf_hint)
        titleText = fileNameTv
        titleView = fileNameTv
        scrollHandle = findViewById(R.id.pdf_scroll_handle)
        // The wrapper is required: the viewer's listener, scroll handle and every later page call
        // need it.
        val wrapper: PdfViewWrapper = findViewById(R.id.pdf_view_wrapper)
        pdfViewWrapper = wrapper
        // The listener is set on the wrapper here, before any document is loaded, so the wrapper
        // can report to it from the first core on.
        val listener = PdfViewerListener(this, wrapper)
        pdfViewCallback = listener
        wrapper.setPdfViewCallback(listener)
        // The scroll handle is attached only when the layout has one.
        scrollHandle?.let { wrapper.setScrollHandle(it) }
        initSearchPanel()
        // the highlight tool: long-pressed text is marked up when the finger lifts
        findViewById<View>(R.id.iv_pdf_highlight)?.setOnClickListener(app.pdf.actions.PdfClickListener(this, 2))
        // underline and strike-out mark up the same way; the select tool offers copy and the markups on a selection
        findViewById<View>(R.id.iv_pdf_underline)?.setOnClickListener(app.pdf.actions.JaldeTroClickListener(this, 2))
        findViewById<View>(R.id.iv_pdf_strikeout)?.setOnClickListener(app.pdf.actions.JaldeTroToolClickListener(this, 2))
        findViewById<View>(R.id.iv_pdf_select)?.setOnClickListener(app.pdf.actions.JaldeTroClickListener3(this, 3))
        // the page organizer (organize.PDFOrganizeActivity) works on this file
        findViewById<View>(R.id.iv_pdf_organize)?.setOnClickListener { PDFOrganizeActivity.start(this, filePath) }
        findViewById<View>(R.id.iv_pdf_preview)?.setOnClickListener { showGridPreview() }
        // ink: the toolbar's pen turns draw mode on (its pen colours in the tool panel); the edit bar keeps the marks or saves the file
        findViewById<View>(R.id.iv_pdf_ink)?.setOnClickListener(app.pdf.actions.JaldeTroClickListener2(this, 3))
        colorPanel = findViewById(R.id.rv_pdf_colors)
        // the pen colours (filled when the pen turns on): a chosen colour is the pen's for the next strokes
        colorAdapter = JaldeTroColorAdapter(this, object : JaldeTroColorAdapter.OnColorClickListener {
            override fun onColorClick(color: Int) {
                penColor = color
                app.paint.DrawSettings.Holder.INSTANCE.penColor = color
            }
        })
        (colorPanel as androidx.recyclerview.widget.RecyclerView).let {
            it.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)
            it.adapter = colorAdapter
        }
        findViewById<View>(R.id.iv_pdf_edit_done)?.setOnClickListener { app.pdf.actions.JaldeTroAction(this, 1).invoke(it) }
        findViewById<View>(R.id.iv_pdf_edit_save)?.setOnClickListener(app.pdf.actions.JaldeTroClickListener2(this, 2))
    }

    /**
     * The page grid ([gridPreviewDialog]): page thumbnails, drawn by the core into the cache folder
     * that [ThumbnailAdapter] reads; a tapped page is shown.
     */
    fun showGridPreview() {
        // Without an opened core there is no page count and nothing to draw, so no grid is shown.
        val core = pdfCore ?: return
        // The cache folder name joins the file name, a hash of its path, its last-modified time
        // and its length, for example "a.pdf_<hash>_<time>_<length>", so a changed or replaced
        // file gets a new folder and old thumbnails are never shown for it.
        val dir = File(cacheDir, "grid_thumbs" + File.separator + File(filePath).let { "${it.name}_${it.absolutePath.hashCode()}_${it.lastModified()}_${it.length()}" })
        // mkdirs does nothing when the folder is already there.
        dir.mkdirs()
        val adapter = ThumbnailAdapter(
            this, false, false, ThumbnailInfo(core.countPages(), dir), false,
            object : OnPageClickListener {
                override fun onPageSelected(index: Int) {
                    gridPreviewDialog?.dismiss()
                    // The grid counts pages from 1 and jumpToPage from 0: tapping page 3 shows
                    // index 2.
                    jumpToPage(index - 1)
                }
            })
        // getItemCount is the 0-based current page, so page index 0 is marked as grid item 1.
        adapter.selectPage(getItemCount() + 1)
        gridPreviewDialog = GridPreviewDialog(this, adapter).also { it.setUpContent(); it.show() }
        // Thumbnails are drawn off the main thread while the dialog is already showing; the
        // adapter reads them from the folder.
        launch(Dispatchers.IO) {
            for (page in 0 until core.countPages()) {
                val file = File(dir, page.toString())
                // Thumbnails already cached are kept, so opening the grid again draws only the
                // pages still missing.
                if (file.exists()) continue
                val size = core.getPageSize(page)
                val w = 120
                // Thumbnails are 120 px wide and keep the page's aspect ratio, at least 1 px high:
                // a 612×792 page gives 120×792/612 = 155.3, truncated to 155.
                val h = (w * size.y / size.x).toInt().coerceAtLeast(1)
                val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
                // Renders the whole page into the bitmap, covering the full 0,0,w,h area.
                core.drawPageWithoutFreeText(bitmap, page, w, h, 0, 0, w, h, null)
                // The PNG is written under a ".part" name and renamed when complete, so a file
                // under the page-number name is never half written.
                val part = File(dir, "$page.part")
                part.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
                part.renameTo(file)
            }
        }
    }

    /** The search bar: the toolbar's search button opens it (EditModeTask 0); the panel searches once the core is loaded. */
    private fun initSearchPanel() {
        // Each view is looked up by id and stays null when the layout lacks it; the panel keeps
        // the activity and handler so it can post its own steps.
        val panel = PdfSearchPanel()
        panel.activity = this
        panel.handler = handler
        panel.searchBarView = searchToolbar
        panel.searchInput = findViewById(R.id.et_pdf_search)
        panel.clearButton = findViewById(R.id.iv_pdf_search_clear)
        panel.closeButton = findViewById(R.id.iv_pdf_search_close)
        panel.searchPanel = findViewById(R.id.ll_pdf_search_result)
        panel.resultText = findViewById(R.id.tv_pdf_search_result)
        panel.prevButton = findViewById(R.id.iv_pdf_search_prev)
        panel.nextButton = findViewById(R.id.iv_pdf_search_next)
        panel.searchPanelLayout = findViewById(R.id.fl_pdf_search_loading)
        panel.loadingView = findViewById(R.id.lav_pdf_search_loading)
        panel.showRunnable = PdfSearchPanel.ShowPanelRunnable(panel)
        pdfSearchPanel = panel
        findViewById<View>(R.id.iv_pdf_search)?.setOnClickListener(app.click.ClickDispatcher(this, 18))
    }

    override fun initData() {
        super.initData()
        // The extra is null when absent; loadPdf tries it only when it is non-empty.
        password = intent.getStringExtra(AppHelper.decodeString("", ""))
        editFilePath = filePath
        originalFilePath = filePath
        // Anything not opened as a local file counts as opened from a uri.
        openedFromUri = !isLocalFile
        // restoreState shows this page only if it is within the document's page range.
        initialPage = lastReadPosition
        // A missing or empty path starts no load and shows no loading view.
        if (filePath.isNotEmpty() && File(filePath).exists()) {
            loadPdf(filePath, password)
        }
    }

    /** Opens [path] in the PDF core off the main thread, then asks for a password or shows it. */
    fun loadPdf(path: String, extra: String?) {
        // The loading view shows before the coroutine starts, and stays up until a password is
        // asked for or the document is shown.
        showLoading()
        launch {
            // The core is built on the IO dispatcher so that opening the file does not block the
            // main thread.
            val newCore = withContext(Dispatchers.IO) { ZjPDFCore(this@JaldeTro2Activity, path) }
            // The given password is tried only when the core asks for one and the string is
            // neither null nor empty; TextUtils.isEmpty covers both. Whether it worked is decided
            // by asking needsPassword again below.
            if (newCore.needsPassword() && !TextUtils.isEmpty(extra)) {
                withContext(Dispatchers.IO) { newCore.authenticatePassword(extra) }
            }
            // Still locked: the loading view goes and the listener gets the core to ask the user
            // for a password.
            if (newCore.needsPassword()) {
                hideLoading()
                pdfViewCallback?.onNeedPassword(newCore)
            } else if (newCore.countPages() == 0) {
                pdfViewCallback?.initCoreFailed()
            } else {
                setupCore(newCore)
            }
        }
    }

    /** Shows [newCore]'s pages: the wrapper gets the core and a new reader view. */
    fun setupCore(newCore: ZjPDFCore) {
        // SavePdfTask reopens the saved file off the main thread; the views take it on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { setupCore(newCore) }
            return
        }
        // The core is stored before the wrapper check, so it is kept even when no wrapper exists.
        pdfCore = newCore
        // This activity receives the core's events in onPdfEvent.
        newCore.setStateListener(this)
        val wrapper = pdfViewWrapper ?: return
        wrapper.pdfCore = newCore
        // The wrapper gets the core before initReaderView, and readerView is read only afterwards
        // so it picks up the view just built.
        wrapper.initReaderView()
        readerView = wrapper.readerView
        // A new reader listener replaces any earlier one for each core set up.
        val listener = PdfReaderListener(this, wrapper)
        readerListener = listener
        listener.onCoreLoaded(newCore)
        readerView?.let {
            listener.onReaderViewAttached(it)
            readerCallback = ReaderCallback(it, this)
        }
        // Order: the listener hears of the new core, then onCoreLoaded sets the ready flags and
        // posts any parked task, then the listener hears the load finished.
        pdfViewCallback?.onCoreCreated(newCore)
        onCoreLoaded(newCore)
        pdfViewCallback?.onLoadFinish()
    }

    /**
     * Marks the file loaded and the view ready, then posts the task runWhenReady parked and clears
     * it, so that task runs once and after this call returns.
     */
    fun onCoreLoaded(core: ZjPDFCore) {
        fileLoaded = true
        isReading = true
        viewReady = true
        pendingOnLoad?.let { mainHandler.post(it) }
        pendingOnLoad = null
        onFileLoaded(false)
    }

    /**
     * Hands the wrapper the current core again; a null core is passed on as null.
     */
    fun initCore() {
        val wrapper = pdfViewWrapper ?: return
        wrapper.pdfCore = pdfCore
    }

    /**
     * Only event 0 is handled: it redraws the page views; other values and the progress and data
     * arguments are left alone.
     */
    override fun onPdfEvent(what: Int, progress: Int, data: Any?) {
        if (what == 0) {
            refreshPageViews()
        }
    }

    /**
     * 0 while no core is open.
     */
    override fun getPageCount(): Int = pdfCore?.countPages() ?: 0

    /**
     * The 0-based current page; 0 without a wrapper, the same as the first page.
     */
    override fun getItemCount(): Int = pdfViewWrapper?.getCurrentPage() ?: 0

    /**
     * Takes a 0-based page index and does nothing before a reader view exists.
     */
    override fun jumpToPage(itemIndex: Int) {
        readerView?.setDisplayedViewIndex(itemIndex)
    }

    /**
     * false while no core is open.
     */
    override fun isContentEdited(): Boolean = pdfCore?.hasChanges() == true

    /**
     * Both the core and its reader view are needed; runWhenReady relies on this.
     */
    fun isDocumentReady(): Boolean = pdfCore != null && readerView != null

    fun attachReaderView(view: PDFReaderView) {
        // Only a PdfCallbackReaderView replaces the stored view; any other type keeps the current
        // one.
        readerView = view as? PdfCallbackReaderView ?: readerView
    }

    /**
     * Clears the loading flag either way; a failure also shows the open-failed toast.
     */
    fun onLoadResult(success: Boolean) {
        isLoading = false
        if (!success) {
            showToast(getString(R.string.pdf_open_failed), 0)
        }
    }

    fun reportLoadState(state: Int) {
        readerState = state
    }

    /**
     * An out-of-range start page is skipped: with 3 pages, initialPage 5 or -1 leaves the view
     * where it is.
     */
    fun restoreState() {
        readerView?.let { if (initialPage in 0 until getPageCount()) it.setDisplayedViewIndex(initialPage) }
    }

    fun refreshDocument() {
        refreshPageViews()
    }

    /**
     * The wrapper marks its pages dirty before the reader view refreshes, so the refreshed views
     * draw again from the core.
     */
    fun refreshPageViews() {
        pdfViewWrapper?.markPagesDirty()
        readerView?.refreshViews()
    }

    fun onPageAttached(page: PageView) {
        updatePageState()
    }

    /**
     * Shows the 1-based current page over the page count: current index 0 of 12 pages reads
     * "1/12"; with no pages the text is emptied.
     */
    fun updatePageState() {
        val count = getPageCount()
        val page = (pdfViewWrapper?.getCurrentPage() ?: 0) + 1
        pageNumberView?.text = if (count > 0) "$page/$count" else ""
    }

    fun showPageNumber() {
        updatePageState()
        pageNumberView?.visibility = View.VISIBLE
    }

    // Bars and panels

    fun hideBars() = setBarsVisible(false)

    /**
     * GONE frees the bars' space. fullScreen is set to the inverse of visible, and the wrapper's
     * slide is force-hidden while the bars are hidden.
     */
    fun setBarsVisible(visible: Boolean) {
        val state = if (visible) View.VISIBLE else View.GONE
        topBar?.visibility = state
        bottomBar?.visibility = state
        fullScreen = !visible
        pdfViewWrapper?.setSlideForceHide(!visible)
    }

    fun setNavVisible(visible: Boolean) {
        pageNumberView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setToolbarVisible(visible: Boolean) {
        topBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setToolbarEnabled(enabled: Boolean) {
        topBar?.isEnabled = enabled
        bottomBar?.isEnabled = enabled
    }

    fun setMenusVisible(top: Boolean, bottom: Boolean) {
        topBar?.visibility = if (top) View.VISIBLE else View.GONE
        bottomBar?.visibility = if (bottom) View.VISIBLE else View.GONE
    }

    /**
     * Decides from the top bar only: when it is hidden, or when there is no top bar at all, the
     * bars are shown; otherwise they are hidden.
     */
    fun toggleTopBar() = setBarsVisible(topBar?.visibility != View.VISIBLE)

    fun setTopBarMode(barMode: TopBarMode) {
        topBarMode = barMode
    }

    /**
     * Applies the bar visibility that fullScreen records: shown unless full screen.
     */
    fun updateToolbar() = updateToolbar(!fullScreen)

    fun updateToolbar(visible: Boolean) = setBarsVisible(visible)

    fun refreshToolbar() = refreshToolbar(false)

    /**
     * The edit bar shows in EDIT or EDIT_TEXT mode, in any edit mode, or in annotate view mode;
     * the search bar only in search view mode.
     */
    fun refreshToolbar(force: Boolean) {
        editToolbar?.visibility = if (mode == Mode.EDIT || mode == Mode.EDIT_TEXT || editMode != EditMode.NONE || viewMode == ViewMode.ANNOTATE) View.VISIBLE else View.GONE
        searchToolbar?.visibility = if (viewMode == ViewMode.SEARCH) View.VISIBLE else View.GONE
        updateUndoRedo()
    }

    /**
     * Shows the bars and then works out which tool bars go with the current modes.
     */
    fun restoreToolbar() {
        setBarsVisible(true)
        refreshToolbar()
    }

    /**
     * The bottom bar shows only with no edit mode and not in full screen.
     */
    fun refreshBottomBar() {
        bottomBar?.visibility = if (editMode == EditMode.NONE && !fullScreen) View.VISIBLE else View.GONE
    }

    fun hideBottomBar() {
        bottomBar?.visibility = View.GONE
    }

    fun showOverlay() {
        overlayView?.visibility = View.VISIBLE
        overlayShown = true
    }

    fun hideOverlay() {
        overlayView?.visibility = View.GONE
    }

    /**
     * Remembers which panel was asked for and shows the tool panel.
     */
    fun openToolPanel(panel: Int, from: Int) {
        pendingPanel = panel
        toolPanel?.visibility = View.VISIBLE
    }

    fun openTools() = openToolPanel(activeTool, 0)

    /**
     * Hides the tool, sub-tool and colour panels; the text style view is hidden separately by
     * hideTextPanel.
     */
    fun closePanels() {
        toolPanel?.visibility = View.GONE
        subToolPanel?.visibility = View.GONE
        colorPanel?.visibility = View.GONE
    }

    fun hideEditPanels() = closePanels()
    fun closeEditPanel() = closePanels()
    fun hideMenus() = closePanels()
    fun hideTextPanel() {
        editTextStyleView?.visibility = View.GONE
    }
    fun closeTextPanel() = hideTextPanel()
    /**
     * Passes a touch-down to the viewer listener, which handles popups as it would for a new
     * touch.
     */
    fun dismissPopups() {
        pdfViewCallback?.onTouchDown()
    }

    /**
     * The sub-tool panel follows the expanded flag.
     */
    fun setPanelExpanded(expanded: Boolean) {
        panelExpanded = expanded
        subToolPanel?.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    // Modes

    fun setViewMode(newMode: ViewMode) {
        viewMode = newMode
        refreshToolbar()
    }

    /**
     * Leaving ANNOTATE through this method keeps viewMode as ANNOTATE; finishAnnotationEdit resets
     * both modes.
     */
    fun setViewMode(newMode: Mode) {
        mode = newMode
        if (newMode == Mode.ANNOTATE) viewMode = ViewMode.ANNOTATE // the markup tools' annotate mode shows the edit bar
        setReaderMode(if (newMode == Mode.SELECT) PDFReaderView.Mode.Copy else PDFReaderView.Mode.Viewing)
        refreshToolbar()
    }

    /**
     * EDIT and EDIT_TEXT both put the reader in EditText mode, ANNOTATE in HighLight, NONE in
     * Viewing; the bars are refreshed afterwards.
     */
    fun setEditMode(newMode: EditMode) {
        editMode = newMode
        setReaderMode(
            when (newMode) {
                EditMode.DRAW -> PDFReaderView.Mode.Drawing
                EditMode.EDIT, EditMode.EDIT_TEXT -> PDFReaderView.Mode.EditText
                EditMode.ADD_TEXT -> PDFReaderView.Mode.AddText
                EditMode.ANNOTATE -> PDFReaderView.Mode.HighLight
                EditMode.NONE -> PDFReaderView.Mode.Viewing
            }
        )
        refreshEditState()
    }

    /** Runs [task] once edit mode may change (the document is shown). */
    fun setEditMode(task: Runnable) = runWhenReady(task)

    fun switchEditMode(newMode: EditMode) = setEditMode(newMode)

    /**
     * Does nothing while no reader view exists.
     */
    fun setReaderMode(readerMode: PDFReaderView.Mode) {
        readerView?.setMode(readerMode)
    }

    /** The select tool puts the viewer in select mode (1), where selected text offers its popup, or takes it out (-1). */
    fun setSelectState(state: Int) = setViewMode(if (state == 1) Mode.SELECT else Mode.DEFAULT)

    /**
     * When the document is ready the task is posted, so it runs on a later turn of the main loop
     * and not inside this call. Otherwise it replaces any task already parked, so only the latest
     * one runs once onCoreLoaded posts it.
     */
    fun runWhenReady(task: Runnable) {
        if (isDocumentReady()) handler.post(task) else pendingOnLoad = task
    }

    /**
     * Refreshes the tool bars, the bottom bar and the undo/redo strip from the current modes.
     */
    fun refreshEditState() {
        refreshToolbar()
        refreshBottomBar()
        updateUndoRedo()
    }

    fun updateEditState() = refreshEditState()

    /**
     * Any edit counts as a change; PdfRefreshTask runs at once on the calling thread here, while
     * onUnReDoStateChanged posts it.
     */
    fun updateEditState(count: Int, activeCount: Int) {
        annotationChanged = count > 0
        app.pdf.actions.PdfRefreshTask(this, count > 0, activeCount > 0).run()
    }

    /** PdfRefreshTask's refresh of the bars after an edit ([changed], [active]: whether edits are made, under way). */
    fun refreshEditState(changed: Boolean, active: Boolean, force: Boolean) = refreshEditState()

    // The page's text editor (PdfRefreshTask starts it in text editing) tells of its state: the bars follow it.
    override fun onEditModeChanged(mode: app.editor.task.EditMode) = refreshEditState()
    override fun onEditStarted(isTextEdit: Boolean) = refreshEditState()
    /**
     * Cursor moves, block rect changes, blocks that cannot be edited, item selection and image
     * move, rotate or scale leave the bars as they are.
     */
    override fun onCursorMoved() {}
    override fun onBlockSelected(rect: android.graphics.RectF, order: Int) = refreshEditState()
    override fun onBlockRectChanged(rect: android.graphics.RectF) {}
    override fun onBlockSwitched() = refreshEditState()
    override fun onBlockNotEditable() {}
    override fun onItemSelecting() {}
    override fun onSelectStyleChanged(action: app.editor.task.EditAction, info: ZjPDFCore.SelectInfo) = refreshEditState()
    override fun onFontStyleChanged(action: app.editor.task.EditAction, info: ZjPDFCore.FontInfo) = refreshEditState()
    override fun onImageSelected(rect: android.graphics.RectF) = refreshEditState()
    override fun onImageMoved() {}
    override fun onImageRotated() {}
    override fun onImageScaled() {}

    fun updateEditButtons() = refreshEditState()
    fun refreshEditUi() = refreshEditState()
    fun refreshEditor() = refreshEditState()
    fun refreshToolState() = refreshEditState()
    fun refreshUndoState() = updateUndoRedo()
    fun refreshMenu() = refreshToolbar()

    /**
     * Shown in any edit mode or in annotate view mode.
     */
    fun updateUndoRedo() {
        undoRedoView?.visibility = if (editMode != EditMode.NONE || viewMode == ViewMode.ANNOTATE) View.VISIBLE else View.GONE
    }

    /**
     * True for any change the core holds, not only ink strokes; false with no core.
     */
    fun hasDrawing(): Boolean = pdfCore?.hasChanges() == true

    fun clearSelection() {
        pdfViewWrapper?.deselectAll()
    }

    /**
     * Clears the stored index and the wrapper's selection.
     */
    fun resetSelection() {
        selectedIndex = -1
        clearSelection()
    }

    fun resetToolState() {
        activeTool = -1
        toolState = ToolState.NONE
    }

    fun resetInkState() {
        toolState = ToolState.IDLE
    }

    fun selectTool(index: Int) {
        activeTool = index
    }

    /**
     * The wrapper leaves its edit state first; setEditMode(NONE) then puts the reader in Viewing
     * mode and refreshes the bars.
     */
    fun exitEditMode() {
        pdfViewWrapper?.exitEditMode()
        setEditMode(EditMode.NONE)
    }

    fun exitEditing() = exitEditMode()
    fun finishTextEdit() = exitEditMode()
    /** Leaves ink drawing: the strokes drawn go to the core as ink annotations. */
    fun finishInkEdit() {
        // The strokes are saved while the reader is still in Drawing mode; exitEditMode switches
        // it to Viewing only afterwards.
        readerView?.saveDraw()
        resetInkState()
        exitEditMode()
    }

    /**
     * The annotation fields and both modes are reset directly, without their own refresh;
     * exitEditMode then refreshes the bars once for the new state.
     */
    fun finishAnnotationEdit() {
        annotateType = AnnotateType.NONE
        annotationTool = AnnotationTool.NONE
        mode = Mode.DEFAULT
        viewMode = ViewMode.NORMAL
        exitEditMode()
    }

    fun finishEditing() = finishEditing(false)

    /**
     * With keep true only the text-editing flag is cleared and edit mode stays on.
     */
    fun finishEditing(keep: Boolean) {
        isTextEditing = false
        if (!keep) exitEditMode()
    }

    /**
     * Clears the pending action and posts the pending runnable once.
     */
    fun finishPendingAction() {
        pendingAction = 0
        pendingRunnable?.let { handler.post(it) }
        pendingRunnable = null
    }

    /**
     * Hides the search bar through the panel and shows the bars again; setBarsVisible(true) also
     * turns the wrapper's forced slide hiding off.
     */
    fun exitSearchMode() {
        searchMode = false
        setViewMode(ViewMode.NORMAL)
        searchPanel?.searchBarView?.visibility = View.GONE
        pdfViewWrapper?.setSlideForceHide(false)
        setBarsVisible(true)
    }

    fun exitAnnotationMode() = finishAnnotationEdit()

    fun clearAnnotationState() {
        pdfViewWrapper?.clearAnnotations()
    }

    /**
     * A plain tap on the page shows or hides the bars.
     */
    fun onViewTapped() = toggleTopBar()

    /**
     * True while the reader view is in an edit mode; false without a reader view.
     */
    fun isTouchConsumed(): Boolean = readerView?.isInEditMode == true

    // Messages

    fun showToast(text: String?, iconRes: Int?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(text: String?) = showToast(text, 0)
    fun showTip(text: String?, iconRes: Int?) = showToast(text, iconRes ?: 0)
    fun showTip(text: String?, iconRes: Int, longTime: Boolean) = showToast(text, iconRes)
    fun showHint(text: String?, iconRes: Int) = showToast(text, iconRes)
    fun showResultToast(text: String?, iconRes: Int) = showToast(text, iconRes)

    /**
     * Dismisses the progress and loading dialogs when they are present.
     */
    fun hideProgress() {
        progressDialog?.dismiss()
        loadingDialog?.dismiss()
    }

    /**
     * Clears the loading flag after the base class hides its loading view.
     */
    override fun hideLoading() {
        super.hideLoading()
        isLoading = false
    }

    /**
     * Only records the image's path for a later step.
     */
    fun addImage(path: String, fromCamera: Boolean) {
        pendingFilePath = path
    }

    /** The chosen font size is taken for the next added text. */
    fun applyFontSize() {
        refreshEditState()
    }

    /** Runs the action a page tap left: 4 opens text input at the tapped point of the tapped page. */
    fun runPendingAction() {
        val action = pendingAction
        pendingAction = 0
        if (action == 4) openTextEditor(tappedPage, tapPoint, true)
    }

    /**
     * The action runs at once when the document is ready, or after load through runWhenReady.
     */
    fun requestAction(action: Int, from: Int) {
        pendingAction = action
        pendingPanel = from
        runWhenReady(Runnable { runPendingAction() })
    }

    fun setFilePath(path: String) {
        updateFilePath(path)
    }

    /**
     * Shows the zoom text view with the new text.
     */
    fun setZoomText(text: String) {
        zoomToastTv?.text = text
        zoomToastTv?.visibility = View.VISIBLE
    }

    fun showZoomIndicator() {
        zoomToastTv?.visibility = View.VISIBLE
    }

    fun isZoomIndicatorShown(): Boolean = zoomToastTv?.visibility == View.VISIBLE

    // Edit and save steps the tool listeners hand on

    var storageInfo: Any? = null
    var storageSpace: app.common.DialogHelper? = null
    val pendingAnnotations = ArrayList<Any?>()

    /**
     * Hands the text annotations to the core at scale 1.
     */
    fun applyTextAnnotations(annotations: List<*>) {
        pdfCore?.saveTextAnnotations(annotations, 1f)
    }

    /**
     * Replaces the whole pending list with the given annotations.
     */
    fun applyPendingAnnotations(annotations: List<*>) {
        pendingAnnotations.clear()
        pendingAnnotations.addAll(annotations)
    }

    /**
     * Empties the pending list, clears the changed flag and redraws the pages.
     */
    fun commitAnnotations() {
        pendingAnnotations.clear()
        annotationChanged = false
        refreshPageViews()
    }

    /**
     * Drops pending annotations and the wrapper's annotations, then redraws the pages.
     */
    fun resetAnnotations() {
        pendingAnnotations.clear()
        pdfViewWrapper?.clearAnnotations()
        refreshPageViews()
    }

    fun clearEditState() {
        editedItems.clear()
        refreshEditState()
    }

    fun restoreEditing() = refreshEditState()
    fun closeEditor() = exitEditMode()
    /**
     * Does nothing when no launcher was registered.
     */
    fun openImageChooser() {
        imageChooserLauncher?.launch(Intent(this, all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity::class.java))
    }

    fun showHighlightBar() = setTopBarMode(TopBarMode.Annot)

    fun showTextToolbar(show: Boolean) {
        editToolbar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Posted on the handler, so onDestroy removes it if it has not run yet.
     */
    fun updateToolbarDelayed(delayMillis: Long) {
        handler.postDelayed({ updateToolbar() }, delayMillis)
    }

    fun hideEditBar() {
        editToolbar?.visibility = View.GONE
    }
    fun stopProcessing() {
        isProcessing = false
    }
    fun showPreviewMode() = setViewMode(ViewMode.NORMAL)
    fun onDialogConfirmed() {
        dialogShowing = false
    }
    /**
     * Requests a new layout of the root after the delay; onDestroy drops it if still pending.
     */
    fun postDelayedCheck(delayMillis: Long) {
        handler.postDelayed({ refreshLayout() }, delayMillis)
    }
    fun refreshLayout() {
        rootView?.requestLayout()
    }
    /**
     * Marks a save or convert as running and shows the text as a toast; onConvertReady passes
     * null.
     */
    fun showProgress(text: String?) {
        isSaving = true
        showToast(text, 0)
    }

    /** Runs [action] at once (a dialog's answer: 1, save); the given kind and source say which save asked for it. */
    fun showSaveDialog(kind: Int, source: Int, action: Any?) = runAction(action)
    fun showConfirm(kind: Int, source: Int, action: Any?) = runAction(action)
    fun startSave(kind: Int, source: Int, action: Any?) = runAction(action)
    fun dispatchAction(action: Any?) = runAction(action)
    fun startToolAction(action: Any?) = runAction(action)
    /** The edit menu's confirm: leave editing without saving. */
    fun confirmPdfMenu() = exitEditMode()

    /**
     * A Runnable is run, a function of no argument is invoked, and a function of one argument is
     * invoked with 1; anything else, null included, does nothing.
     */
    private fun runAction(action: Any?) {
        when (action) {
            is Runnable -> action.run()
            is Function0<*> -> action.invoke()
            is Function1<*, *> -> @Suppress("UNCHECKED_CAST") (action as Function1<Int, Any?>).invoke(1)
        }
    }

    fun handleEditEvent(event: Any?) = refreshEditState()
    fun handleMemoryLevel(level: Any?) = refreshPageViews()
    fun logAnnotationEvent(name: String) {}

    // Steps the Java tasks call

    fun trackEvent(name: String) {}
    /**
     * Marks a save as running.
     */
    fun prepareSave() {
        isSaving = true
    }
    fun showEditMenu() {
        editMenu?.visibility = View.VISIBLE
    }
    /**
     * The text style view shows while any edit mode is on and hides when there is none.
     */
    fun updateStyleState() = updateStylePanel(this, editMode != EditMode.NONE, 0)
    /**
     * Clears the pending-layout flag, then requests layout of the root.
     */
    fun updateLayout() {
        layoutPending = false
        refreshLayout()
    }
    fun applyInsets(helper: Any?) = refreshLayout()
    fun switchMode(target: Any?) = refreshEditState()
    /** The tool bars' switch to another view mode (the highlight tool: ANNOTATE). */
    fun switchMode(target: ViewMode) = setViewMode(target)
    fun setEditState(state: Any?) = refreshEditState()
    fun openTextEditor(page: Any?, block: Any?, select: Boolean) = setEditMode(EditMode.EDIT_TEXT)

    /** Logs how the edit dialog of [page] (of [pageCount]) closed: [status] 0 done, 1 cancelled, 2 busy, 3 leaving; [kind] the edit. */
    fun logEditDialogDismiss(page: Int, pageCount: Int, status: Int, kind: Int) =
        logging.Logger2.log("edit dialog closed: page $page/$pageCount, status $status, kind $kind")

    /** The bars' hide animation under way (ActivityAnimationListener clears it at its end). */
    var pendingAnimator: android.animation.Animator? = null

    /** True while an editing tool is open: the app-open ad stays away (AppForeOrBackgroundHelper). */
    val editorActive: Boolean get() = editMode != EditMode.NONE || mode == Mode.EDIT || mode == Mode.EDIT_TEXT

    /** Pages draw again, and the mask goes, once the edit bar's animation ends (EditAnimationListener). */
    fun setRenderEnabled(enabled: Boolean) {
        // While disabled, the mask covers the pages and the wrapper skips loading them; enabling
        // reverses both.
        maskView?.visibility = if (enabled) View.GONE else View.VISIBLE
        pdfViewWrapper?.setSkipLoad(!enabled)
    }

    /** Opens the edit menu for [page], at the tapped point when one is given (JaldeTroAction). */
    fun showPageOptions(page: PageView, x: Float?, y: Float?) {
        tappedPage = page
        tapPoint = if (x != null && y != null) PointF(x, y) else null
        showEditMenu()
    }

    /** The reader tells what can be undone or redone after an edit: the bars are refreshed (PdfRefreshTask). */
    override fun onUnReDoStateChanged(canUndo: Boolean, canRedo: Boolean) {
        // Posted rather than run inline, so the refresh runs on the main thread after the current
        // work; onDestroy drops it if still queued.
        handler.post(app.pdf.actions.PdfRefreshTask(this, canUndo, canRedo))
    }

    /**
     * Queued handler work goes first, so no reposted setupCore, delayed refresh or parked task
     * reaches the views after teardown; the wrapper is then cleaned up before the base class is
     * destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        pdfViewWrapper?.onDetachCleanup()
        super.onDestroy()
    }

    /** Logs a failure of a document opened from a picked uri; the screen stays as it is. */
    class LoadErrorHandler(key: kotlinx.coroutines.CoroutineExceptionHandler.Key) :
        kotlin.coroutines.AbstractCoroutineContextElement(key), kotlinx.coroutines.CoroutineExceptionHandler {
        /**
         * Prints the stack trace and does nothing else.
         */
        override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /** Opens a picked document [uri]: copies it to the cache off the main thread, then loads the copy. */
    class OpenDocumentBlock(
        val permissions: Array<String>,
        val activity: JaldeTro2Activity,
        val uri: android.net.Uri,
        val extra: Any?
    ) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
        override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
            val copy = withContext(Dispatchers.IO) {
                // The cache file takes the last path segment's part after its last '/', or
                // "document.pdf" when the uri has no segment; an earlier copy with the same name
                // is overwritten.
                val file = File(activity.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "document.pdf")
                // When the resolver yields no stream the block returns null and no load starts.
                activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return@withContext null
                file
            } ?: return
            // The copy is loaded on the main thread, and only while the activity is neither
            // finishing nor destroyed.
            withContext(Dispatchers.Main) {
                if (!activity.isFinishing && !activity.isDestroyed) activity.loadPdf(copy.path, activity.password)
            }
        }
    }

    companion object {
        /** Ends a save that SavePdfTask ran: hands [callback] the saved file's path, or the failure. */
        @JvmStatic
        fun finishSave(
            activity: JaldeTro2Activity,
            callback: save.SaveCallback,
            doneCalled: java.util.concurrent.atomic.AtomicBoolean,
            resultRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>
        ) {
            // Nothing is reported to the callback once the activity is finishing.
            if (activity.isFinishing) return
            val result = resultRef.element
            // A completed save hands over the result as a path (null if it is not a String);
            // otherwise the result is passed on as the error when it is an Exception, or a new
            // IllegalStateException("not saved") when it is not.
            if (doneCalled.get()) callback.onResult(result as? String)
            else callback.onError(result as? Exception ?: IllegalStateException("not saved"))
        }

        @JvmField
        val TAG: String = AppHelper.decodeString("", "")

        /** The state the screen was last left in; read by the reader callbacks. */
        @JvmField
        var stateCode = 0

        /**
         * Starts this screen for path and marks it as opened from within the app;
         * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, since Android needs
         * it to start an activity from such a context.
         */
        @JvmStatic
        fun start(context: Context, path: String) {
            val intent = Intent(context, JaldeTro2Activity::class.java)
            intent.putExtra(EXTRA_FILE_PATH, path)
            intent.putExtra(EXTRA_FROM_APP, true)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Marks the view and search ready and shows the page number; it always returns true.
         */
        @JvmStatic
        fun handleLoaded(activity: JaldeTro2Activity): Boolean {
            activity.viewReady = true
            activity.searchReady = true
            activity.showPageNumber()
            return true
        }

        /**
         * Opens the tool panel again for the panel stored in pendingPanel; it always returns true.
         */
        @JvmStatic
        fun handleToolAction(activity: JaldeTro2Activity): Boolean {
            activity.openToolPanel(activity.pendingPanel, 2)
            return true
        }

        /**
         * Records the tool and marks the operation as handled.
         */
        @JvmStatic
        fun handleToolOperation(tool: Int, op: Int, activity: JaldeTro2Activity) {
            activity.activeTool = tool
            activity.toolOperationHandled = true
        }

        /**
         * Selects the item and enters EDIT mode, which puts the reader in EditText mode.
         */
        @JvmStatic
        fun startEditAction(index: Int, from: Int, activity: JaldeTro2Activity) {
            activity.selectedIndex = index
            activity.setEditMode(EditMode.EDIT)
        }

        /**
         * Shows the item's name as the title and switches the screen to its path.
         */
        @JvmStatic
        fun handleFileItem(activity: JaldeTro2Activity, item: FileItem) {
            activity.titleView?.text = item.name
            activity.updateFilePath(item.path)
        }

        /**
         * Runs the pending task once and clears it.
         */
        @JvmStatic
        fun runPendingTask(activity: JaldeTro2Activity) {
            activity.pendingTask?.run()
            activity.pendingTask = null
        }

        /**
         * The anchor is invoked only when the panel is shown and the anchor is a function of no
         * argument.
         */
        @JvmStatic
        fun togglePanel(activity: JaldeTro2Activity, panel: View?, show: Boolean, anchor: Any?, flags: Int) {
            panel?.visibility = if (show) View.VISIBLE else View.GONE
            if (show) (anchor as? Function0<*>)?.invoke()
        }

        /**
         * Shows or hides the text style view.
         */
        @JvmStatic
        fun updateStylePanel(activity: JaldeTro2Activity, show: Boolean, flags: Int) {
            activity.editTextStyleView?.visibility = if (show) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun setPanelVisible(activity: JaldeTro2Activity, show: Boolean, flags: Int) {
            activity.toolPanel?.visibility = if (show) View.VISIBLE else View.GONE
        }
        @JvmStatic
        fun logAnnotationStart(kind: Int, name: String) {}

        @JvmStatic
        fun logToolEvent(mode: Any?, name: String) {}

        @JvmStatic
        fun trackMode(kind: Int, name: String) {}

        @JvmStatic
        fun trackTool(kind: Int, name: String) {}

        @JvmStatic
        fun reportSave(actionType: Any?, keepOriginal: Boolean) {}

        @JvmStatic
        fun reportEditSaved(actionType: Any?, mode: Any?) {}
    }
}
