/*
 * Lets the user set up a new blank PDF, or a B6 signature page in MODE_WRITE, by choosing page
 * type, paper color, orientation and page count while a pager previews the result, then writes the
 * file and opens it in the viewer. onCreate fills the state fields from the saved bundle, or from
 * the intent and stored preferences, before calling super.onCreate. initViews builds the adapters
 * and wires the controls, and user choices flow into pageSettings, orientation and pageCount.
 * createPdf checks the storage permission; the permission callbacks re-click createButton once
 * access is granted. The writer runs on IO, and SaveResultCallback registers the file and uses
 * runDelayed to keep the loading view up for at least 300 ms before starting JaldeTro2Activity.
 * onSaveInstanceState writes the same keys that onCreate reads back.
 */
package all.documentreader.filereader.office.viewer.create

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import common.LocaleCompat
import prefs.KeyValueStore
import model.ColorOption
import model.PageSettings
import model.PageSize
import logging.ErrorLogger
import app.integrity.SignatureVerifier
import guard.InstallGuard
import utils.PermissionUtils
import app.tasks4.ViewUtils
import config.AdConfig2
import events.AppLog
import lib.zj.pdfeditor.PageType
import lib.zj.pdfeditor.ZjPDFCore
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
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import android.content.res.ColorStateList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import app.dialog.DialogCallback
import save.SaveCallback
import permission.StoragePermissionRationaleDialog
import permission.StoragePermissionSettingsDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import common.StringDecoder

/**
 * Mode, page settings, orientation, page count, file name and dirty flags survive recreation
 * through the saved bundle; the view fields are set in initViews and stay null if findViewById
 * finds no match.
 */
class CreatePdfActivity : BaseActivity() {
    /**
     * Starts as MODE_PDF. MODE_WRITE (3) switches to the signature title, B6 paper and a hidden
     * confirm button; mode 2 only changes the log entry in initData.
     */
    var mode: Int = 1
    /**
     * Point handed to PagePreviewAdapter; it is read from the intent or bundle only in MODE_WRITE
     * and otherwise stays 0.
     */
    var pointX = 0f
    var pointY = 0f

    val pageSettings = PageSettings()
    /**
     * Kept within 1..50 by setPageCount; a value restored from the bundle is not clamped until
     * initViews passes it through setPageCount.
     */
    @JvmField
    var pageCount = 1
    /**
     * 0 is portrait and 1 is landscape; the same encoding is used by the intent extra, the saved
     * bundle and the landscape argument given to BlankPdfWriter.
     */
    var orientation: Int = 0

    /**
     * Empty until initViews builds a unique name outside write mode; a restored non-empty name is
     * kept as it is.
     */
    var fileName = ""

    var backButton: View? = null
    var titleView: AppCompatTextView? = null
    var pager: ViewPager2? = null
    var thumbnailList: RecyclerView? = null
    var thumbnailAdapter: PageTypeAdapter? = null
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

    var pageAdapter: PagePreviewAdapter? = null

    var pdfCore: ZjPDFCore? = null
    val mainHandler = Handler(Looper.getMainLooper())
    var exiting = false
    /**
     * Starts true and becomes false only when createPdf finds the storage permission missing;
     * while it is false, onResume rechecks the permission and re-clicks createButton once access
     * is granted.
     */
    var permissionGranted = true
    var permissionDialog: Dialog? = null
    var storageDialog: Dialog? = null
    /**
     * Set when the user leaves for app settings from the storage dialog, so onResume can show the
     * dialog again if the permission is still missing; onResume always clears it.
     */
    var pendingStorageDialog = false
    /**
     * Set only in onBackPressed, and only while exiting.
     */
    val backPressed = AtomicBoolean(false)

    /** Bitmask of settings the user changed. */
    var dirtyFlags = 0
    /**
     * Sets a bit at most once. For example, dirtyFlags 8 with flag 16 gives 24, and a second call
     * with 16 leaves it at 24.
     */
    fun addFlag(flag: Int) {
        if ((dirtyFlags and flag) != 0) return
        dirtyFlags = dirtyFlags or flag
    }
    /**
     * True when any bit of flag is set, so a mask holding several flags passes if just one of them
     * is set.
     */
    fun hasFlag(flag: Int) = (flag and dirtyFlags) != 0

    /**
     * Only carried through the saved bundle here.
     */
    var showHint = false

    /** Time the loading state began; results are shown no sooner than 300 ms after it. */
    var loadingStartTime = 0L

    /**
     * Lets createPdf refuse a second save while one is active; onDestroy cancels it.
     */
    var saveJob: Job? = null

    @SuppressLint("SetTextI18n")
    fun setPageCount(count: Int) {
        // Clamps to 1..50, so pressing plus at 50 asks for 51 and stays at 50. The flag is raised
        // only on a real change, so the first call from initViews with an unchanged count does not
        // mark it dirty.
        val value = count.coerceIn(1, 50)
        if (pageCount != value) addFlag(FLAG_PAGE_COUNT)
        pageCount = value
        countView?.text = "$value"
        // Dims minus at the lower bound and plus at the upper bound, so the buttons cannot step
        // the count out of range.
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

    /**
     * The dialog's open action arms pendingStorageDialog before leaving for settings, so onResume
     * can bring the dialog back if the user returns without granting.
     */
    fun showStoragePermissionDialog() {
        val dialog = StoragePermissionSettingsDialog.create(this, object : DialogCallback {
            override fun onClosed() {}
            override fun onOpened() {
                pendingStorageDialog = true
                PermissionUtils.openAppSettings(this@CreatePdfActivity)
            }
        })
        storageDialog = dialog
        dialog?.show()
    }

    fun runDelayed(action: () -> Unit) {
        // Math.abs keeps a clock that moved backwards from producing a negative wait. For example,
        // if loading began 120 ms ago, the action is posted 180 ms later; after 300 ms or more it
        // runs at once. In both paths hideLoading runs before the action.
        val elapsed = Math.abs(System.currentTimeMillis() - loadingStartTime)
        if (elapsed < 300L) {
            // onDestroy's removeCallbacksAndMessages drops this post if the screen goes away
            // first.
            mainHandler.postDelayed({
                hideLoading()
                action()
            }, 300L - elapsed)
        } else {
            hideLoading()
            action()
        }
    }

    fun setOrientation(isLandscape: Boolean) {
        // Compares before assigning, so the adapter refresh and padding recompute happen only on a
        // real change. The icon tint is applied on every call, which lets initViews paint the
        // first state.
        val changed = orientation != (if (isLandscape) 1 else 0)
        if (changed) addFlag(FLAG_ORIENTATION)
        orientation = if (isLandscape) 1 else 0
        if (isLandscape) {
            portraitIcon?.let { tint(it, R.color.color_bdc1cd) }
            landscapeIcon?.let { tint(it, R.color.color_191c2d) }
        } else {
            portraitIcon?.let { tint(it, R.color.color_191c2d) }
            landscapeIcon?.let { tint(it, R.color.color_bdc1cd) }
        }
        if (changed) {
            // The page shape changes, so the horizontal padding that centers the page must be
            // recomputed.
            pageAdapter?.setLandscape(isLandscape)
            updatePagePadding()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pdf_create

    /**
     * True when state came from a saved bundle; initData then skips its start-up log entries.
     */
    var restored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the fields from the saved bundle on recreation or from the intent on first start,
        // all before super.onCreate; initViews reads them later.
        val settings = pageSettings
        if (savedInstanceState != null) {
            restored = true

            // Point coordinates are saved in every mode but read back only for MODE_WRITE.
            mode = savedInstanceState.getInt(KEY_MODE, MODE_PDF)
            if (mode == MODE_WRITE) {
                pointX = savedInstanceState.getFloat(KEY_POINT_X, 0F)
                pointY = savedInstanceState.getFloat(KEY_POINT_Y, 0F)
            }

            savedInstanceState.getInt(KEY_EXTRA_ID, -1)

            val currentType = PageSize.A4
            // Page size is matched by label, page type and color by id. Any value with no enum
            // match falls back to A4, Blank or WHITE.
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

            val currentLayout = ColorOption.WHITE
            settings.colorOption = ColorOption.entries.find {
                it.id == savedInstanceState.getInt(
                    KEY_LAYOUT,
                    currentLayout.id
                )
            } ?: currentLayout

            // Orientation, count, name and flags are taken as saved, with no range checks here.
            orientation = savedInstanceState.getInt(KEY_ORIENTATION, 0)
            pageCount = savedInstanceState.getInt(KEY_PAGE_COUNT, 1)
            fileName = savedInstanceState.getString(KEY_FILE_NAME, "")

            dirtyFlags = savedInstanceState.getInt(KEY_FLAGS, 0)
            showHint = savedInstanceState.getBoolean(KEY_SHOW_HINT, false)
        } else {
            mode = intent.getIntExtra(KEY_MODE, MODE_PDF)

            val pageType: PageSize
            // Write mode always uses B6. Otherwise the stored code picks the size: codes 1..7 map
            // as listed below, and any other code, including the default 0, gives A4.
            if (mode == MODE_WRITE) {
                pointX = intent.getFloatExtra(KEY_POINT_X, 0F)
                pointY = intent.getFloatExtra(KEY_POINT_Y, 0F)
                pageType = PageSize.B6
            } else {
                val pageSizeCode = KeyValueStore.get(this).getInt(0, KEY_PAGE_SIZE)
                pageType = when (pageSizeCode) {
                    1 -> PageSize.A4
                    2 -> PageSize.A3
                    3 -> PageSize.A5
                    4 -> PageSize.B5
                    5 -> PageSize.LETTER
                    6 -> PageSize.B6
                    7 -> PageSize.LEGAL
                    else -> null
                } ?: PageSize.A4
            }
            settings.pageSize = pageType
            intent.getIntExtra(KEY_EXTRA_ID, -1)
            orientation = intent.getIntExtra(KEY_ORIENTATION, 0)
        }

        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary))
        InstallGuard.check(this)

        // Integrity check: any mismatch or failure ends in SignatureVerifier.terminate().
        try {
            val signature = SignatureVerifier.readSignatureHex(this).substring(2797, 2828)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.launchTime.nextInt(0, bytes.size / 2)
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
                    SignatureVerifier.terminate()
                }
            } else if (!expected.contentEquals(bytes)) {
                SignatureVerifier.terminate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }

        // Logs only on a fresh start, not after recreation. Modes 1 and 2 add a source suffix when
        // that suffix is non-empty.
        if (!restored) {
            if (mode == MODE_WRITE) {
                AppLog.debug(AppHelper.decodeString("", ""))
            } else {
                val sourceValue = when (mode) {
                    1 -> StringDecoder.decode("", "")
                    2 -> StringDecoder.decode("", "")
                    else -> ""
                }
                if (sourceValue.isNotEmpty()) {
                    AppLog.debug(AppHelper.decodeString("", "") + sourceValue)
                }
                AppLog.debug(AppHelper.decodeString("", ""))
            }
        }
    }

    override fun initViews() {
        val settings = pageSettings

        findViewById<View>(R.id.placeholder_status)?.updateLayoutParams {
            // Decor no longer fits system windows, so on SDK 34 and below the placeholder takes
            // the system status_bar_height dimension to keep content below the status bar; on
            // later versions it collapses to 0.
            height = if (Build.VERSION.SDK_INT <= 34) {
                resources.getDimensionPixelSize(
                    resources.getIdentifier("status_bar_height", "dimen", "android")
                )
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
        // The close icon hides the same view that createPdf uses as the loading indicator.
        bannerClose?.setOnClickListener { loadingView?.visibility = View.GONE }

        // On screens whose smallest width is 600dp or more and that are wider than the width_768px
        // dimension, the preview panel and the create button shrink to 65% of their constraint
        // width.
        if (resources.configuration.smallestScreenWidthDp >= 600) {
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val threshold = resources.getDimensionPixelSize(R.dimen.width_768px)
            if (screenWidth > threshold) {
                previewPanel?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintPercentWidth = 0.65f
                }
                createButton?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintPercentWidth = 0.65f
                }

            }
        }

        // Starts hidden; createPdf shows it and hideLoading hides it again.
        loadingView?.visibility = View.GONE

        backButton?.setOnClickListener { onBackPressed() }

        titleView?.text = if (mode == MODE_WRITE) {
            getString(R.string.signature)
        } else {
            getString(R.string.select_page_size)
        }

        val scanBitmap = settings.pageSize
        val scanPoint = settings.colorOption
        // The adapter gets the page size and color at this point; later changes reach it through
        // setColor and setLandscape.
        val scanEnglish =
            PagePreviewAdapter(scanBitmap, scanPoint, PointF(pointX, pointY), this)
        scanEnglish.setLandscape(orientation == 1)
        pageAdapter = scanEnglish
        pager?.adapter = scanEnglish
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The pager position indexes PageType.entries directly, so the pages must follow that
            // enum's order; the thumbnail highlight follows the pager.
            override fun onPageSelected(position: Int) {
                settings.pageType = PageType.entries[position]
                thumbnailAdapter?.select(position)
            }
        })
        // Deferred until after layout so the pager has a height; updatePagePadding returns early
        // while the height is 0.
        pager?.post {
            pager?.setCurrentItem(pageAdapter?.indexOf(settings) ?: 0, false)
            updatePagePadding()
        }

        // Init thumbnails
        val pageIndex = pageAdapter?.indexOf(settings) ?: 0
        // A negative index from indexOf is treated as 0 for the thumbnail selected at start.
        val thumbnailBottomGap = if (pageIndex < 0) 0 else pageIndex
        thumbnailAdapter = PageTypeAdapter(thumbnailBottomGap).apply {
            // Tapping a thumbnail moves the pager, whose callback then updates pageType and the
            // thumbnail selection.
            onSelect = { index -> pager?.currentItem = index }
        }
        // The span count equals the item count, so all thumbnails sit in a single row.
        thumbnailList?.layoutManager = GridLayoutManager(this, thumbnailAdapter?.items?.size ?: 0)
        thumbnailList?.adapter = thumbnailAdapter

        if (adContainer != null) {
            // The ad area is shown only to users not marked as premium.
            adContainer?.visibility = if (AdConfig2.isPremium(this)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // Init preview
        if (mode == MODE_WRITE) {
            // Write mode builds no file name and hides the confirm button.
            confirmButton?.visibility = View.GONE
        } else {
            val createNameInput = fileName
            // Keeps a saved or earlier name; otherwise builds a timestamped name that is unique in
            // the save folder.
            fileName = createNameInput.ifEmpty {
                var timeTag: String
                // Creates the save folder first so the existence checks below look in a real
                // directory; any failure is only printed.
                try {
                    val outputDirectory = PdfHelper.getInstance().saveDir
                    val outputDir = File(outputDirectory)
                    if (!outputDir.exists()) {
                        outputDir.mkdirs()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Uses the first configured locale and falls back to the default format locale
                    // when that is null.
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
                    val timeFormat = StringDecoder.decode("", "")
                    val timeFormatter = SimpleDateFormat(timeFormat, locale)
                    val timeNow = System.currentTimeMillis()
                    val timeStr = timeFormatter.format(timeNow)
                    timeTag = StringDecoder.decode("", "") + timeStr
                } catch (_: Throwable) {
                    timeTag = StringDecoder.decode("", "") + System.currentTimeMillis()
                }
                val baseName = timeTag
                var exists = File(
                    PdfHelper.getInstance().saveDir,
                    baseName + StringDecoder.decode("", "")
                ).exists()
                var finalName = baseName
                // On a clash, suffixes (1) to (100) are tried in order; if base and base(1) exist,
                // the name becomes base(2). If all 100 exist, the loop ends and base(100) is used
                // even though it exists.
                if (exists) {
                    var counter = 1
                    var candidateName = finalName
                    while (counter < 101) {
                        candidateName = "$baseName($counter)"
                        exists = File(
                            PdfHelper.getInstance().saveDir,
                            candidateName + StringDecoder.decode("", "")
                        ).exists()
                        if (!exists) break
                        counter++
                    }
                    finalName = candidateName
                }
                // Appends to the chosen name the same decoded extension used in the existence
                // checks.
                finalName + StringDecoder.decode("", "")
            }
            fileNameView?.text = fileName
        }

        // The options panel is hidden for B6, the size write mode uses.
        optionsPanel?.visibility = if (settings.pageSize == PageSize.B6) View.GONE else View.VISIBLE

        val pageTypeText = if (settings.pageSize == PageSize.B6) {
            getString(R.string.b6)
        } else {
            settings.pageSize.label
        }
        pageTypeView?.text = pageTypeText

        // Passing the starting values through the setters applies the icon tints and button
        // states; since orientation is unchanged, the adapter is not refreshed here.
        setOrientation(orientation == 1)
        setPageCount(pageCount)

        // The confirm, action and create buttons all start createPdf, each debounced by 600 ms;
        // createPdf itself also ignores calls while a save is active.
        confirmButton?.let { btn ->
            ViewUtils.setDebouncedClick(btn, 600L) { createPdf() }
        }
        actionButton?.let { btn ->
            ViewUtils.setDebouncedClick(btn, 600L) { createPdf() }
        }

        val typeManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // stackFromEnd lays the color items out from the end of the row.
        typeManager.stackFromEnd = true
        typeList?.layoutManager = typeManager
        typeList?.apply {
            adapter = PaperColorAdapter().also { adapterView ->
                adapterView.items.clear()
                // ORIGINAL is not offered. A current color missing from the list shows WHITE as
                // selected, but pageSettings keeps its own value until the user picks one.
                adapterView.items.addAll(ColorOption.entries.filter { it != ColorOption.ORIGINAL })
                adapterView.selected = adapterView.items.firstOrNull { it == settings.colorOption } ?: ColorOption.WHITE
                adapterView.onSelect = { option ->
                    settings.colorOption = option
                    pageAdapter?.setColor(option)
                }
            }
        }
        portraitIcon?.setOnClickListener { setOrientation(false) }
        landscapeIcon?.setOnClickListener { setOrientation(true) }
        plusButton?.setOnClickListener { setPageCount(pageCount + 1) }
        minusButton?.setOnClickListener { setPageCount(pageCount - 1) }
        // Matches the label that hideLoading sets again after each save.
        createButton?.text = if (mode == MODE_WRITE) {
            getString(R.string.create)
        } else {
            getString(R.string.generate_pdf)
        }
        createButton?.let { ViewUtils.setDebouncedClick(it, 600L) { createPdf() } }

    }

    /** Receives the result of saving the new PDF. */
    class SaveResultCallback(
        val startTime: Long,
        val activity: CreatePdfActivity
    ) : SaveCallback {
        override fun onResult(result: String?) {
            // Treats a null or empty path as a failure and routes it through handleError.
            if (result.isNullOrEmpty()) {
                activity.mainHandler.post { handleError(0, activity, IllegalStateException("no file")) }
                return
            }
            // Registers the file with PdfHelper on IO, then checks the screen again because it may
            // have finished while that ran.
            activity.launch {
                withContext(Dispatchers.IO) {
                    PdfHelper.getInstance().addFiles(activity, arrayListOf(result))
                }
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Drops any pending padding refresh before leaving.
                    activity.mainHandler.removeCallbacks(activity.delayedTask)
                    activity.runDelayed {
                        // Setting exiting keeps onDestroy from releasing pdfCore once the viewer
                        // has been started.
                        activity.exiting = true
                        JaldeTro2Activity.start(activity, result)
                        activity.finish()
                    }
                }
            }
        }

        override fun onError(e: Exception) {
            // Posted to the main thread because handleError shows a toast and touches views.
            activity.mainHandler.post { handleError(0, activity, e) }
        }
    }

    /** Applies the file name chosen in the naming dialog. */
    class FileNameCallback(val activity: CreatePdfActivity) {

        fun onFileNameConfirmed(fileName: String, isRename: Boolean) {
            AppLog.debug(AppHelper.decodeString("", "") + if (isRename) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))
            if (isRename) {
                // Appends the decoded extension, matching the names built in initViews.
                val newName = fileName + StringDecoder.decode("", "")
                activity.fileName = newName
                activity.fileNameView?.text = newName
                AppLog.debug(AppHelper.decodeString("", ""))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks only after a failed attempt. A grant found on return from settings replays the
        // create click, which leads back into createPdf.
        if (!permissionGranted) {
            permissionGranted = PermissionUtils.hasStoragePermission(this)
            if (permissionGranted) {
                permissionDialog?.dismiss()
                storageDialog?.dismiss()
                AppLog.debug(AppHelper.decodeString("", ""))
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
        // Ignores other request codes and an empty result, which Android delivers when the request
        // is interrupted.
        if (requestCode != PERM_REQUEST_CODE || permissions.isEmpty()) return
        if (PermissionUtils.isAllGranted(this, permissions, grantResults)) {
            permissionGranted = true
            AppLog.debug(AppHelper.decodeString("", ""))
            createButton?.performClick()
        } else if (PermissionUtils.shouldShowRationale(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            val dialog = StoragePermissionRationaleDialog.create(this) {
                PermissionUtils.requestStoragePermission(this, PERM_REQUEST_CODE, false)
            }
            permissionDialog = dialog
            dialog?.show()
        } else {
            showStoragePermissionDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the keys onCreate reads back; the point coordinates are written in every mode.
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
        // Reapplied on each focus change to keep dark navigation bar icons.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // When leaving for the viewer, pdfCore is not released here.
        if (!exiting) {
            releasePdfCore()
        }
        mainHandler.removeCallbacks(delayedTask)
        // After removing the padding task, clears every other pending post as well, including
        // runDelayed actions and queued handleError calls.
        mainHandler.removeCallbacksAndMessages(null)
        // Cancels an unfinished save and forgets it.
        saveJob?.cancel(null)
        saveJob = null
        permissionDialog?.dismiss()
        storageDialog?.dismiss()
    }

    override fun onBackPressed() {
        // Both branches use the default back handling; while exiting, the backPressed flag is also
        // set.
        if (exiting) {
            backPressed.set(true)
            super.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    // ── Page pagination ───────────────────────────────────────────────

    /**
     * Pads the pager's inner RecyclerView so the current page is centered,
     * then scrolls back to the current page.
     */
    fun updatePagePadding() {
        // Returns while the pager has not been laid out; initViews calls this again after layout
        // via post.
        val pagerHeight = pager?.height ?: 0
        if (pagerHeight <= 0) return

        val itemWidthPx = resources.getDimensionPixelSize(R.dimen.width_216px)

        val pageWidth: Int
        val paddingVertical: Int

        // In landscape the page takes 60% of the height, and its width is that height times
        // 216/154 plus the item width. For example, height 1000 gives a page height of 600, a
        // width of about 841 plus the item width, and vertical padding of 200.
        if (orientation == 1) {
            val pageHeight = (pagerHeight * 0.6f).toInt()
            pageWidth = (pageHeight * 216f / 154 + itemWidthPx).toInt()
            paddingVertical = ((pagerHeight - pageHeight) / 2f).toInt().coerceAtLeast(0)
        } else {
            // In portrait the vertical padding is 0.08796296 of the height, capped by the
            // width_720px dimension, and the page width is 0.712963 of the remaining height plus
            // the item width. For example, height 1000 gives padding 87 and a width of about 588
            // plus the item width.
            paddingVertical = (pagerHeight * 0.08796296f).toInt()
                .coerceAtMost(resources.getDimensionPixelSize(R.dimen.width_720px))
            pageWidth = ((pagerHeight - paddingVertical * 2) * 0.712963f + itemWidthPx).toInt()
        }

        // Centers the page in the screen width; a page wider than the screen gets 0.
        val paddingHorizontal =
            ((resources.displayMetrics.widthPixels - pageWidth) / 2f).toInt().coerceAtLeast(0)

        // Lets the neighbouring pages draw into the padding instead of being clipped.
        pager?.clipChildren = false

        // New padding can shift the scroll, so afterwards the current page is scrolled back into
        // place with zero offset.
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
        // Errors during teardown are logged, and the reference is cleared either way, so a second
        // call does nothing.
        pdfCore?.let {
            try {
                it.onDestroy()
            } catch (t: Throwable) {
                ErrorLogger.log(t, AppHelper.decodeString("", ""))
            }
            pdfCore = null
        }
    }

    fun tint(view: AppCompatImageView, colorRes: Int) {
        // Applies one color for every view state.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(getColor(colorRes)))
    }

    /** Writes the new PDF in the background; asks for the storage permission first. */
    fun createPdf() {
        // Without permission, requests it and sets permissionGranted to false, so the grant
        // callback or onResume later re-clicks createButton to come back here.
        if (!PermissionUtils.hasStoragePermission(this)) {
            permissionGranted = false
            PermissionUtils.requestStoragePermission(this, PERM_REQUEST_CODE, false)
            return
        }
        // While a save is running, repeated taps do nothing.
        if (saveJob?.isActive == true) return
        // runDelayed measures its 300 ms minimum from this timestamp.
        loadingStartTime = System.currentTimeMillis()
        loadingView?.visibility = View.VISIBLE
        val callback = SaveResultCallback(loadingStartTime, this)
        // An empty name falls back to the current time in milliseconds, with no extension.
        val file = File(PdfHelper.getInstance().saveDir, fileName.ifEmpty { "" + System.currentTimeMillis() })
        saveJob = launch {
            try {
                withContext(Dispatchers.IO) {
                    // Runs the writer on IO with the current settings, landscape flag and count.
                    // The path is reported only after it returns, and any exception goes to
                    // onError.
                    BlankPdfWriter.write(this@CreatePdfActivity, file, pageSettings, orientation == 1, pageCount)
                }
                callback.onResult(file.absolutePath)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
        // Restores the button label for the current mode.
        createButton?.text = if (mode == MODE_WRITE) {
            getString(R.string.create)
        } else {
            getString(R.string.generate_pdf)
        }
    }

    fun getPageTypeLabel(): String {
        // Maps page type ordinals 0 to 6 to decoded labels; any other ordinal gives an empty
        // string.
        return when (pageSettings.pageType.ordinal) {
            0 -> StringDecoder.decode("", "")
            1 -> StringDecoder.decode("", "")
            2 -> StringDecoder.decode("", "")
            3 -> StringDecoder.decode("", "")
            4 -> StringDecoder.decode("", "")
            5 -> StringDecoder.decode("", "")
            6 -> StringDecoder.decode("", "")
            else -> ""
        }
    }

    fun getDocTypeLabel(includeMirrored: Boolean): String {
        // Ordinal 0 gives a label only when includeMirrored is set, ordinals 1 to 7 each map to a
        // label, and any higher ordinal throws NoWhenBranchMatchedException.
        return when (pageSettings.pageSize.ordinal) {
            0 -> if (includeMirrored) StringDecoder.decode("", "") else ""
            1 -> StringDecoder.decode("", "")
            2 -> StringDecoder.decode("", "")
            3 -> StringDecoder.decode("", "")
            4 -> StringDecoder.decode("", "")
            5 -> StringDecoder.decode("", "")
            6 -> StringDecoder.decode("", "")
            7 -> StringDecoder.decode("", "")
            else -> throw NoWhenBranchMatchedException()
        }
    }


    fun getPageSizeLabel(): String {
        // Reads the color option, not the page size. Ordinals 1 to 6 map to decoded labels, and
        // ordinal 0 or any other gives an empty string.
        return when (pageSettings.colorOption.ordinal) {
            1 -> StringDecoder.decode("", "")
            2 -> StringDecoder.decode("", "")
            3 -> StringDecoder.decode("", "")
            4 -> StringDecoder.decode("", "")
            5 -> StringDecoder.decode("", "")
            6 -> StringDecoder.decode("", "")
            else -> ""
        }
    }


    /**
     * Only holds a reference to the activity.
     */
    class ActivityHolder(val activity: CreatePdfActivity)


    companion object {
        /**
         * Mode codes shared by the intent extra and the saved bundle; initData also recognises
         * mode 2.
         */
        private const val MODE_PDF = 1
        private const val MODE_WRITE = 3

        /**
         * The request code matched in onRequestPermissionsResult.
         */
        private const val PERM_REQUEST_CODE = 1350

        /**
         * Separate bits in dirtyFlags, set when the user changes orientation or page count.
         */
        private const val FLAG_ORIENTATION = 8
        private const val FLAG_PAGE_COUNT = 16

        /**
         * Bundle and intent keys, decoded once when the companion object is initialised.
         */
        @JvmField
        val KEY_MODE = StringDecoder.decode("", "")
        @JvmField
        val KEY_EXTRA_ID = StringDecoder.decode("", "")
        @JvmField
        val KEY_POINT_X = StringDecoder.decode("", "")
        @JvmField
        val KEY_POINT_Y = StringDecoder.decode("", "")
        @JvmField
        val KEY_DOC_TYPE = StringDecoder.decode("", "")
        @JvmField
        val KEY_FILE_NAME = StringDecoder.decode("", "")
        @JvmField
        val KEY_PAGE_TYPE = StringDecoder.decode("", "")
        @JvmField
        val KEY_LAYOUT = StringDecoder.decode("", "")
        @JvmField
        val KEY_ORIENTATION = StringDecoder.decode("", "")
        @JvmField
        val KEY_PAGE_COUNT = StringDecoder.decode("", "")
        @JvmField
        val KEY_FLAGS = StringDecoder.decode("", "")
        @JvmField
        val KEY_SHOW_HINT = StringDecoder.decode("", "")
        /**
         * Key of the stored page size code read in onCreate.
         */
        @JvmField
        val KEY_PAGE_SIZE = AppHelper.decodeString("", "")

        @JvmStatic
        fun handleError(errorCount: Int, hostActivity: CreatePdfActivity, throwable: Throwable) {
            if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                hostActivity.mainHandler.removeCallbacks(hostActivity.delayedTask)
                hostActivity.runDelayed {
                    ErrorLogger.log(throwable, AppHelper.decodeString("", "") + errorCount)
                    Toast.makeText(hostActivity, R.string.create_pdf_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Refreshes the page padding; it is removed before results are shown and again in onDestroy.
     */
    val delayedTask = Runnable { updatePagePadding() }

}
