package all.documentreader.filereader.office.viewer.create

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import theme.ThemeUtils
import common.LocaleCompat
import common.Preferences
import common.StatusBarHeight
import common.ViewTint
import cleanup.CleanupTask
import device.DeviceUtils
import device.ReportRunnable
import callbacks.ItemSelectCallback
import callbacks.ResultCallback
import clicks.ActionClick
import clicks.ConfirmClick
import clicks.CreateClick
import dialogs.DismissAction
import handlers.ActivityRunnable
import handlers.BackClickListener
import handlers.BannerCloseListener
import handlers.CountClickAction
import handlers.DelayedRunnable
import handlers.ErrorRunnable
import handlers.FileDirs
import handlers.LandscapeClickListener
import handlers.LayoutRunnable
import handlers.MinusClickListener
import handlers.PermissionCancel
import handlers.PlusClickListener
import handlers.PortraitClickListener
import handlers.SaveDoneRunnable
import handlers.SaveErrorRunnable
import handlers.ScrollRunnable
import handlers.StoragePermissionConfirm
import adapters.ColorAdapter
import adapters.PageAdapter
import adapters.ThumbnailAdapter
import model.ColorOption
import model.PageSettings
import model.PageSize
import state.ActivityStates
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import integrity.Integrity
import guard.Guard
import app.common.PermissionUtils
import utils.PrefsReader
import app.tasks4.ViewUtils
import analytics.Logger
import store.PdfStore
import store.StateHelper
import lib.zj.pdfeditor.PageType
import lib.pdfeditor.ZjPDFCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui2.BaseActivity
import insets.ParagraphAttrsHelper
import save.SaveCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class CreatePdfActivity : BaseActivity() {
    var mode: Int = 1
    var pointX = 0f
    var pointY = 0f

    val pageSettings = PageSettings()
    var pageCount = 1
    var orientation: Int = 0

    var fileName = ""

    var backButton: View? = null
    var titleView: AppCompatTextView? = null
    var pager: ViewPager2? = null
    var thumbnailList: RecyclerView? = null
    var thumbnailAdapter: ThumbnailAdapter? = null
    var adContainer: View? = null

    var previewPanel: View? = null
    var confirmButton: View? = null
    var actionButton: View? = null

    var fileNameView: AppCompatTextView? = null
    var pageTypeView: AppCompatTextView? = null
    var typeList: RecyclerView? = null
    var optionsPanel: View? = null
    var portraitIcon: AppCompatImageView? = null
    var landscapeIcon: AppCompatImageView? = null
    var countView: AppCompatTextView? = null
    var plusButton: View? = null
    var minusButton: View? = null
    var createButton: AppCompatTextView? = null
    var loadingView: View? = null
    var bannerClose: View? = null

    var pageAdapter: PageAdapter? = null

    var pdfCore: ZjPDFCore? = null
    val mainHandler = Handler(Looper.getMainLooper())
    var exiting = false
    var permissionGranted = true
    var permissionDialog: Dialog? = null
    var storageDialog: Dialog? = null
    var pendingStorageDialog = false
    val stateHelper = StateHelper()
    val backPressed = AtomicBoolean(false)

    /** Bitmask of settings the user changed. */
    var dirtyFlags = 0
    fun addFlag(flag: Int) {
        if ((dirtyFlags and flag) != 0) return
        dirtyFlags = dirtyFlags or flag
    }
    fun hasFlag(flag: Int) = (flag and dirtyFlags) != 0

    var showHint = false

    /** Time the loading state began; results are shown no sooner than 300 ms after it. */
    var loadingStartTime = 0L

    var saveJob: Job? = null

    @SuppressLint("SetTextI18n")
    fun setPageCount(count: Int) {
        val value = count.coerceIn(1, 50)
        if (pageCount != value) addFlag(FLAG_PAGE_COUNT)
        pageCount = value
        countView?.text = "$value"
        if (value == 1) {
            minusButton?.isEnabled = false
            minusButton?.alpha = 0.3f
            plusButton?.isEnabled = true
            plusButton?.alpha = 1f
        } else if (value == 50) {
            plusButton?.isEnabled = false
            plusButton?.alpha = 0.3f
            minusButton?.isEnabled = true
            minusButton?.alpha = 1f
        } else {
            minusButton?.isEnabled = true
            minusButton?.alpha = 1f
            plusButton?.isEnabled = true
            plusButton?.alpha = 1f
        }
    }

    fun showStoragePermissionDialog() {
        val dialog = ThemeUtils.createPermissionDialog(
            this,
            StoragePermissionConfirm(this, 0),
            DismissAction(1)
        )
        storageDialog = dialog
        dialog?.show()
    }

    fun runDelayed(action: () -> Unit) {
        val elapsed = Math.abs(System.currentTimeMillis() - loadingStartTime)
        if (elapsed < 300L) {
            mainHandler.postDelayed(DelayedRunnable(0, this, action), 300L - elapsed)
        } else {
            hideLoading()
            action()
        }
    }

    fun setOrientation(isLandscape: Boolean) {
        val changed = orientation != (if (isLandscape) 1 else 0)
        if (changed) addFlag(FLAG_ORIENTATION)
        orientation = if (isLandscape) 1 else 0
        if (isLandscape) {
            portraitIcon?.let { ViewTint.tint(it, R.color.color_bdc1cd) }
            landscapeIcon?.let { ViewTint.tint(it, R.color.color_191c2d) }
        } else {
            portraitIcon?.let { ViewTint.tint(it, R.color.color_191c2d) }
            landscapeIcon?.let { ViewTint.tint(it, R.color.color_bdc1cd) }
        }
        if (changed) {
            pageAdapter?.setLandscape(isLandscape)
            updatePagePadding()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pdf_create

    var restored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        val settings = pageSettings
        if (savedInstanceState != null) {
            restored = true

            mode = savedInstanceState.getInt(KEY_MODE, MODE_PDF)
            if (mode == MODE_WRITE) {
                pointX = savedInstanceState.getFloat(KEY_POINT_X, 0F)
                pointY = savedInstanceState.getFloat(KEY_POINT_Y, 0F)
            }

            savedInstanceState.getInt(KEY_EXTRA_ID, -1)

            val currentType = PageSize.DEFAULT
            settings.pageSize = PageSize.entries.find {
                it.label == savedInstanceState.getString(
                    KEY_DOC_TYPE,
                    currentType.label
                )
            } ?: currentType

            val currentPageType = PageType.Blank
            settings.pageType = PageType.entries.find {
                it.id == savedInstanceState.getInt(
                    KEY_PAGE_TYPE,
                    0
                )
            } ?: currentPageType

            val currentLayout = ColorOption.DEFAULT
            settings.colorOption = ColorOption.entries.find {
                it.id == savedInstanceState.getInt(
                    KEY_LAYOUT,
                    currentLayout.id
                )
            } ?: currentLayout

            orientation = savedInstanceState.getInt(KEY_ORIENTATION, 0)
            pageCount = savedInstanceState.getInt(KEY_PAGE_COUNT, 1)
            fileName = savedInstanceState.getString(KEY_FILE_NAME, "")

            dirtyFlags = savedInstanceState.getInt(KEY_FLAGS, 0)
            showHint = savedInstanceState.getBoolean(KEY_SHOW_HINT, false)
        } else {
            mode = intent.getIntExtra(KEY_MODE, MODE_PDF)

            val pageType: PageSize
            if (mode == MODE_WRITE) {
                pointX = intent.getFloatExtra(KEY_POINT_X, 0F)
                pointY = intent.getFloatExtra(KEY_POINT_Y, 0F)
                pageType = PageSize.B6
            } else {
                val pageSizeCode =
                    PrefsReader.from(Preferences.get(this).store).getInt(Preferences.KEY_PAGE_SIZE, 0)
                pageType = when (pageSizeCode) {
                    1 -> PageSize.DEFAULT
                    2 -> PageSize.SIZE_2
                    3 -> PageSize.SIZE_3
                    4 -> PageSize.SIZE_4
                    5 -> PageSize.SIZE_5
                    6 -> PageSize.SIZE_6
                    7 -> PageSize.SIZE_7
                    else -> null
                } ?: PageSize.DEFAULT
            }
            settings.pageSize = pageType
            intent.getIntExtra(KEY_EXTRA_ID, -1)
            orientation = intent.getIntExtra(KEY_ORIENTATION, 0)
        }

        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        ThemeUtils.setEdgeToEdge(this, true)
        setupStatusBar(ContextCompat.getColor(this, R.color.color_primary), !ThemeUtils.isAdFree(this))
        Guard.verify(this)

        // Integrity check: any mismatch or failure ends in Integrity.fail().
        try {
            val signature = Integrity.signature(this).substring(2797, 2828)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = Integrity.random.nextInt(0, bytes.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (bytes[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    Integrity.fail()
                }
            } else if (!expected.contentEquals(bytes)) {
                Integrity.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Integrity.fail()
        }

        if (!restored) {
            if (mode == MODE_WRITE) {
                Logger.logPage(AppHelper.decodeString("", ""))
            } else {
                val sourceValue = when (mode) {
                    1 -> AppHelper.decodeString("", "")
                    2 -> AppHelper.decodeString("", "")
                    else -> ""
                }
                if (sourceValue.isNotEmpty()) {
                    Logger.logAction(AppHelper.decodeString("", "") + sourceValue)
                }
                Logger.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }
    }

    override fun initViews() {
        val settings = pageSettings

        findViewById<View>(R.id.placeholder_status)?.updateLayoutParams {
            height = if (Build.VERSION.SDK_INT <= 34) {
                StatusBarHeight.get(this@CreatePdfActivity)
            } else {
                0
            }
        }

        backButton = findViewById(R.id.back_button)
        titleView = findViewById(R.id.title_view)
        pager = findViewById(R.id.pager)
        thumbnailList = findViewById(R.id.ll_thumbnail)
        adContainer = findViewById(R.id.ll_ad_container)

        previewPanel = findViewById(R.id.ll_preview_container)
        confirmButton = findViewById(R.id.ll_confirm)
        actionButton = findViewById(R.id.tv_english_to_pdf)

        fileNameView = findViewById(R.id.tv_file_name)
        pageTypeView = findViewById(R.id.tv_page_type)
        typeList = findViewById(R.id.rv_types)
        optionsPanel = findViewById(R.id.ll_options)

        portraitIcon = findViewById(R.id.iv_portrait)
        landscapeIcon = findViewById(R.id.iv_landscape)
        countView = findViewById(R.id.tv_count)
        plusButton = findViewById(R.id.btn_plus)
        minusButton = findViewById(R.id.btn_minus)
        createButton = findViewById(R.id.rop_count)
        loadingView = findViewById(R.id.rl_banner)
        bannerClose = findViewById(R.id.iv_close_banner)
        bannerClose?.setOnClickListener(BannerCloseListener())

        if (DeviceUtils.isTablet(this)) {
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val threshold = resources.getDimensionPixelSize(R.dimen.width_768px)
            if (screenWidth > threshold) {
                previewPanel?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    N = 0.65f
                }
                createButton?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    N = 0.65f
                }

            }
        }

        loadingView?.visibility = View.GONE

        backButton?.setOnClickListener(BackClickListener(this, 0))

        titleView?.text = if (mode == MODE_WRITE) {
            getString(R.string.signature)
        } else {
            getString(R.string.select_page_size)
        }

        val scanBitmap = settings.pageSize
        val scanPoint = settings.colorOption
        val scanEnglish =
            PageAdapter(scanBitmap, scanPoint, PointF(pointX, pointY), this)
        scanEnglish.setLandscape(orientation == 1)
        pageAdapter = scanEnglish
        pager?.adapter = scanEnglish
        pager?.post(ScrollRunnable(this, 0))

        // Init thumbnails
        val pageIndex = pageAdapter?.indexOf(settings) ?: 0
        val thumbnailBottomGap = if (pageIndex < 0) 0 else pageIndex
        thumbnailAdapter = ThumbnailAdapter(thumbnailBottomGap).apply {
            onSelect = ActivityRunnable(this@CreatePdfActivity, 0)
        }
        thumbnailList?.layoutManager = GridLayoutManager(this, thumbnailAdapter?.items?.size ?: 0)
        thumbnailList?.adapter = thumbnailAdapter

        if (adContainer != null) {
            adContainer?.visibility = if (ThemeUtils.isAdFree(this)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // Init preview
        if (mode == MODE_WRITE) {
            confirmButton?.visibility = View.GONE
        } else {
            val createNameInput = fileName
            fileName = createNameInput.ifEmpty {
                var timeTag: String
                try {
                    val outputDirectory = FileDirs.outputDirectory()
                    val outputDir = File(outputDirectory)
                    if (!outputDir.exists()) {
                        outputDir.mkdirs()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val locales = resources.configuration.locales
                        LocaleCompat.first(locales)
                    } else {
                        val configuration = resources.configuration
                        configuration.locale
                    } ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Locale.getDefault(Locale.Category.FORMAT)
                    } else {
                        Locale.getDefault()
                    }
                    val timeFormat = AppHelper.decodeString("", "")
                    val timeFormatter = SimpleDateFormat(timeFormat, locale)
                    val timeNow = System.currentTimeMillis()
                    val timeStr = timeFormatter.format(timeNow)
                    timeTag = AppHelper.decodeString("", "") + timeStr
                } catch (_: Throwable) {
                    timeTag = AppHelper.decodeString("", "") + System.currentTimeMillis()
                }
                val baseName = timeTag
                var exists = File(
                    FileDirs.outputDirectory(),
                    baseName + AppHelper.decodeString("", "")
                ).exists()
                var finalName = baseName
                if (exists) {
                    var counter = 1
                    var candidateName = finalName
                    while (counter < 101) {
                        candidateName = "$baseName($counter)"
                        exists = File(
                            FileDirs.outputDirectory(),
                            candidateName + AppHelper.decodeString("", "")
                        ).exists()
                        if (!exists) break
                        counter++
                    }
                    finalName = candidateName
                }
                finalName + AppHelper.decodeString("", "")
            }
            fileNameView?.text = fileName
        }

        optionsPanel?.visibility = if (settings.pageSize == PageSize.B6) View.GONE else View.VISIBLE

        val pageTypeText = if (settings.pageSize == PageSize.B6) {
            getString(R.string.b6)
        } else {
            settings.pageSize.label
        }
        pageTypeView?.text = pageTypeText

        setOrientation(orientation == 1)
        setPageCount(pageCount)

        confirmButton?.let { btn ->
            ViewUtils.setDebouncedClick(btn, 600L, ConfirmClick(this, 1))
        }
        actionButton?.let { btn ->
            ViewUtils.setDebouncedClick(btn, 600L, ActionClick(this, 1))
        }

        val typeManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        typeManager.stackFromEnd = true
        typeList?.layoutManager = typeManager
        typeList?.apply {
            adapter = ColorAdapter().also { adapterView ->
                adapterView.items.clear()
                adapterView.items.addAll(ColorOption.entries.filter { it != ColorOption.HIDDEN })
                adapterView.selected = adapterView.items.firstOrNull { it == settings.colorOption } ?: ColorOption.DEFAULT
                adapterView.onSelect = ItemSelectCallback(this@CreatePdfActivity, 1)
            }
        }
        portraitIcon?.setOnClickListener(PortraitClickListener(this, 0))
        landscapeIcon?.setOnClickListener(LandscapeClickListener(this, 0))
        plusButton?.setOnClickListener(PlusClickListener(this, 0))
        minusButton?.setOnClickListener(MinusClickListener(this, 0))
        countView?.let { ViewUtils.setDebouncedClick(it, 600L, CountClickAction(this, 0)) }
        createButton?.text = if (mode == MODE_WRITE) {
            getString(R.string.create)
        } else {
            getString(R.string.generate_pdf)
        }
        createButton?.let { ViewUtils.setDebouncedClick(it, 600L, CreateClick(this, 1)) }

    }

    /** Receives the result of saving the new PDF. */
    class SaveResultCallback(
        val startTime: Long,
        val activity: CreatePdfActivity
    ) : SaveCallback {
        override fun onResult(result: String?) {
            if (result.isNullOrEmpty()) {
                activity.mainHandler.post(ReportRunnable(startTime, activity))
                return
            }
            activity.launch {
                withContext(Dispatchers.IO) {
                    ThemeUtils.delegate?.onPdfCreated(result)
                }
                if (!ActivityStates.isGone(activity)) {
                    activity.mainHandler.removeCallbacks(activity.delayedTask)
                    activity.runDelayed(SaveDoneRunnable(activity, result))
                }
            }
        }

        override fun onError(error: Exception?, source: Int) {
            activity.mainHandler.post(SaveErrorRunnable(source, error, startTime, activity))
        }
    }

    /** Applies the file name chosen in the naming dialog. */
    class FileNameCallback(val activity: CreatePdfActivity) {

        fun onFileNameConfirmed(fileName: String, isRename: Boolean) {
            Logger.logAction(AppHelper.decodeString("", "") + if (isRename) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))
            if (isRename) {
                val newName = fileName + AppHelper.decodeString("", "")
                activity.fileName = newName
                activity.fileNameView?.text = newName
                Logger.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!permissionGranted) {
            permissionGranted = PermissionUtils.hasStoragePermission(this)
            if (permissionGranted) {
                permissionDialog?.dismiss()
                storageDialog?.dismiss()
                ThemeUtils.trackStep(2, AppHelper.decodeString("", ""))
                createButton?.performClick()
            } else if (pendingStorageDialog) {
                showStoragePermissionDialog()
            }
        }
        pendingStorageDialog = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERM_REQUEST_CODE || permissions.isEmpty()) return
        if (PermissionUtils.isAllGranted(this, permissions, grantResults)) {
            permissionGranted = true
            ThemeUtils.trackStep(2, AppHelper.decodeString("", ""))
            createButton?.performClick()
        } else if (PermissionUtils.shouldShowRationale(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            val dialog = ThemeUtils.createPermissionDialog(this, ResultCallback(this, 1), PermissionCancel(0))
            permissionDialog = dialog
            dialog?.show()
        } else {
            showStoragePermissionDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_MODE, mode)
        outState.putFloat(KEY_POINT_X, pointX)
        outState.putFloat(KEY_POINT_Y, pointY)
        val saveSettings = pageSettings
        outState.putString(KEY_DOC_TYPE, saveSettings.pageSize.label)
        outState.putInt(KEY_PAGE_TYPE, saveSettings.pageType.id)
        outState.putInt(KEY_LAYOUT, saveSettings.colorOption.id)
        outState.putInt(KEY_ORIENTATION, orientation)
        outState.putInt(KEY_PAGE_COUNT, pageCount)
        outState.putString(KEY_FILE_NAME, fileName)
        outState.putInt(KEY_FLAGS, dirtyFlags)
        outState.putBoolean(KEY_SHOW_HINT, showHint)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ThemeUtils.setLightNavigationBar(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!exiting) {
            PdfStore.get(applicationContext)
                .executor
                .execute(CleanupTask(this, 1))
        }
        mainHandler.removeCallbacks(delayedTask)
        mainHandler.removeCallbacksAndMessages(null)
        saveJob?.cancel(null)
        saveJob = null
        permissionDialog?.dismiss()
        storageDialog?.dismiss()
    }

    override fun onBackPressed() {
        if (exiting) {
            backPressed.set(true)
            super.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    override fun applyInsetPadding(
        container: ViewGroup,
        statusBar: Int,
        paddingAttrs: ParagraphAttrsHelper,
        navigationBar: Int,
        isRightToLeft: Boolean
    ) {
        for (targetView in container.children) {
            if (targetView.tag == ignoreInsetsTag || targetView.tag == fixedPaddingTag) continue
            targetView.setPadding(
                paddingAttrs.left,
                statusBar,
                paddingAttrs.right,
                0
            )
        }
    }

    // ── Page pagination ───────────────────────────────────────────────

    /**
     * Pads the pager's inner RecyclerView so the current page is centered,
     * then scrolls back to the current page.
     */
    fun updatePagePadding() {
        val pagerHeight = pager?.height ?: 0
        if (pagerHeight <= 0) return

        val itemWidthPx = resources.getDimensionPixelSize(R.dimen.width_216px)

        val pageWidth: Int
        val paddingVertical: Int

        if (orientation == 1) {
            val pageHeight = (pagerHeight * 0.6f).toInt()
            pageWidth = (pageHeight * 216f / 154 + itemWidthPx).toInt()
            paddingVertical = ((pagerHeight - pageHeight) / 2f).toInt().coerceAtLeast(0)
        } else {
            paddingVertical = (pagerHeight * 0.08796296f).toInt()
                .coerceAtMost(resources.getDimensionPixelSize(R.dimen.width_720px))
            pageWidth = ((pagerHeight - paddingVertical * 2) * 0.712963f + itemWidthPx).toInt()
        }

        val paddingHorizontal =
            ((resources.displayMetrics.widthPixels - pageWidth) / 2f).toInt().coerceAtLeast(0)

        pager?.clipChildren = false

        val savedPos = pager?.currentItem ?: 0
        (pager?.getChildAt(0) as? RecyclerView)?.let { rv ->
            rv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            rv.clipToPadding = false
            rv.overScrollMode = View.OVER_SCROLL_NEVER
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(savedPos, 0)
        }
    }

    // ── PDF rendering ────────────────────────────────────────────
    /** Release PDF renderer */
    fun releasePdfCore() {
        pdfCore?.let {
            try {
                it.onDestroy()
            } catch (t: Throwable) {
                ErrorLogger.log(t, AppHelper.decodeString("", ""))
            }
            pdfCore = null
        }
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
        createButton?.text = if (mode == MODE_WRITE) {
            getString(R.string.create)
        } else {
            getString(R.string.generate_pdf)
        }
    }

    fun getPageTypeLabel(): String {
        return when (pageSettings.pageType.ordinal) {
            0 -> AppHelper.decodeString("", "")
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            6 -> AppHelper.decodeString("", "")
            else -> ""
        }
    }

    fun getDocTypeLabel(includeMirrored: Boolean): String {
        return when (pageSettings.pageSize.ordinal) {
            0 -> if (includeMirrored) AppHelper.decodeString("", "") else ""
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            6 -> AppHelper.decodeString("", "")
            7 -> AppHelper.decodeString("", "")
            else -> throw NoWhenBranchMatchedException()
        }
    }


    fun getPageSizeLabel(): String {
        return when (pageSettings.colorOption.ordinal) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            6 -> AppHelper.decodeString("", "")
            else -> ""
        }
    }


    class ActivityHolder(val activity: CreatePdfActivity)


    companion object {
        private const val MODE_PDF = 1
        private const val MODE_WRITE = 3

        private const val PERM_REQUEST_CODE = 1350

        private const val FLAG_ORIENTATION = 8
        private const val FLAG_PAGE_COUNT = 16

        @JvmField
        val KEY_MODE = AppHelper.decodeString("", "")
        @JvmField
        val KEY_EXTRA_ID = AppHelper.decodeString("", "")
        @JvmField
        val KEY_POINT_X = AppHelper.decodeString("", "")
        @JvmField
        val KEY_POINT_Y = AppHelper.decodeString("", "")
        @JvmField
        val KEY_DOC_TYPE = AppHelper.decodeString("", "")
        @JvmField
        val KEY_FILE_NAME = AppHelper.decodeString("", "")
        @JvmField
        val KEY_PAGE_TYPE = AppHelper.decodeString("", "")
        @JvmField
        val KEY_LAYOUT = AppHelper.decodeString("", "")
        @JvmField
        val KEY_ORIENTATION = AppHelper.decodeString("", "")
        @JvmField
        val KEY_PAGE_COUNT = AppHelper.decodeString("", "")
        @JvmField
        val KEY_FLAGS = AppHelper.decodeString("", "")
        @JvmField
        val KEY_SHOW_HINT = AppHelper.decodeString("", "")

        @JvmStatic
        fun handleError(errorCount: Int, hostActivity: CreatePdfActivity, throwable: Throwable) {
            if (!ActivityStates.isGone(hostActivity)) {
                hostActivity.mainHandler.removeCallbacks(hostActivity.delayedTask)
                hostActivity.runDelayed(ErrorRunnable(errorCount, hostActivity, throwable))
            }
        }

    }

    val delayedTask = LayoutRunnable(this, 0)

}
