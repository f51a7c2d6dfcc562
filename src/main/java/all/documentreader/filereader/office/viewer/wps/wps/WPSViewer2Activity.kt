/*
 * Hosts the viewer for office documents and its convert-to-PDF flow. onReadyToShow reads the saved
 * page and the page mode, builds an ActivityViewerCallback and opens the file with a coroutine
 * picked by the kind of URI. The engine's page updates arrive in onProgress, which writes the page
 * counter and keeps the highlight guide anchored to it. openOrConvert runs conversion through a
 * PageScroller. It is gated first by an unlock check and then, below Android R, by storage
 * permission, and each listener outcome hides the loading view through runAfterLoading. Lifecycle
 * callbacks keep pdfPath and pendingOpen across recreation, run a page-count timer between restart
 * and stop, and save the current page on destroy.
 */
package all.documentreader.filereader.office.viewer.wps.wps

import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import E.AppConfig
import app.filedata.NotificationTracker
import app.filedata.FileChangeEvent
import E.PrefStore
import E0.BaseViewer2Activity
import app.ui.actions.UiActionHandler
import F8.AppHelper
import app.dialog.ProgressBottomSheet
import app.dialog.ClickHandler2
import app.dialog.Consumer2
import app.dialog.ConfirmDialog
import app.dialog.BottomSheetDialog
import app.dialog.ActionDispatcher
import app.dialog.ActionInvoker
import app.dialog.ActionHandler
import app.tasks4.ViewUtils
import app.adapters.CallbackAdapter
import app.integrity.SignatureVerifier
import loadfile.FileRepoState
import K0.ProgressListener
import K6.LocaleUtils
import K6.PermissionUtils
import K6.PrefsHelper
import ui.search.EditorActionListener
import M0.ActivityAction
import M0.ActivityAnimationListener
import app.dispatch2.ViewerUpdateTask
import N1.StorageHelper
import O0.EditorActions
import app.document.DocumentView
import T0.FeatureLoadListener
import app.featureloader.callback.PageScroller
import V0.ActivityViewerCallback
import V0.ClearFlagAction
import app.wps.viewer.ProgressAnimationListener
import V0.FullScreenOffAction
import V0.FullScreenOnAction
import app.wps.viewer.NoopCallback
import V0.OpenWpsFileCoroutine
import app.wps.viewer.PageCountTimerTask
import V0.RealOpenFileCoroutine
import V0.ScrollHandleTask
import V0.ViewHideTask
import app.wps.viewer.ViewerAnimatorListener
import app.wps.viewer.ViewerLifecycleListener
import app.viewer.base.ActionRunnable
import permission.StoragePermissionRationaleDialog
import permission.StoragePermissionSettingsDialog
import X.ImportState
import Y0.SearchClickListener
import Y0.SearchTextWatcher
import app.billing.FeatureGate
import app.billing.launch
import app.billing.PdfFileHelper
import app.callbacks2.FloatMath
import app.callbacks2.TextJoin
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import all.documentreader.filereader.office.viewer.wps.guide.GuideHelper
import all.documentreader.filereader.office.viewer.wps.guide.GuideLayout
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter
import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.helpers.FeatureFlags
import app.util.AppUtils
import com.airbnb.lottie.LottieAnimationView
import app.util.shake
import app.files.FileUtil
import f6.AdDebugFlags
import f6.DebugLogTask
import java.io.File
import java.util.Arrays
import java.util.Timer
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.android.wps.ss.control.ExcelView
import oe.RenderConfig
import app.ui.dialogs.TipDialog
import app.util3.LayoutObserver
import app.util3.StatusBarUtils
import androidx.appcompat.app.b.DBDataRepo
import app.errors.FileHelper
import ext.logError
import logging.Logger2
import app.util4.CommonUtils
import x1.FileItem

/**
 * Implements ProgressListener so that the engine's page-position updates land in onProgress, which
 * also serves updatePageNumber.
 */
class WPSViewer2Activity : BaseViewer2Activity(), ProgressListener {

    /**
     * Returns true when the page counter has not been bound yet or is visible, and false only once
     * it exists and is hidden or gone.
     */
    override fun isSupported(): Boolean = pageCountView.let { it == null || it.visibility == View.VISIBLE }

    companion object {
        @JvmStatic
        fun showStoragePermissionHint(container: View?, show: Boolean) {
            container?.visibility = if (show) View.VISIBLE else View.GONE
        }

        /**
         * The same key is written by onSaveInstanceState with inSearchMode and read by onCreate
         * before the window is set up, so a viewer recreated during a search keeps its keyboard
         * hidden.
         */
        val SOFT_INPUT_MODE_KEY: String = app.core2.AppHelper.decodeString("", "")

        @JvmStatic
        fun reportEvent(fileType: Int, success: Boolean) {
            // Only types 2 and 4 report anything. Type 2 sends a doc event on success only, while
            // type 4 sends a sheet event in both cases, with a suffix chosen by success.
            when (fileType) {
                2 -> {
                    if (success) CommonUtils.docEvent(app.core2.AppHelper.decodeString("", ""))
                }
                4 -> {
                    CommonUtils.sheetEvent(app.core2.AppHelper.decodeString("", "") + (if (success) app.core2.AppHelper.decodeString("", "") else app.core2.AppHelper.decodeString("", "")))
                }
            }
        }

        @JvmStatic
        fun reportToolUsage(name: String) {
            val label = app.core2.AppHelper.decodeString("", "")
            // Nothing is sent when the label is empty. Otherwise the item id joins name, variant
            // and label with underscores, followed by one more suffix, and is sent under
            // "per_tool".
            if (label.isNotEmpty()) {
                val variant = if (AppConfig.isAlternateVariant) app.core2.AppHelper.decodeString("", "") else app.core2.AppHelper.decodeString("", "")
                val itemId = name + "_" + variant + "_" + label + app.core2.AppHelper.decodeString("", "")
                CommonUtils.event("per_tool", itemId)
            }
        }

        // Maps value from the range [fromStart, fromEnd] onto [toStart, toEnd]
        @JvmStatic
        fun mapToRange(value: Float, fromStart: Float, fromEnd: Float, toStart: Float, toEnd: Float): Float {
            // The fraction handed to FloatMath.mix is the position of value inside its source
            // range, for example 5 in [0, 10] gives 0.5. When fromStart equals fromEnd the float
            // division gives NaN or infinity instead of throwing.
            return FloatMath.mix(toEnd, toStart, (value - fromStart) / (fromEnd - fromStart), toStart)
        }

        @JvmStatic
        fun showZoomPercent(activity: WPSViewer2Activity, zoom: Float) = activity.updateZoomPercent(zoom)

        /**
         * A null error is replaced by a new IllegalStateException, so the instance method always
         * receives a non-null Throwable to log.
         */
        @JvmStatic
        fun onConvertFailed(activity: WPSViewer2Activity, code: Int, error: Throwable?) =
            activity.onConvertFailed(code, error ?: IllegalStateException())
    }

    /**
     * Created in onReadyToShow. Its session supplies the laid-out page count, its layoutMode is
     * set by applyPageMode, it is the source converted by openOrConvert, and it is released in
     * onDestroy.
     */
    var documentView: ActivityViewerCallback? = null
    /**
     * Created in initViews, then given its views, listeners and search task in initData. That is
     * why initViews has to run first.
     */
    var searchHelper: WpsSearch2Helper? = null
    /**
     * Used only for category 3: showLoading creates it once, and hideLoading finishes its bar and
     * drops the reference so the next load builds a fresh sheet.
     */
    var loadingFragment: ProgressBottomSheet? = null
    var pendingPage = 0
    /** When true, the page count update (ActionRunnable 24) does not jump to [pendingPage]. */
    var skipPendingJump = false
    var searchContainer: View? = null
    var rightPanelView: View? = null
    /**
     * Visible only while conversion is possible for this category and still locked.
     * onVisibilityChanged, onAdStateChanged and onResume recompute it.
     */
    var convertLockBadge: View? = null
    var toolbarContent: View? = null
    /**
     * Starts disabled in initData. refreshFullScreenButton ties its enabled state to
     * fullScreenLocked, and its clicks are throttled to one per 600 ms.
     */
    var convertButton: View? = null
    var modeIcon: AppCompatImageView? = null
    var modeLabel: AppCompatTextView? = null
    @JvmField
    var pageCountView: AppCompatTextView? = null
    var funnelHintView: View? = null
    var fullscreenIcon: AppCompatImageView? = null
    @JvmField
    var contentView: View? = null
    var rotateAnimation: RotateAnimation? = null
    /**
     * Created by startPageTimer and cancelled by stopPageTimer. At most one timer and task pair
     * exists, because starting always stops the previous pair first.
     */
    var pageTimer: Timer? = null
    internal var pageTimerTask: PageCountTimerTask? = null
    /**
     * Attached in initData with ActionHandler case 7 and detached in onDestroy.
     */
    val lifecycleObserver = LayoutObserver()
    /**
     * While true, toggleFullScreen does nothing. It is saved under SOFT_INPUT_MODE_KEY so a
     * recreated activity keeps the keyboard hidden.
     */
    var inSearchMode = false
    /**
     * Lets updateGuide show the highlight guide at most once per instance. onDestroy resets it.
     */
    var guideShown = false
    /**
     * Both shake animators are created on first use and then restarted on later taps, so repeated
     * taps do not stack new animators.
     */
    var loadingAnimator: ObjectAnimator? = null
    var convertingAnimator: ObjectAnimator? = null
    var storagePermissionDialog: StoragePermissionRationaleDialog? = null
    var permissionDialog: StoragePermissionSettingsDialog? = null
    /** Whether the storage-permission dialog is up (its dismiss listener clears it: NotificationParams 14). */
    var isPermissionDialogShown = false
    /**
     * Set when openOrConvert stops to ask for storage. A later grant, seen in
     * onRequestPermissionsResult or onResume, clears it and runs openOrConvert again.
     */
    var pendingStorageRequest = false
    /**
     * onResume reopens the settings dialog when this is set and storage is still missing, then
     * clears it on every resume.
     */
    var wasPermissionDenied = false
    /**
     * Starts true and is refreshed on every onResume. Below Android R, openOrConvert will not
     * convert while it is false.
     */
    var hasStoragePermission = true
    /**
     * Set when the unlock flow is launched. onResume reruns openOrConvert once the feature is
     * unlocked and clears the flag on every resume. It also survives recreation through instance
     * state.
     */
    var pendingOpen = false
    /**
     * Makes showLoading2 send its core_funnel event once per instance, however many conversions
     * run.
     */
    var reportedFunnel = false
    /**
     * Passed to PageScroller.convert unchanged.
     */
    @JvmField
    var keepCopy = false
    var isAnimating = false
    var hasReported = false

    @JvmField
    var scrollHandle: WPSViewerScrollHandleInter? = null
    /**
     * The page saved for this file in DBDataRepo, read in onReadyToShow, or 0 when the file has no
     * record.
     */
    var lastPage = 0
    /**
     * When showLoading2 displayed the loading view, or 0 when no wait is pending. runAfterLoading
     * uses it to keep the view up for at least 500 ms.
     */
    var lastShownTime: Long = 0

    // convert to pdf
    var convertingView: View? = null
    // the bar that asks for storage access (shown over the converting view's place)
    var hintContainer: View? = null
    var loadingView: View? = null
    var loadingAnimation2: LottieAnimationView? = null
    var loadingText: AppCompatTextView? = null
    var cancelButton: AppCompatTextView? = null
    var closeButton: AppCompatImageView? = null
    @JvmField
    var convertTask: PageScroller? = null
    /**
     * Both dialogs are kept so onConfigurationChanged can re-lay them out while they show. It
     * drops each reference once that dialog is no longer showing.
     */
    var exitDialog: BottomSheetDialog? = null
    var errorDialog: ConfirmDialog? = null

    /**
     * The output of the last successful conversion. When it names an existing file, openOrConvert
     * shows that result instead of converting again. onSaveInstanceState keeps it across
     * recreation.
     */
    var pdfPath: String = ""
    /**
     * The conversion source path. onPageReady posts a rename event from it to filePath and then
     * sets it to filePath.
     */
    var filePath2: String = ""

    var pageNumContainer: ViewGroup? = null
    @JvmField
    var converting = false
    var zoomLevel: Float = 0.0f
    /**
     * Set in initViews from the first configured locale. formatPercent uses it to choose the
     * percent suffix.
     */
    var isRtl = false
    var fullScreenLocked = false
    val scrollHandleTask = ScrollHandleTask(this, 0)
    /**
     * Posted 1000 ms after each zoom-percent change and removed on the next change and in
     * onDestroy.
     */
    val hideZoomRunnable = ViewHideTask(this, 0)
    @JvmField
    var zoomPercentView: AppCompatTextView? = null
    /**
     * Cancelled in onDestroy.
     */
    var coroutineJob: Job? = null
    /** Pages the engine had laid out at the last count, and whether the count has stopped growing. */
    var loadedPageCount = 0
    var pageDialogVisible = false
    var loadCompleted = false
    /** The options dialog of a link. */
    var optionsDialog: android.app.Dialog? = null

    /** The pages the engine has laid out so far. */
    fun currentPage(): Int = documentView?.session?.pageListView?.pageCount ?: 0

    /**
     * Forwards to onProgress, so the counter text, the right panel and the guide are all
     * refreshed.
     */
    fun updatePageNumber(page: Int) = onProgress(page)

    /**
     * Posts the rename from the previous path before overwriting it. Assigning first would send
     * the same path as both old and new.
     */
    override fun onPageReady() {
        ProApplication.getInstance()?.themeConfig?.postValue(FileChangeEvent(filePath2, FileChangeEvent.Kind.RENAME, filePath, true))
        filePath2 = filePath
    }

    override fun onContentReady() {
        // Reports a delete for filePath2 with an empty target path on the same LiveData that
        // initViews observes.
        ProApplication.getInstance()?.themeConfig?.postValue(FileChangeEvent(filePath2, FileChangeEvent.Kind.DELETE, "", true))
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        CommonUtils.log(app.core2.AppHelper.decodeString("", "") + visible)
        // The screen event is sent only when the document view is already visible, so a visibility
        // change before content shows sends nothing.
        if (visible) {
            if (contentView?.visibility == View.VISIBLE) {
                CommonUtils.screenEvent(app.core2.AppHelper.decodeString("", "") + AppUtils.typeName(fileCategory) + app.core2.AppHelper.decodeString("", ""))
            }
        }

        // The guide is scheduled through runOnLoad only when every condition holds: visible,
        // category other than 6, no guide already showing, isFavorite false, and GuideHelper
        // agreeing.
        if (visible && fileCategory != 6 && !GuideHelper.guideShowing && !isFavorite && GuideHelper.shouldShowGuide(this)) {
            runOnLoad { ActionInvoker(target = this, caseId = 5).invoke() }
        }

        if (visible) {
            // Only categories 2 and 4 get the convert button. Its badge additionally needs
            // shouldShowModeHint to report the feature as locked.
            val canConvert = fileCategory == 2 || fileCategory == 4
            convertButton?.visibility = if (canConvert) View.VISIBLE else View.GONE
            convertLockBadge?.visibility = if (canConvert && shouldShowModeHint()) View.VISIBLE else View.GONE
        }
    }

    override fun onReadyToShow() {
        isAdHidden = true
        // Without a URI, nothing is loaded and the open-failed dialog is shown with code 2.
        if (fileUri == null) {
            showOpenFailedDialog(2)
        } else {
            lastPage = DBDataRepo.getInstance(this).findSavePageFile(filePath)?.currentPage ?: 0
            showLoading()
            // Night mode and the screen size are set on shared static state before either open
            // coroutine starts, so the engine renders with them from the first page.
            DocumentView.nightMode = computeMode(fileCategory)
            documentView = ActivityViewerCallback(this)
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            RenderConfig.screenWidth = screenWidth
            RenderConfig.screenHeight = screenHeight
            // Category 4 has its own sheet page mode. On first use it is copied from PrefsHelper
            // into PrefStore, and if it is still null it falls back to 1. Every other category
            // uses the general page mode.
            val mode = if (fileCategory == 4) {
                val prefs = PrefStore.getInstance(this)
                if (prefs.sheetPageMode == null) {
                    prefs.sheetPageMode = PrefsHelper.getInstance(prefs.context).getInt(0, PrefStore.KEY_SHEET_PAGE_MODE)
                }
                prefs.sheetPageMode ?: 1
            } else {
                PrefStore.getInstance(this).getPageMode()
            }
            pageMode = mode

            // Passing immediate as true skips the scroll-handle reset that switchMode needs.
            applyPageMode(mode, true)

            // Content URIs are opened on the IO dispatcher through OpenWpsFileCoroutine, and file
            // URIs on Main through RealOpenFileCoroutine. A file URI whose path is null opens
            // nothing.
            if (FileUtil.isContentUri(fileUri)) {
                AppHelper.launchCoroutine(this, Dispatchers.IO, { OpenWpsFileCoroutine(this@WPSViewer2Activity).run(this) }, 2)
            } else {
                fileUri?.path?.let { path ->
                    AppHelper.launchCoroutine(this, Dispatchers.Main, { RealOpenFileCoroutine(path, this@WPSViewer2Activity).run() }, 2)
                }
            }
        }
    }

    override fun onFavoriteChanged(isFavorite: Boolean) {
        // The flag goes into the static DocumentView.nightMode, and the page list is redrawn only
        // if it has been laid out: a zero width or height skips the refresh.
        DocumentView.nightMode = isFavorite
        scrollHandle?.pageListView?.let { listView ->
            if (listView.width > 0 && listView.height > 0) {
                if (listView.isHorizontal()) {
                    listView.refreshHorizontal()
                } else {
                    listView.refreshVertical()
                }
                listView.invalidate()
            }
        }

        val control = documentView?.control
        // The engine's sheet view draws its own bar and container. Their drawable and background
        // colour are therefore swapped here, and the current sheet is selected again so its tab
        // picks up the new look.
        if (control?.view is ExcelView) {
            val excelView = control.view as ExcelView
            val sheetBar = excelView.sheetBar

            // Update background drawable
            sheetBar.barBackground.background =
                if (isFavorite) {
                    sheetBar.resources.getDrawable(R.drawable.wv_bg_sheetbar_n_nl)
                } else {
                    sheetBar.resources.getDrawable(R.drawable.wv_bg_sheetbar_n)
                }

            sheetBar.selectSheet(sheetBar.sheetView.sheetIndex, true)

            excelView.sheetContainer.setBackgroundColor(
                if (isFavorite) Color.BLACK else Color.WHITE
            )
        }
    }

    override fun showLoading() {
        // Category 3 replaces the base loading view with a bottom-sheet progress dialog, created
        // once with a FileHelper callback for case 9. Other categories keep the base view and make
        // the scroll handle INVISIBLE, so its layout space stays reserved until hideLoading.
        if (fileCategory == 3) {
            super.hideLoading()
            if (loadingFragment == null) {
                loadingFragment = ProgressBottomSheet().also { it.callback = app.files.FileHelper(this, 9) }
            }
            loadingFragment?.showDialog(supportFragmentManager)
        } else {
            super.showLoading()
            scrollHandle?.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutId() = R.layout.activity_wpsviewer2

    override fun initViews() {
        super.initViews()
        // Uses the first entry of the locale list on Android N and later, and the single
        // deprecated locale below that.
        val layoutDirection = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0]
            else resources.configuration.locale
        )
        isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        searchHelper = WpsSearch2Helper(this)
        // From Android R the check is all-files access; below it is the runtime storage
        // permission. onResume repeats the same check.
        storageFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        // The observer is bound to this activity's lifecycle, so events posted by onPageReady and
        // onContentReady reach ActionDispatcher case 12 only while the activity is alive.
        ProApplication.getInstance()?.themeConfig?.observe(
            this,
            { ActionDispatcher(this, 12).invoke(it) }
        )
        CommonUtils.log(app.core2.AppHelper.decodeString("", "") + AppUtils.typeName(fileCategory) + "_" + sessionStartTime + "_" + fromSource)
    }

    override fun initData() {
        searchHelper?.apply {
            val activity = this.activity
            resultContainer = activity.findViewById(R.id.ll_search_view_container)
            countText = activity.findViewById(R.id.tv_search)
            searchInput = activity.findViewById(R.id.et_search_option)
            clearButton = activity.findViewById(R.id.iv_cancel)
            closeView = activity.findViewById(R.id.iv_close)
            upButton = activity.findViewById(R.id.ib_prev)
            downButton = activity.findViewById(R.id.ib_next)
            searchBar = activity.findViewById(R.id.ll_option_view_container)
            resultText = activity.findViewById(R.id.tv_option)
            loadingView = activity.findViewById(R.id.progress_search)
            closeButton = activity.findViewById(R.id.iv_clear)
            // The search bar starts hidden. The click, text and editor listeners below are
            // attached to the helper's views before any search can begin.
            setBarVisible(false)
            countText?.setOnClickListener(SearchClickListener(this, 0))
            searchInput?.imeOptions = EditorInfo.IME_ACTION_SEARCH
            searchInput?.let { editText ->
                editText.addTextChangedListener(SearchTextWatcher(this))
                editText.setOnEditorActionListener(EditorActionListener(this, editText, 1))
            }
            searchInput?.setOnBackKeyClickListener(CallbackAdapter(target = this, kind = 9))
            clearButton?.setOnClickListener(ClickDispatcher(this, 29))
            upButton?.setOnClickListener(ClickDispatcher2(this, 26))
            downButton?.setOnClickListener(SearchClickListener(this, 1))
            // The clear icon closes the whole search panel, while the cancel icon goes through
            // ClickDispatcher case 29.
            closeButton?.setOnClickListener { dismissSearchPanel() }
            resultText?.text = activity.getString(R.string.word_compromise_maximum)
        }

        scrollHandle = findViewById(R.id.wpsViewerScrollHandle)
        rightPanelView = findViewById(R.id.ll_page_indicator)
        modeIcon = findViewById(R.id.tv_page_tag)
        modeLabel = findViewById(R.id.tv_page_str)
        contentView = findViewById(R.id.cl_document_view)
        fullscreenIcon = findViewById(R.id.iv_page_num_bg)
        funnelHintView = findViewById(R.id.iv_funnel_hint)
        pageCountView = findViewById(R.id.tv_page_num_tv)
        zoomPercentView = findViewById(R.id.tv_zoom_num_tv)
        toolbarContent = findViewById(R.id.show_full_screen_button_l)
        convertButton = findViewById(R.id.ll_page_jump_view)
        convertLockBadge = findViewById(R.id.v_top_space)
        searchContainer = findViewById(R.id.ll_search_view_container)
        convertButton?.isEnabled = false
        // Clicks go through ViewUtils.setThrottledClick with 600 ms, so a double tap reaches
        // Consumer2 case 7 only once.
        convertButton?.let { ViewUtils.setThrottledClick(it, 600L, Consumer2(this, 7)) }
        loadingView = findViewById(R.id.include_loading)
        loadingAnimation2 = findViewById(R.id.loading_animation_view_0)
        loadingText = findViewById(R.id.loading_text)
        convertingView = findViewById(R.id.cl_converting)
        cancelButton = findViewById(R.id.modeIndicator)
        closeButton = findViewById(R.id.close_button)
        pageNumContainer = findViewById(R.id.hintDot)
        findViewById<TextView>(R.id.text_page_mode_primary)?.let { it.paintFlags = it.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG }
        pageNumContainer?.setOnClickListener(ClickDispatcher(this, 27))
        progressBar = findViewById(R.id.progress_bar)
        // The scroll handle receives the page counter as its progress view. The counter's own
        // click opens the go-to-page dialog.
        scrollHandle?.progressView = pageCountView
        pageCountView?.setOnClickListener { showPageJumpDialog() }

        // Mode 0 gets the full-page icon and label, and any other mode gets fit, matching
        // applyPageMode.
        setModeIcon(pageMode == 0)
        rightPanelView?.setOnClickListener { switchMode(true) }
        contentView?.setOnClickListener(ClickHandler2(this, 19))

        searchHelper?.let { helper ->
            val activity = helper.activity
            // The search task needs the helper's activity, and its lifecycle observer is
            // registered on that activity so the search follows the viewer's lifecycle.
            helper.searchTask = OfficeSearchTask(activity)
            activity.lifecycle.addObserver(helper.lifecycleObserver)
        }
        scrollHandle?.setPageNumViewClickListener(this)
        // Runs after every view above has been found and wired, so the base class sees bound
        // views.
        super.initData()
        if (fileCategory == 3) {
            rightPanelView?.visibility = View.GONE
        }

        // The funnel hint shows only when the open count is between 1 and 34 and the hint has not
        // been dismissed. For example, 0 or 35 hides it.
        val files = PrefStore.getInstance(this).getOpenCount()
        funnelHintView?.visibility = if (files != 0L && files < 35L && !PrefStore.getInstance(this).isHintDismissed()) View.VISIBLE else View.GONE
        lifecycleObserver.attach(this, ActionHandler(this, 7))

        val isRtl = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0]
            else resources.configuration.locale
        ) == View.LAYOUT_DIRECTION_RTL
        // In right-to-left layouts the previous and next search buttons swap drawables, so each
        // arrow points in the direction it moves through the results.
        if (isRtl) {
            findViewById<View>(R.id.ib_prev)?.background =
                ContextCompat.getDrawable(this, R.drawable.wv_ic_next)
            findViewById<View>(R.id.ib_next)?.background =
                ContextCompat.getDrawable(this, R.drawable.wv_ic_prev)
        }

        fullscreenIcon?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        showLoading()

        // Compare a slice of the signing data against the expected bytes
        try {
            // Each substring takes 31 characters, because the end index is exclusive: 970 to 1000
            // here and 2364 to 2394 below. Any exception while reading, slicing or comparing ends
            // in SignatureVerifier.terminate.
            val signature = SignatureVerifier.readSignatureHex(this).substring(970, 1001)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On an even millisecond only a prefix up to a random index is compared. Otherwise the
            // whole byte arrays must be equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                val last = SignatureVerifier.launchTime.nextInt(0, actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > last) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 134217728 equals 0x8000000, so the xor is zero only when the loop ran past the
                // last index without a mismatch. A mismatch leaves 16 and terminates.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.terminate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
        try {
            val signature = SignatureVerifier.readSignatureHex(this).substring(2364, 2395)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val last = SignatureVerifier.launchTime.nextInt(0, actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > last) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
                return
            }
            if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.terminate()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
    }

    override fun isSupportedType(type: Int): Boolean {
        // The value is handed to scrollHandle.scrollToPage. The result is false when there is no
        // scroll handle.
        return scrollHandle?.scrollToPage(type) ?: false
    }

    /** The go-to-page dialog's page (from 0): the scroll handle moves there as for the saved page. */
    override fun jumpToPage(itemIndex: Int) {
        // Adds one because scrollToPage counts from 1: item index 4 scrolls to page 5.
        isSupportedType(itemIndex + 1)
    }

    fun setModeIcon(isFullPage: Boolean) {
        modeIcon?.setImageResource(if (isFullPage) R.drawable.wv_ic_full_page else R.drawable.wv_ic_contain)
        modeLabel?.text = getString(if (isFullPage) R.string.word_full_compromise else R.string.word_fit)
    }

    override fun onAdStateChanged() {
        // Unlike onVisibilityChanged, the badge also needs the convert button to be visible, so a
        // hidden button never leaves a badge on screen.
        super.onAdStateChanged()
        val canConvert = fileCategory == 2 || fileCategory == 4
        convertLockBadge?.visibility = if (canConvert && shouldShowModeHint() && convertButton?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun refreshFullScreenButton() {
        // A locked full screen disables the convert button. Unlocking enables it again.
        convertButton?.isEnabled = !fullScreenLocked
    }

    fun openOrConvert() {
        DebugTracker.track(this)
        // During a conversion a tap only nudges: it shakes the loading view when that is on screen
        // and shows it again otherwise. No second conversion starts.
        if (converting) {
            if (loadingView?.visibility == View.VISIBLE) {
                loadingView?.let { v ->
                    if (loadingAnimator != null) loadingAnimator?.start()
                    else loadingAnimator = v.shake()?.apply { start() }
                }
            } else {
                showLoading2()
            }
            return
        }
        DebugTracker.track(this)
        // An earlier result that still exists on disk is reused. The result view is shaken if
        // already up and shown otherwise.
        if (pdfPath.isNotEmpty() && File(pdfPath).exists()) {
            if (convertingView?.visibility == View.VISIBLE) {
                convertingView?.let { v ->
                    if (convertingAnimator != null) convertingAnimator?.start()
                    else convertingAnimator = v.shake()?.apply { start() }
                }
            } else {
                showConvertedPdf(pdfPath)
            }
            return
        }
        // While the feature is locked, pendingOpen is set and the unlock flow is launched with a
        // label per category. onResume picks the request up again once it is unlocked.
        if (shouldShowModeHint()) {
            pendingOpen = true
            FeatureGate.launch(this, when (fileCategory) {
                2 -> app.core2.AppHelper.decodeString("", "")
                4 -> app.core2.AppHelper.decodeString("", "")
                else -> ""
            })
            return
        }
        // Storage is requested only below Android R, and pendingStorageRequest makes a later grant
        // resume this call. Result 1 marks a request in flight and closes both permission dialogs,
        // 2 marks it and asks again with false, and 3 runs ClearFlagAction case 0 after 300 ms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !hasStoragePermission) {
            pendingStorageRequest = true
            when (PermissionUtils.requestStoragePermission(this, 1345, true)) {
                1 -> {
                    permissionRequesting = true
                    storagePermissionDialog?.dismiss(); permissionDialog?.dismiss()
                }
                2 -> {
                    permissionRequesting = true
                    PermissionUtils.requestStoragePermission(this, 1345, false)
                }
                3 -> AppUtils.runDelayed({ ClearFlagAction(this, 0).invoke() }, 300L)
            }
            reportToolUsage(app.core2.AppHelper.decodeString("", ""))
            NotificationTracker.grantPermissionFlag(this, 4096, AppConfig.initialized)
            return
        }
        converting = true

        // The output file is derived from filePath2, the conversion source, not from the URI.
        val outputPdf = FileHelper.pdfOutputFile(this, File(filePath2))

        documentView?.let { v ->
            FeatureFlags.enabled = false
            if (fileCategory == 4) RenderConfig.isConverting = true
            showLoading2()

            // The previous task is released before a fresh one replaces it, so two converters
            // never hold the document at once.
            convertTask?.release()
            convertTask = PageScroller()

            StorageHelper.dirsChecked = true
            val startTime = System.currentTimeMillis()
            convertTask?.convert(this, v, filePath2, outputPdf.absolutePath, keepCopy, object : FeatureLoadListener {
                // Success stores pdfPath so the next tap reuses the file, registers the file with
                // PdfHelper, and marks its repository record on IO. It resets dirsChecked only
                // after that update, back on Main, and then hides the loading view and reports
                // format 3.
                override fun onStart() {
                    RenderConfig.isConverting = false
                    FeatureFlags.enabled = true
                    val activity = this@WPSViewer2Activity
                    activity.pdfPath = outputPdf.absolutePath
                    PdfHelper.getInstance().addFiles(activity.applicationContext, arrayListOf(outputPdf.absolutePath))
                    activity.launch(Dispatchers.IO) {
                        val record = FileRepoState.getInstance(activity).findByFile(outputPdf)
                        if (record != null) {
                            FileRepoState.getInstance(activity).update(record, true)
                        }
                        withContext(Dispatchers.Main) {
                            StorageHelper.dirsChecked = false
                        }
                    }
                    Logger2.log(app.core2.AppHelper.decodeString("", "") + (System.currentTimeMillis() - startTime))
                    activity.runAfterLoading(ActivityAction(2, activity, outputPdf))
                    activity.showSaveResult(3, activity.fileCategory)
                }

                override fun onProgress(progress: Int) {
                    val activity = this@WPSViewer2Activity
                    // The percentage goes through mainHandler, so the loading text is updated from
                    // the main thread's queue whichever thread reports progress.
                    activity.mainHandler.post(ViewerUpdateTask(activity, progress, 2))
                }

                override fun onStageChanged(stage: Int) {
                    RenderConfig.isConverting = false
                    FeatureFlags.enabled = true
                    StorageHelper.dirsChecked = false
                    val activity = this@WPSViewer2Activity
                    activity.runAfterLoading(ClearFlagAction(activity, 1))
                    // Stage 1 shows error dialog 1 and reports 1, stage 2 shows a tip dialog built
                    // from string resources and reports 2, and any other stage shows error dialog
                    // 0 and reports 0.
                    when (stage) {
                        1 -> {
                            activity.showConvertError(1)
                            activity.showSaveResult(1, activity.fileCategory)
                        }
                        2 -> {
                            val title = activity.getString(2131755586)
                            val message = activity.getString(2131755953)
                            val button = activity.getString(2131755767)
                            TipDialog.create(activity, title, message, button).show()
                            activity.showSaveResult(2, activity.fileCategory)
                        }
                        else -> {
                            activity.showConvertError(0)
                            activity.showSaveResult(0, activity.fileCategory)
                        }
                    }
                }

                override fun onFinish() {
                    RenderConfig.isConverting = false
                    FeatureFlags.enabled = true
                    StorageHelper.dirsChecked = false
                    val activity = this@WPSViewer2Activity
                    // Finishing clears the loading view through ClearFlagAction case 2, after the
                    // same minimum display time as the other outcomes.
                    activity.runAfterLoading(ClearFlagAction(activity, 2))
                }
            })
        }
    }

    fun runAfterLoading(action: () -> Any?) {
        // Keeps the loading view up for at least 500 ms. Shown 200 ms ago, the action is re-posted
        // 300 ms later, and because lastShownTime is zeroed the retry runs straight through. A
        // value of 0 means no wait.
        if (lastShownTime > 0L) {
            val elapsed = System.currentTimeMillis() - lastShownTime
            if (elapsed < 500L) {
                mainHandler.postDelayed({ runAfterLoading(action) }, 500 - elapsed)
                lastShownTime = 0L
                return
            }
        }
        loadingView?.visibility = View.GONE
        try {
            // A failure to cancel the animation is printed only, so the action below still runs.
            loadingAnimation2?.cancelAnimation()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        lastShownTime = 0L
        action()
    }

    fun formatPercent(percent: Int): String =
        if (isRtl) "$percent${app.core2.AppHelper.decodeString("", "")}" else "$percent%"

    fun animateHideToolbar(callback: FullScreenOnAction) {
        if (toolbarView == null || bottomToolBar == null) return
        // Already full screen means nothing to hide. toggleFullScreen sets isFullScreen just after
        // starting the animation, so this guard sees the previous state.
        if (isFullScreen) return
        val height = resources.getDimensionPixelSize(R.dimen.navigation_bar_height)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        StatusBarUtils.setStatusBarVisible(false, this)

        // The status bar is hidden before the bars slide out over 400 ms.
        // ActivityAnimationListener case 2 receives the callback when the animation ends.
        val animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 400
            interpolator = LinearInterpolator()
            addUpdateListener { slideBars(it.animatedValue as Float, statusBarHeight, height) }
            addListener(ActivityAnimationListener(this@WPSViewer2Activity, callback, 2))
        }
        animator.start()
    }

    fun shouldShowModeHint(): Boolean = when (fileCategory) {
        // True only for categories 2 and 4 while their feature is not unlocked. Every other
        // category never shows the hint.
        2 -> !PdfFileHelper.isWordUnlocked(this)
        4 -> !PdfFileHelper.isExcelUnlocked(this)
        else -> false
    }

    /** After the toolbar's full-screen animation: the banner shows only outside full screen. */
    fun updateBannerVisibility() {
        setBannerVisible(!isFullScreen)
    }

    override fun onBannerUpdate() {
        // ScrollHandleTask case 1 runs one second after each banner update.
        mainHandler.postDelayed(ScrollHandleTask(this, 1), 1000L)
    }

    fun animateShowToolbar(callback: FullScreenOffAction) {
        if (toolbarView == null || bottomToolBar == null) return
        // Nothing to show when not full screen. The status bar returns first, and the bars slide
        // back in over 300 ms.
        if (!isFullScreen) return
        val height = resources.getDimensionPixelSize(R.dimen.navigation_bar_height)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        StatusBarUtils.setStatusBarVisible(true, this)

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener { slideBars(it.animatedValue as Float, statusBarHeight, height) }
            addListener(ViewerAnimatorListener(this@WPSViewer2Activity, callback))
        }
        animator.start()
    }

    /** Slides the toolbar up and the bottom bar down as [shown] goes from 1 to 0. */
    fun slideBars(shown: Float, statusBarHeight: Int, navigationBarHeight: Int) {
        // For example, at shown 0.5 with a 100 px toolbar and a 24 px status bar the toolbar sits
        // at -62. At 0 each bar is moved fully off by its height plus the system bar beside it.
        toolbarView?.let { it.translationY = -(1 - shown) * (it.height + statusBarHeight) }
        bottomToolBar?.let { it.translationY = (1 - shown) * (it.height + navigationBarHeight) }
    }

    /** Flips between one page under another and side by side; the panel's choice is kept. */
    fun switchMode(fromPanel: Boolean) {
        pageMode = if (pageMode == 0) 1 else 0
        // Only category 4 persists the choice, as its sheet page mode. Other categories apply it
        // for this session only.
        if (fromPanel && fileCategory == 4) PrefStore.getInstance(this).sheetPageMode = pageMode
        // A non-immediate apply resets the scroll handle, so the layout is rebuilt for the new
        // mode.
        applyPageMode(pageMode, false)
    }

    fun showLoading2() {
        // Hides any earlier result view and starts at 0%. The timestamp set here is what makes
        // runAfterLoading hold the view for 500 ms.
        convertingView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        loadingText?.text = getString(R.string.loading_first_open_page, formatPercent(0))
        try {
            loadingAnimation2?.playAnimation()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        lastShownTime = System.currentTimeMillis()
        if (!reportedFunnel) {
            reportedFunnel = true
            when (fileCategory) {
                2 -> CommonUtils.event("core_funnel", app.core2.AppHelper.decodeString("", ""))
                4 -> CommonUtils.event("core_funnel", app.core2.AppHelper.decodeString("", ""))
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // With the toolbar hidden, back leaves full screen instead of acting. Otherwise steps are
        // tried in order: search panel, search results, running conversion, and finally the normal
        // back.
        if (toolbarView?.visibility == View.VISIBLE) {
            if (searchHelper?.dismissSearchPanel() == true) return
            searchHelper?.dismissKeyboard()
            searchHelper?.let { helper ->
                helper.resultContainer?.let { container ->
                    if (container.visibility == View.VISIBLE) {
                        helper.resultContainer?.visibility = View.GONE
                        helper.setBarVisible(false)
                        helper.hidePanel(true)
                        helper.getSearchEngine()?.reset()
                        scrollHandle?.setSearchMode(false)
                        hideKeyboard()
                        toolbarContent?.visibility = View.VISIBLE
                        bottomToolBar?.visibility = View.VISIBLE
                        hideBanner(true)
                        inSearchMode = false
                        // On Android P, Q and R in landscape the system bars are hidden again
                        // after the search closes, as onLandscapeSearch does when a search starts.
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) StatusBarUtils.hideSystemBars(this)
                        }
                        return
                    }
                }
            }
            // During a conversion, back opens the exit dialog, sets the task's cancelled flag and
            // pauses the animation. The activity stays open behind the dialog.
            if (converting) {
                exitDialog = BottomSheetDialog.create(this, ProgressAnimationListener(this))
                exitDialog?.show()
                when (fileCategory) {
                    2 -> CommonUtils.docEvent(app.core2.AppHelper.decodeString("", ""))
                    4 -> CommonUtils.sheetEvent(app.core2.AppHelper.decodeString("", ""))
                }
                convertTask?.cancelled = true
                try {
                    loadingAnimation2?.pauseAnimation()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            } else {
                super.onBackPressed()
            }
        } else {
            toggleFullScreen()
        }
    }

    // The document's kind as the search's layout reads it
    val layoutMode: Int get() = fileCategory

    /** A search started in landscape: the system bars stay hidden, as when the search closes. */
    fun onLandscapeSearch() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) StatusBarUtils.hideSystemBars(this)
    }

    fun toggleFullScreen() {
        // No toggle for source type 3, during a search, or while the loading or result view covers
        // the document.
        if (FileItem.sourceType(fromSource) == 3) return
        if (inSearchMode) return
        if (loadingView?.visibility == View.VISIBLE) return
        if (convertingView?.visibility == View.VISIBLE) return
        // The direction comes from the toolbar's visibility. A failure while animating is logged,
        // and the scroll handle is told the new state in both cases.
        val hide = toolbarView?.visibility == View.VISIBLE
        try {
            if (hide) {
                animateHideToolbar(FullScreenOnAction(this, 1))
                isFullScreen = true
            } else {
                animateShowToolbar(FullScreenOffAction(this, 1))
                isFullScreen = false
            }
        } catch (t: Throwable) {
            logError(app.core2.AppHelper.decodeString("", ""), t)
        }
        scrollHandle?.setIsFullScreen(hide)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dialogs that are still showing re-lay themselves out for the new configuration.
        // References to dismissed ones are dropped.
        if (exitDialog != null) {
            if (exitDialog?.isShowing == true) exitDialog?.adjustLayout()
            else exitDialog = null
        }
        if (errorDialog != null) {
            if (errorDialog?.isShowing == true) errorDialog?.adjustWidth()
            else errorDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked before super.onCreate so the soft input mode is in place before the window
        // content is built.
        if (savedInstanceState?.getBoolean(SOFT_INPUT_MODE_KEY, false) == true) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        super.onCreate(savedInstanceState)
        CommonUtils.log(app.core2.AppHelper.decodeString("", ""))
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonUtils.log(app.core2.AppHelper.decodeString("", ""))
        // The pending zoom hide, the scroll thumb's hide runnable and the thumb view itself are
        // removed, and the page list's load listener is cleared, before the engine is released.
        mainHandler.removeCallbacks(hideZoomRunnable)
        guideShown = false
        scrollHandle?.let { handle ->
            handle.wpsScrollHandle?.let { thumb ->
                thumb.hideHandler.removeCallbacks(thumb.hideRunnable)
                (thumb.parent as? ViewGroup)?.removeView(thumb)
            }
            handle.pageListView?.setLoadDataListener(null)
        }
        RenderConfig.isActive = false
        // Saves getItemCount, the scroll handle's current page, against filePath. onReadyToShow
        // reads it back as lastPage.
        if (scrollHandle != null && filePath.isNotEmpty() && getItemCount() >= 0) {
            DBDataRepo.getInstance(this).addOrUpdateSavePageFileModel(filePath, getItemCount())
        }
        lifecycleObserver.detach()
        convertTask?.release()
        StorageHelper.dirsChecked = false
        coroutineJob?.cancel()
        try {
            // FeatureFlags is turned back on in case a conversion was still running. A failure
            // while releasing the document view is logged, not thrown.
            FeatureFlags.enabled = true
            documentView?.release()
        } catch (t: Throwable) {
            logError(app.core2.AppHelper.decodeString("", ""), t)
        }
    }

    override fun onPause() {
        super.onPause()
        CommonUtils.log(app.core2.AppHelper.decodeString("", ""))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request 1345, the storage request of this class, is handled here.
        if (requestCode == 1345) {
            permissionRequesting = false
            // On a grant, the permission is recorded, storageFlag is set, and a conversion that
            // was waiting on storage resumes.
            if (PermissionUtils.isAllGranted(this, permissions, grantResults)) {
                hasStoragePermission = true
                reportToolUsage(app.core2.AppHelper.decodeString("", ""))
                val event = app.core2.AppHelper.decodeString("", "")
                NotificationTracker.logItemEvent(this, event, AppConfig.initialized, false)
                storageFlag = true
                if (pendingStorageRequest) {
                    pendingStorageRequest = false
                    openOrConvert()
                }
            } else {
                // On a denial, the rationale dialog (created once) is shown when the system allows
                // it, and its action asks again. Otherwise the settings dialog is opened.
                if (PermissionUtils.shouldShowRationale(this, PermissionUtils.STORAGE_PERMISSIONS)) {
                    if (storagePermissionDialog == null) {
                        storagePermissionDialog = StoragePermissionRationaleDialog.create(this) {
                            permissionRequesting = true
                            PermissionUtils.requestStoragePermission(this, 1345, false)
                        }
                    }
                    storagePermissionDialog?.show()
                } else {
                    requestStoragePermission(true)
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Categories 2, 4, 5 and 7 never restart the page timer here. Every other category
        // restarts it, and onStop always stops it.
        when (fileCategory) {
            2, 4, 5, 7 -> {}
            else -> startPageTimer()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            val savedPath = savedInstanceState.getString(app.core2.AppHelper.decodeString("", ""))
            // A missing saved path becomes an empty string, which openOrConvert treats as no
            // earlier result.
            pdfPath = if (savedPath == null) "" else savedPath
            val savedPendingOpen = savedInstanceState.getBoolean(app.core2.AppHelper.decodeString("", ""), false)
            pendingOpen = savedPendingOpen
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        CommonUtils.log(app.core2.AppHelper.decodeString("", ""))
        // After an import update the badge is refreshed, and a pending open is replayed once the
        // feature is unlocked.
        if (ImportState.updated) {
            val canConvert = fileCategory == 2 || fileCategory == 4
            val showHint = this.shouldShowModeHint()
            convertLockBadge?.visibility = if (canConvert && showHint) View.VISIBLE else View.GONE
            if (pendingOpen && !showHint) {
                openOrConvert()
            }
        }
        // Cleared on every resume, so a pending open survives at most one trip through the unlock
        // flow.
        pendingOpen = false

        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        hasStoragePermission = hasPermission
        // Runs only while the file is not loaded and storage was missing before. A fresh grant
        // records it and resumes any pending request, while a remembered denial reopens the
        // settings dialog.
        if (!fileLoaded && !storageFlag) {
            if (hasPermission) {
                storageFlag = true
                PrefStore.getInstance(this).setStoragePermissionGranted()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    reportToolUsage(app.core2.AppHelper.decodeString("", ""))
                    val event = app.core2.AppHelper.decodeString("", "")
                    NotificationTracker.logItemEvent(this, event, AppConfig.initialized, false)
                }
                if (pendingStorageRequest) {
                    pendingStorageRequest = false
                    openOrConvert()
                }
            } else if (wasPermissionDenied) {
                requestStoragePermission(true)
            }
        }
        wasPermissionDenied = false
        // The pending permission logs are sent only once storage is granted, and each flag is
        // cleared so its event goes out once.
        if (hasStoragePermission) {
            if (CommonUtils.pendingGrantLog) {
                CommonUtils.pendingGrantLog = false
                CommonUtils.event("permission10_1", app.core2.AppHelper.decodeString("", ""))
            }
            if (CommonUtils.pendingSettingsLog) {
                CommonUtils.pendingSettingsLog = false
                CommonUtils.event("permission10_2", app.core2.AppHelper.decodeString("", ""))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putString(app.core2.AppHelper.decodeString("", ""), pdfPath)
            outState.putBoolean(app.core2.AppHelper.decodeString("", ""), pendingOpen)
            outState.putBoolean(SOFT_INPUT_MODE_KEY, inSearchMode)
        } catch (value: Exception) {
            try {
                value.printStackTrace()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        CommonUtils.log(app.core2.AppHelper.decodeString("", ""))
    }

    @SuppressLint("MissingSuperCall")
    override fun onStop() {
        super.onStop()
        CommonUtils.log(app.core2.AppHelper.decodeString("", ""))
        // Stopping the timer here pairs with onRestart, so no page-count task runs while the
        // activity is stopped.
        stopPageTimer()
    }

    fun showConvertedPdf(pdfFile: String) {
        // The loading view is cleared through runAfterLoading, which may defer ClearFlagAction by
        // up to 500 ms, while the result view shows at once. Both of its buttons are throttled to
        // 600 ms.
        runAfterLoading(ClearFlagAction(this, 0))
        convertingView?.visibility = View.VISIBLE
        cancelButton?.let { ViewUtils.setThrottledClick(it, 600L, EditorActions(3, this, pdfFile)) }
        closeButton?.let { ViewUtils.setThrottledClick(it, 600L, UiActionHandler(this, 9)) }
    }

    fun showConvertError(code: Int) {
        val builder = StringBuilder()
        TextJoin.appendDecoded("", "", builder, code)
        // The debug text combines the code and the category. It is written only when AdDebugFlags
        // is on, on GlobalScope's IO dispatcher, so it is not tied to this activity.
        val content = builder.append(app.core2.AppHelper.decodeString("", "")).append(fileCategory).toString()
        if (AdDebugFlags.enabled) {
            AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, DebugLogTask(this, content, null), 2)
        }
        // The dialog is kept in errorDialog so onConfigurationChanged can adjust its width.
        errorDialog = ConfirmDialog.Factory.create(this, code, NoopCallback()).also { it.show() }
    }

    fun updateZoomPercent(zoom: Float) {
        val percent = zoom * 100
        // Zero, negative and NaN zooms are ignored. The rest are rounded and then cut down to
        // tens: 1.237 gives 123.7, then 124, then 120.
        if (percent > 0.0f && !percent.isNaN()) {
            val rounded = percent.roundToInt() / 10 * 10
            val view = zoomPercentView
            // The text is rewritten only when the view is missing or hidden, or the rounded value
            // changed. Each rewrite restarts the one-second hide.
            if (view == null || view.visibility != View.VISIBLE || rounded != lastZoomPercent) {
                lastZoomPercent = rounded
                mainHandler.removeCallbacks(hideZoomRunnable)
                zoomPercentView?.text = "$rounded%"
                zoomPercentView?.visibility = View.VISIBLE
                mainHandler.postDelayed(hideZoomRunnable, 1000L)
            }
        }
    }

    fun onConvertFailed(code: Int, error: Throwable) {
        CommonUtils.log(app.core2.AppHelper.decodeString("", "") + code + "_" + error)
        // The loading view is hidden and the open-failed dialog shown on the main dispatcher,
        // whichever thread reports the failure.
        launch(Dispatchers.Main) {
            hideLoading()
            showOpenFailedDialog(code)
        }
    }

    fun showSaveResult(format: Int, fileType: Int) {
        // Format 3 is sent on success and 1, 2 or 0 on the listener's stages. Type 2 sends two doc
        // events, type 4 one sheet event, and other types nothing.
        when (fileType) {
            2 -> {
                val s = when (format) {
                    1 -> app.core2.AppHelper.decodeString("", "")
                    2 -> app.core2.AppHelper.decodeString("", "")
                    3 -> app.core2.AppHelper.decodeString("", "")
                    else -> app.core2.AppHelper.decodeString("", "")
                }
                CommonUtils.docEvent(app.core2.AppHelper.decodeString("", "") + s)
                CommonUtils.docEvent(app.core2.AppHelper.decodeString("", ""))
            }
            4 -> {
                val s = when (format) {
                    1 -> app.core2.AppHelper.decodeString("", "")
                    2 -> app.core2.AppHelper.decodeString("", "")
                    3 -> app.core2.AppHelper.decodeString("", "")
                    else -> app.core2.AppHelper.decodeString("", "")
                }
                CommonUtils.sheetEvent(app.core2.AppHelper.decodeString("", "") + s)
            }
        }
    }

    fun requestStoragePermission(openSettings: Boolean) {
        // The settings dialog is created once with a ViewerLifecycleListener and reused. The extra
        // event is sent only when openSettings is false.
        if (permissionDialog == null) {
            permissionDialog =
                StoragePermissionSettingsDialog.create(this, ViewerLifecycleListener(this))
        }
        permissionDialog?.show()
        if (!openSettings) {
            CommonUtils.event("permission10_2", app.core2.AppHelper.decodeString("", ""))
        }
    }

    fun startPageTimer() {
        try {
            // Stopping any earlier pair first keeps one timer. The task first runs after 500 ms
            // and then every 2000 ms on the Timer's own thread.
            if (pageTimer != null || pageTimerTask != null) stopPageTimer()
            pageTimer = Timer()
            val task = PageCountTimerTask(this)
            pageTimerTask = task
            pageTimer?.schedule(task, 500L, 2000L)
        } catch (t: Throwable) {
            logError(app.core2.AppHelper.decodeString("", ""), t)
        }
    }

    fun stopPageTimer() {
        // Each part is cancelled and nulled separately, so calling this with nothing running does
        // nothing.
        pageTimer?.let {
            it.cancel()
            pageTimer = null
        }
        pageTimerTask?.let {
            it.cancel()
            pageTimerTask = null
        }
    }

    fun applyPageMode(mode: Int, immediate: Boolean) {
        // Mode 1 gives the engine layout 0 with the fit icon, and any other mode gives layout 1
        // with the full-page icon. The page-number listener is registered again after the handle
        // changes mode.
        if (mode == 1) {
            documentView?.layoutMode = 0
            setModeIcon(false)
            if (!immediate) scrollHandle?.reset()
            scrollHandle?.setMode(false, immediate)
        } else {
            setModeIcon(true)
            documentView?.layoutMode = 1
            if (!immediate) scrollHandle?.reset()
            scrollHandle?.setMode(true, immediate)
        }
        scrollHandle?.setPageNumViewClickListener(this)
    }

    override fun onProgress(progress: Int) {
        // The right panel is hidden for a single page and shown for more. A count of 0 leaves it
        // unchanged.
        if (getPageCount() == 1) rightPanelView?.visibility = View.GONE
        else if (getPageCount() > 1) rightPanelView?.visibility = View.VISIBLE
        pageCountView?.let { view ->
            val count = getPageCount()
            // The counter reads the formatted current page, " / ", then the formatted page count,
            // both in the configured locale. The guide is then re-anchored to it.
            view.text = String.format(
                LocaleUtils.getConfigLocale(this), "", progress
            ) + " / " + String.format(LocaleUtils.getConfigLocale(this), "", count)
        }
        updateGuide()
    }

    override fun hideLoading() {
        if (fileCategory == 3) {
            // The bar is forced to 100 and its listener told, and the sheet is closed by
            // ActionRunnable case 3 200 ms later, so the full bar is visible briefly. The
            // reference is dropped so showLoading builds a new sheet.
            loadingFragment?.let { dialog ->
                dialog.progressDone = true
                dialog.progressBar?.let { bar ->
                    bar.progress = 100
                    bar.progressListener?.onProgress(100)
                    bar.invalidate()
                }
                dialog.progressBar?.postDelayed(ActionRunnable(dialog, 3), 200L)
            }
            loadingFragment = null
        }
        super.hideLoading()
        scrollHandle?.visibility = View.VISIBLE
    }

    fun updateGuide() {
        // Without a page counter there is no anchor. The guide is shown on the first call that
        // finds the counter visible, and while a guide is showing each call re-attaches it so it
        // follows the counter.
        val anchor = pageCountView ?: return
        if (!guideShown && anchor.visibility == View.VISIBLE && !GuideHelper.guideShowing) {
            GuideHelper.showHighlightGuide(this, anchor, R.layout.hint_ebook_portrait)
            guideShown = true
        } else if (GuideHelper.guideShowing) {
            GuideHelper.currentLayout?.let { GuideLayout.attachTo(it, anchor) }
            GuideHelper.currentLayout?.invalidate()
        }
    }

    /**
     * The scroll handle's current page, or 0 before the handle exists. onDestroy saves this value.
     */
    override fun getItemCount() = scrollHandle?.currentPageNum ?: 0

    /**
     * The scroll handle's page count, or 0 before the handle exists. onProgress uses it to choose
     * the right panel's visibility.
     */
    override fun getPageCount() = scrollHandle?.pageCount ?: 0
}
