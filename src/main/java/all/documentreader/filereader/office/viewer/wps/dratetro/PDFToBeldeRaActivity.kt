/*
 * Shows a PDF in a page reader and converts it to a Word file when the user asks. initViews reads
 * the path, type and name extras from the intent. initData binds the views and calls loadPdf,
 * which turns the source into a readable local path and passes it to openPdfView; openPdfView
 * loads pages on a background executor and records the path in localPdfPath. onConvertClick checks
 * purchase first, then the storage permission below API 30, and only then starts PdfToWordHelper
 * with convertListener: onPageCount shows the failure dialogs, onProgress drives the countdown and
 * onUnlocked opens the success screen. The flags pendingStorageRequest, waitingSettingsReturn and
 * showPermissionDialogAgain keep a convert request alive while the user is away in settings or the
 * purchase screen, and onResume or onRequestPermissionsResult replays it.
 */
package all.documentreader.filereader.office.viewer.wps.dratetro

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdHelper
import ads.BackAdManager
import all.documentreader.filereader.office.viewer.ad.AdState
import ads.AppOpenAdManager
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import app.util4.CommonUtils
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.base.EdgeToEdgeActivity
import app.billing.BillingManager
import app.billing.FeatureGate
import app.billing.openPurchase
import app.billing.PdfFileHelper
import common.EntryTracker
import common.FileAvailability
import app.util3.StatusBarUtils
import app.util3.ToolsUsageTracker
import concurrent.AppExecutors
import app.util.AppUtils
import title.FileNameState
import dratetro.PdfToWordHelper
import ext.logError
import debuglog.DebugLog
import app.dialog.ConfirmDialog
import dialog.ConvertGuideSheet
import app.dialog.LoadingDialog2
import app.dialog.CountdownTextTimer
import dialog.FileMissingDialog
import app.filedata.FileManagerRepo
import files.FileScanner
import app.filedata.NotificationTracker
import app.filedata.AppConfig
import app.files.FileUtil
import guard.InstallGuard as IntegrityGuard
import integrity.SignatureCheck
import java.io.File
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.AppLanguage
import app.dialog.DialogCallback
import logging.Logger2
import app.ui.dialogs.MessageDialog
import model.FileItem
import app.pdf.convert.BackAdCallback
import app.pdf.convert.PdfViewCallbacks
import app.pdf.convert.ConvertTask
import app.dialog.PageNumberDialog
import app.dialog.PasswordDialog
import app.util3.FileHelper
import tasks.SwitchTaskRunner
import permission.StoragePermissionRationaleDialog
import permission.StoragePermissionSettingsDialog
import app.common.LocaleUtils
import app.common.PermissionUtils
import purchase.PurchasedInfoListener
import loadfile.FileRepoState
import io.cache.ConvertRepository
import io.cache.FileEntry
import state.AppState
import app.storage3.StorageHelper
import androidx.core.widget.TextViewCompat
import app.tasks4.ViewUtils
import util.AppHelper
import verify.ConvertResultChecker

/**
 * Registers itself with BillingManager as a PurchasedInfoListener in onResume and removes itself
 * in onDestroy.
 */
class PDFToBeldeRaActivity : EdgeToEdgeActivity(), PurchasedInfoListener {
    companion object {
        const val CONVERT_STATE_IDLE = 0

        /** ConvertTask 1: leaves the screen once the back ad had its time. */
        @JvmStatic
        fun invokeSuperOnBackPressed(activity: PDFToBeldeRaActivity) = activity.leaveScreen()
    }

    /**
     * Built from the intent path with Uri.fromFile in initViews; it stays null if reading the
     * intent throws, and then loadPdf's plain-path branch returns early.
     */
    var pdfUri: Uri? = null
    var pdfTitle: String = ""
    /**
     * The raw path from the intent, used for the storage-dir test in loadPdf and the availability
     * check in onResume.
     */
    var pdfFilePath: String = ""
    /**
     * The path actually handed to the reader by openPdfView; conversion and ConvertResultChecker
     * both read from it, so it must be set before convert is enabled.
     */
    private var localPdfPath: String = ""
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays -1 when the intent has no such extra; convertTypeTag maps it to an event tag, and 38
     * also turns on the back-ad logging and entry tracking in onPdfLoaded.
     */
    var convertType = -1
    var newIntentPending = false
    /**
     * Permission state taken at creation; onResume sets it to true the first time the permission
     * is seen, and rescans files at that moment.
     */
    private var storageGranted = true
    var storagePermissionRequested = false
    /**
     * Set when a convert tap had to wait for the storage permission; the grant path in
     * onRequestPermissionsResult or onResume clears it and calls onConvertClick again.
     */
    private var pendingStorageRequest = false
    /**
     * Set when the settings dialog sends the user to app settings; the next onResume shows the
     * dialog again if the permission is still missing, then clears the flag.
     */
    private var showPermissionDialogAgain = false
    var sourceName: String? = null
    private var scrollHandle: ZjScrollHandle? = null
    /**
     * True when the activity is rebuilt from saved state, so onPdfLoaded does not repeat the
     * back-ad log and the entry tracking.
     */
    private var restoredFromState = false
    /**
     * Keeps the core funnel event in initViews to one report per activity instance.
     */
    private var funnelReported = false
    private var permissionDialog: StoragePermissionRationaleDialog? = null
    private var storageDialog: StoragePermissionSettingsDialog? = null
    /**
     * Refreshed on every onResume; below API 30 a false value makes onConvertClick ask for the
     * permission instead of converting.
     */
    private var storagePermissionOk = true
    var progressDialog: LoadingDialog2? = null
    /**
     * Set when convert opens the purchase screen; onResume retries convert if the purchase is now
     * active, and clears the flag on every resume.
     */
    private var waitingSettingsReturn = false
    private var errorDialog: ConfirmDialog? = null
    private var confirmDialog: MessageDialog? = null
    /**
     * Holds the job that polls for the storage permission once a second after settings are opened;
     * a new poll cancels the old one, and onDestroy cancels it.
     */
    var convertJob: Job? = null
    private var toolbarBack: View? = null
    private var titleText: AppCompatTextView? = null
    private var topBar: View? = null
    private var retryView: View? = null
    @JvmField
    var actionText: AppCompatTextView? = null
    @JvmField
    var pdfView: PdfViewWrapper? = null
    var loadingView: ConstraintLayout? = null
    private var loadingBar: ProgressBar? = null
    private var spinAnimation: RotateAnimation? = null
    private var overlayView: View? = null
    private var convertButton: View? = null
    private var adContainer: View? = null
    private var localeHintText: AppCompatTextView? = null
    var introDialog: ConvertGuideSheet? = null
    private var fileMissingDialog: FileMissingDialog? = null
    /** The password dialog of a locked PDF (PdfViewCallbacks, PasswordDialogListener). */
    var tipDialog: PasswordDialog? = null
    /** The go-to-page dialog (ClickDispatcher 22). */
    var pageDialog: PageNumberDialog? = null
    /** The storage permission dialog is up (NotificationParams 10 clears it when it closes). */
    var isPermissionDialogShown = false
    /** Hides the "open in another app" text a while after the pages settle (ConvertTask 0). */
    val scrollRunnable: Runnable = ConvertTask(this, 0)

    /**
     * Any failure while reading the intent is logged and leaves the defaults in place: empty path,
     * null uri, convertType -1.
     */
    override fun initViews() {
        runCatching {
            StatusBarUtils.setStatusBarColorAndAppearance(
                this,
                ContextCompat.getColor(this, R.color.white),
                (resources.configuration.uiMode and 0x30) != 32
            )
            StatusBarUtils.hideSystemBars(this)
            val path = intent?.getStringExtra(AppHelper.decode("", "")) ?: ""
            sourceName = intent.getStringExtra(AppHelper.decode("", ""))
            convertType = intent.getIntExtra(AppHelper.decode("", ""), -1)
            pdfFilePath = path
            pdfUri = Uri.fromFile(File(path))
        }.onFailure { logError(AppHelper.decodeString("", ""), it) }

        pdfTitle = FileUtil.getFileName(this, pdfUri) ?: ""
        // From API 30 the check is all-files access; below that it is the runtime storage
        // permission.
        storageGranted = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        PdfHelper.getInstance()
        // The shared PdfHelper state is reset before a new document loads, so nothing carries over
        // from an earlier screen.
        PdfHelper.resetState()
        // The open event is sent only when the convert type maps to a non-empty tag.
        val sourceTag = convertTypeTag
        if (sourceTag.isNotEmpty()) {
            CommonUtils.trackEvent(AppHelper.decode("", "") + sourceTag)
        }
        if (!funnelReported) {
            funnelReported = true
            CommonUtils.trackFunnel("core_funnel", AppHelper.decode("", ""))
        }
    }

    override fun initData() {
        // The views are bound here before loadPdf runs below, because it needs loadingView,
        // loadingBar and pdfView.
        topBar = findViewById(R.id.clTopBar)
        toolbarBack = findViewById(R.id.iv_back)
        titleText = findViewById(R.id.tv_title)
        pdfView = findViewById(R.id.pdfView)
        scrollHandle = findViewById(R.id.sbPdf)
        actionText = findViewById(R.id.tvOpenExternal)
        loadingView = findViewById(R.id.loadingView)
        loadingBar = findViewById(R.id.ivLoading)
        retryView = findViewById(R.id.llRetry)
        overlayView = findViewById(R.id.bgView)
        convertButton = findViewById(R.id.vConvert)
        adContainer = findViewById(R.id.admobBanner)
        localeHintText = findViewById(R.id.tvLangTips)

        // The retry view and the convert button share this action, so both go through the same
        // purchase and permission gate.
        val clickAction = { onConvertClick() }

        // For saved locales ZH_CN, ZH_TW, JA and TH, auto-sizing is switched off (type 0) on the
        // language hint text.
        if (LocaleUtils.getSavedLocale(this).let { it == AppLanguage.ZH_CN || it == AppLanguage.ZH_TW || it == AppLanguage.JA || it == AppLanguage.TH }) {
            localeHintText?.let { TextViewCompat.setAutoSizeTextTypeWithDefaults(it, 0) }
        }

        // On API 34 and below the top bar takes the height of the status bar; on newer versions it
        // is set to zero.
        topBar?.updateLayoutParams {
            height = if (Build.VERSION.SDK_INT <= 34) StatusBarUtils.getStatusBarHeight(this@PDFToBeldeRaActivity) else 0
        }

        retryView?.setOnClickListener { clickAction() }
        titleText?.text = pdfTitle
        AppHelper.decode("", "")
        FileNameState.matchesPattern = Regex("").matches(pdfTitle)
        // 8388611 is Gravity.START and 8388613 is Gravity.END, so the title keeps to the reading
        // side in RTL locales.
        titleText?.gravity = if (!LocaleUtils.isRtl(this)) 8388611 else 8388613
        // The banner is hidden for purchasers; updateAdVisibility applies the same rule again
        // later.
        adContainer?.visibility = if (!PdfFileHelper.isPurchased(this)) View.VISIBLE else View.GONE

        // Convert stays disabled until onPdfLoaded(true); the 600 ms single-click listener ignores
        // quick repeat taps.
        convertButton?.isEnabled = false
        convertButton?.let { ViewUtils.setOnSingleClickListener(it, 600L) { clickAction() } }
        // Tapping the action text runs loadPdf again with the same sourceName.
        actionText?.setOnClickListener { loadPdf(sourceName) }

        // A failure in loadPdf is logged, so setup goes on to the checks below.
        runCatching { loadPdf(sourceName) }.onFailure { logError(AppHelper.decodeString("", ""), it) }

        // Compares part of the app signature with the expected value
        try {
            val signaturePart = SignatureCheck.read(this).substring(2473, 2504)
            val actual = signaturePart.toByteArray()
            val expected = "".toByteArray()
            // On even milliseconds only a random-length prefix of the bytes is compared; otherwise
            // the whole arrays must be equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkUntil = SignatureCheck.random.nextInt(0, actual.size / 2)
                var result = 134217728
                var index = 0
                while (index <= checkUntil) {
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // result keeps 134217728 (0x8000000) when no byte differs, so the xor gives 0 and
                // nothing fails; a mismatch sets it to 16, the xor is nonzero and fail() runs.
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        IntegrityGuard.check(this)
    }

    override fun updateAdVisibility() {
        adContainer?.visibility = if (!PdfFileHelper.isPurchased(this)) View.VISIBLE else View.GONE
    }

    /**
     * Maps convertType to an event tag: 38 and 37 each get their own, 41 gets none, 44 gets its
     * own, and any other value, including -1, gets a tag only when a matching intent extra is
     * present.
     */
    val convertTypeTag: String
        get() {
            var convertTag = ""
            if (convertType == 38 || convertType == 37) {
                convertTag = if (convertType == 38) {
                    AppHelper.decode("", "")
                } else {
                    AppHelper.decode("", "")
                }
            } else if (convertType != 41) {
                if (convertType == 44) {
                    convertTag = AppHelper.decode("", "")
                } else if (intent?.getStringExtra(AppHelper.decode("", "")) == AppHelper.decode("", "")) {
                    convertTag = AppHelper.decode("", "")
                }
            }
            return convertTag
        }

    /**
     * Setting spinAnimation to null lets the next loadPdf build and start a fresh spinner.
     */
    fun hideLoading() {
        loadingView?.visibility = View.INVISIBLE
        loadingBar?.clearAnimation()
        spinAnimation = null
        pdfView?.visibility = View.VISIBLE
    }

    /**
     * No event is sent when the tag is empty, for example when convertType is 41.
     */
    fun reportFunnelEvent(suffix: String) {
        val tag = convertTypeTag
        if (tag.isNotEmpty()) {
            CommonUtils.trackEvent(AppHelper.decode("", "") + tag + '_' + suffix)
        }
    }

    /**
     * Called with the result of the page load; only a successful load enables the convert button.
     */
    fun onPdfLoaded(success: Boolean) {
        if (success) {
            convertButton?.isEnabled = true
        }
        if (!restoredFromState && success && convertType == 38) {
            val backPressAd = BackAdManager.getInstance(this)
            // loadState is only ever 1 or -1 here, so a log line is written only when
            // BackAdManager says it cannot show.
            val loadState = if (!backPressAd.canShow(this)) 1 else -1
            if (loadState != -1) {
                Logger2.log(
                    AppHelper.decode("", "") + when (loadState) {
                        0 -> AppHelper.decode("", "")
                        1 -> AppHelper.decode("", "")
                        2 -> AppHelper.decode("", "")
                        3 -> AppHelper.decode("", "")
                        4 -> AppHelper.decode("", "")
                        else -> AppHelper.decode("", "")
                    }
                )
            }
            EntryTracker.setSource(AppHelper.decode("", ""))
            EntryTracker.onEnter(this)
        }
    }

    fun showErrorDialog(type: Int) {
        // Skipped while the activity is finishing or destroyed, or while a dialog is already up,
        // so repeated failures do not stack dialogs.
        if (!isFinishing && !isDestroyed && errorDialog?.isShowing != true) {
            errorDialog = ConfirmDialog.Factory.create(this, type, null).also { it.show() }
        }
    }

    fun showConvertGuide() {
        DebugSettings.attach(this)
        introDialog = ConvertGuideSheet.create(false, 2) { onConvertClick() }
        // While an ad is showing, the guide is queued on the ad's dismissAction instead of opening
        // over it.
        if (AdState.getInstance(this).isShowing()) {
            AdState.getInstance(this).dismissAction = { introDialog?.showDialog(supportFragmentManager) }
        } else {
            introDialog?.showDialog(supportFragmentManager)
        }
    }

    /**
     * The callback argument becomes the password passed to openPdfView.
     */
    private fun loadPdf(callback: String?) {
        loadingView?.visibility = View.VISIBLE
        // The spinner is built only once per load: relative pivots of 0.5 turn it about its
        // centre, and repeatCount -1 keeps it turning until hideLoading.
        if (spinAnimation == null) {
            spinAnimation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f)
            spinAnimation?.apply {
                duration = 500
                repeatCount = -1
                repeatMode = 1
                interpolator = LinearInterpolator()
            }
            loadingBar?.startAnimation(spinAnimation)
        }
        pdfView?.visibility = View.INVISIBLE
        FileManagerRepo.getInstance(this)
        // A path inside the repository's storage dir is replaced by copyDefaultFile(pdfTitle) on
        // IO; a null copy becomes "" and is still passed to openPdfView.
        if (!pdfFilePath.startsWith(FileManagerRepo.getInstance(this).getStorageDir().path)) {
            // A content URI is copied to a file off the main thread; if that copy yields null,
            // nothing is opened and the spinner keeps running.
            if (FileUtil.isContentUri(pdfUri)) {
                launch(Dispatchers.Main) {
                    val cachedPath = withContext(Dispatchers.IO) {
                        pdfUri?.let { FileHelper.resolveUriToFile(this@PDFToBeldeRaActivity, it, pdfTitle)?.path }
                    }
                    cachedPath?.let { openPdfView(it, callback) }
                }
            } else {
                // A plain file URI is read directly; a null path returns early with the spinner
                // still showing.
                val path = pdfUri?.path ?: return
                openPdfView(path, callback)
            }
        } else {
            launch {
                val preparedPath = withContext(Dispatchers.IO) {
                    FileManagerRepo.getInstance(this@PDFToBeldeRaActivity).copyDefaultFile(pdfTitle) ?: ""
                }
                openPdfView(preparedPath, callback)
            }
        }
    }

    /** Shows the loading spinner while the page wrapper loads, hides it when it is done. */
    fun showLoadingIndicator(isLoading: Boolean) {
        if (isLoading) loadingView?.visibility = View.VISIBLE else hideLoading()
    }

    /** The scroll handle carries the page number. */
    fun updatePageIndicator(pageIndex: Int) {
        // The index is zero-based, so page index 0 shows as 1.
        scrollHandle?.setPageNum(pageIndex + 1)
    }

    /** Shows the "open in another app" text as the reader allows, and hides it after three seconds. */
    fun startScrollTimer() {
        // Removing the pending runnable first restarts the three-second window on each call rather
        // than queuing several hides.
        mainHandler.removeCallbacks(scrollRunnable)
        refreshViewState()
        mainHandler.postDelayed(scrollRunnable, 3000L)
    }

    fun refreshViewState() = ConvertTask(this, 2).run()

    /** The solid page background comes in over [duration] ms once the reader is ready. */
    fun animateSolidBackgroundFadeIn(duration: Int) {
        val view = overlayView ?: return
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration.toLong()).start()
    }

    /**
     * Calls the base back handling directly, skipping this class's onBackPressed, which would
     * otherwise start the ad path again.
     */
    fun leaveScreen() = super.onBackPressed()

    override fun onError(errorMsg: String) {}

    override fun getLayoutId(): Int = 2131492915

    /**
     * Order of checks: purchase first, then the storage permission below API 30, then the
     * conversion itself.
     */
    fun onConvertClick() {
        if (!PdfFileHelper.isPurchased(this)) {
            // Lets onResume retry the convert once the user returns from the purchase screen with
            // a purchase.
            waitingSettingsReturn = true
            FeatureGate.openPurchase(this, AppHelper.decode("", ""))
        } else if (Build.VERSION.SDK_INT < 30 && !storagePermissionOk) {
            pendingStorageRequest = true
            // Result 1 closes both permission dialogs, 2 asks for the permission again with the
            // flag set to false, and 3 opens the settings dialog after 300 ms.
            when (PermissionUtils.requestStoragePermission(this, 1345, true)) {
                1 -> {
                    storagePermissionRequested = true
                    permissionDialog?.dismiss()
                    storageDialog?.dismiss()
                }
                2 -> {
                    storagePermissionRequested = true
                    PermissionUtils.requestStoragePermission(this, 1345, false)
                }
                3 -> {
                    AppUtils.runDelayed(Runnable { showPermissionDialog(false) }, 300L)
                }
            }
            NotificationTracker.grantPermissionFlag(this, 4096, AppConfig.initialized)
        } else {
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    // Any older progress dialog is dismissed first, so only one is ever on screen.
                    progressDialog?.dismiss()
                    // Cancelling the dialog marks the running converter as cancelled and stops the
                    // conversion before dismissing.
                    progressDialog = LoadingDialog2(this@PDFToBeldeRaActivity).apply { listener = LoadingDialog2.DoneListener {
                        PdfToWordHelper.converter?.cancelled?.set(true)
                        PdfToWordHelper.cancelConversion(this@PDFToBeldeRaActivity)
                        dismiss()
                    } }.also { it.show() }
                    StorageHelper.dirsChecked = true
                }
                // localPdfPath was set by openPdfView; the page count falls back to 0 if the view
                // is missing.
                val fileItem = FileItem.fromFile(File(localPdfPath))
                // Both branches pass the page count and the name; an empty or null sourceName is
                // sent as "".
                if (!TextUtils.isEmpty(sourceName)) {
                    PdfToWordHelper.startConvert(
                        this@PDFToBeldeRaActivity,
                        fileItem,
                        Pair(pdfView?.pageCount ?: 0, sourceName ?: ""),
                        convertListener
                    )
                } else {
                    PdfToWordHelper.startConvert(this@PDFToBeldeRaActivity, fileItem, Pair(pdfView?.pageCount ?: 0, ""), convertListener)
                }
            }
        }
    }

    fun openPdfView(path: String, password: String?) {
        // The path is recorded even if pdfView is null, so convert still has a source path.
        localPdfPath = path
        val wrapper = pdfView ?: return
        wrapper.setPdfViewCallback(PdfViewCallbacks(this, wrapper))
        wrapper.setScrollHandle(scrollHandle)
        // Page loading runs on the shared executor so it stays off the main thread.
        AppExecutors.getInstance(wrapper.context.applicationContext).executor.execute {
            SwitchTaskRunner(3, wrapper, path, password).run()
        }
    }

    private fun showPermissionDialog(itemId: Boolean) {
        // The settings dialog is created once and reused on later calls.
        if (storageDialog == null) {
            storageDialog = StoragePermissionSettingsDialog.create(this, object : DialogCallback {
                override fun onClosed() {
                    pendingStorageRequest = false
                }

                override fun onOpened() {
                    // Polls once a second until the permission is granted; the job is kept in
                    // convertJob so a new poll or onDestroy can cancel it.
                    convertJob?.cancel()
                    convertJob = launch {
                        while (!PermissionUtils.hasStoragePermission(this@PDFToBeldeRaActivity)) {
                            delay(1000L)
                        }
                    }
                    PermissionUtils.openAppSettings(this@PDFToBeldeRaActivity)
                    // Stops the app-open ad from showing when the user comes back from settings.
                    AppOpenAdManager.getInstance(this@PDFToBeldeRaActivity).skipNextShow = true
                    showPermissionDialogAgain = true
                }
            })
        }
        storageDialog?.show()
        isPermissionDialogShown = true
        // The funnel event is sent only for the call from onConvertClick, which passes false; the
        // onResume and permission-result calls pass true.
        if (!itemId) {
            CommonUtils.trackFunnel("permission10_2", AppHelper.decode("", ""))
        }
    }

    override fun onBackPressed() {
        val shouldShowAd = BackAdManager.getInstance(this).canShow(this)
        Logger2.log(AppHelper.decodeString("", "") + shouldShowAd)
        // The delay is 0 when no back ad can show, and 500 ms after an ad is shown with its
        // callback registered.
        val a = if (!shouldShowAd) 0L else {
            AppHelper.decode("", "")
            val adCallback = BackAdCallback(this)
            BackAdManager.getInstance(this)
            AdHelper.addListener(adCallback)
            BackAdManager.getInstance(this).show(this)
            500L
        }
        // ConvertTask 1 then leaves the screen through leaveScreen after that delay.
        mainHandler.postDelayed(ConvertTask(this, 1), a)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate sets the content.
        requestWindowFeature(5)
        // Recorded before super.onCreate so the flag is already set for the setup and load
        // callbacks.
        restoredFromState = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reader cleanup is wrapped so that a failure there does not stop the remaining teardown.
        runCatching { pdfView?.onDetachCleanup() }.onFailure { logError(AppHelper.decodeString("", ""), it) }
        convertJob?.cancel()
        PdfToWordHelper.cancelConversion(this)
        progressDialog?.dismiss(); progressDialog = null
        confirmDialog?.dismiss(); confirmDialog = null
        errorDialog?.dismiss(); errorDialog = null
        BillingManager.getInstance(this).removePurchasedInfoListener(this)
        // Drops any pending scrollRunnable or back-press task so none runs after destroy.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        newIntentPending = false
    }

    override fun onRequestPermissionsResult(i: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(i, permissions, grantResults)
        // 1345 is the request code used by onConvertClick and the rationale dialog.
        if (i == 1345) {
            storagePermissionRequested = false
            if (PermissionUtils.isAllGranted(this, permissions, grantResults)) {
                storagePermissionOk = true
                NotificationTracker.logItemEvent(this, AppHelper.decodeString("", ""), AppConfig.initialized, false)
                storageGranted = true
                // A convert that was waiting on this grant runs now.
                if (pendingStorageRequest) {
                    pendingStorageRequest = false
                    onConvertClick()
                }
            } else {
                // If the system will still show a rationale, the rationale dialog asks again;
                // otherwise the user is sent to the settings dialog.
                if (PermissionUtils.shouldShowRationale(this, PermissionUtils.STORAGE_PERMISSIONS)) {
                    permissionDialog = permissionDialog ?: StoragePermissionRationaleDialog.create(this) {
                        PermissionUtils.requestStoragePermission(this, 1345, false)
                    }
                    permissionDialog?.show()
                } else {
                    showPermissionDialog(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only after the purchase flow: the banner is updated and a convert waiting on the
        // purchase is retried.
        if (AppState.resumedFromPurchase) {
            val granted = PdfFileHelper.isPurchased(this)
            adContainer?.visibility = if (!granted) View.VISIBLE else View.GONE
            if (waitingSettingsReturn && granted) onConvertClick()
        }
        // The listener is added on each resume and the purchases are queried again.
        BillingManager.getInstance(this).addPurchasedInfoListener(this)
        BillingManager.getInstance(this).queryPurchased(null)

        waitingSettingsReturn = false
        val fileMissingShown: Boolean

        // Only an explicit false counts as missing; closing the dialog finishes the activity.
        if (pdfFilePath.isNotEmpty() && FileAvailability.check(this, pdfFilePath, pdfTitle) == false) {
            val dialog = FileMissingDialog.create(this, object : FileMissingDialog.Callback {
                override fun onClose() = this@PDFToBeldeRaActivity.finish()
            })
            fileMissingDialog = dialog
            if (!dialog.isShowing) fileMissingDialog?.show()
            fileMissingShown = true
        } else {
            fileMissingShown = false
        }

        storagePermissionOk = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }

        // Example: the permission is denied at start, so storageGranted is false; the user grants
        // it in settings and returns, storagePermissionOk is now true, files are rescanned and a
        // pending convert runs.
        if (!fileMissingShown && !storageGranted) {
            if (storagePermissionOk) {
                storageGranted = true
                FileScanner.getInstance(this).rescan()
                if (Build.VERSION.SDK_INT < 30) {
                    NotificationTracker.logItemEvent(this, AppHelper.decodeString("", ""), AppConfig.initialized, false)
                }
                if (pendingStorageRequest) {
                    pendingStorageRequest = false
                    onConvertClick()
                }
            } else if (showPermissionDialogAgain) {
                showPermissionDialog(true)
            }
        }
        // Cleared on every resume, so the settings dialog comes back only once after a settings
        // visit.
        showPermissionDialogAgain = false

        // Funnel events queued during the permission flow are sent once, only after the permission
        // is held.
        if (storagePermissionOk) {
            if (CommonUtils.pendingGrantLog) {
                CommonUtils.pendingGrantLog = false
                CommonUtils.trackFunnel("permission10_1", AppHelper.decode("", ""))
            }
            if (CommonUtils.pendingSettingsLog) {
                CommonUtils.pendingSettingsLog = false
                CommonUtils.trackFunnel("permission10_2", AppHelper.decode("", ""))
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system bars are hidden again on every focus change, for example after a dialog
        // closes.
        StatusBarUtils.hideSystemBars(this)
    }

    /**
     * Receives PdfToWordHelper's callbacks for the conversion started in onConvertClick.
     */
    private val convertListener = object : PdfToWordHelper.ConvertListener {

        // Every branch here ends the conversion as a failure: 3 shows error dialog type 1, 5 shows
        // the network message, and any other value shows type 0, each with its own funnel event.
        override fun onPageCount(totalPages: Int) {
            DebugLog.log(this@PDFToBeldeRaActivity, AppHelper.decode("", "") + totalPages)
            progressDialog?.dismiss()
            progressDialog = null
            // Resets the flag that onConvertClick set when the conversion began.
            StorageHelper.dirsChecked = false

            when (totalPages) {
                3 -> {
                    showErrorDialog(1)
                    reportFunnelEvent(AppHelper.decode("", ""))
                }
                5 -> {
                    if (!isFinishing && !isDestroyed && confirmDialog?.isShowing != true) {
                        confirmDialog = MessageDialog.Builder.create(
                            this@PDFToBeldeRaActivity,
                            getString(R.string.gemini_network_error),
                            getString(R.string.failed_convert_new),
                            getString(R.string.ok)
                        ).also { it.show() }
                    }
                    reportFunnelEvent(AppHelper.decode("", ""))
                }
                else -> {
                    showErrorDialog(0)
                    reportFunnelEvent(AppHelper.decode("", ""))
                }
            }
        }

        // When l is 150 the label is set once from i; for any other l a new countdown timer from l
        // replaces the old one, which is cancelled first so only one runs.
        override fun onProgress(i: Int, l: Long) {
            progressDialog?.let {
                try {
                    if (it.counterText != null && it.context != null) {
                        if (l == 150L) {
                            it.timer?.cancel()
                            it.timer = null
                            it.counterText?.text = it.formatCountLabel(i)
                        } else {
                            it.timer?.cancel()
                            it.timer = null
                            it.timer = CountdownTextTimer(it, l, i)
                            it.timer?.start()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onUnlocked(i: Int, s: String) {
            // The cancel listener is removed so a late cancel cannot stop a conversion that has
            // already finished.
            progressDialog?.listener = null
            reportFunnelEvent(AppHelper.decode("", ""))
            val outputFile = File(s)
            Logger2.log(AppHelper.decodeString("", "") + s)
            // Filled on the IO thread below and read only after the switch back to the main
            // thread.
            var checkResult = Pair(false, "")

            launch(Dispatchers.IO) {
                val activity = this@PDFToBeldeRaActivity
                // the .docx is written in the cache, where no scan finds it: it joins the file lists, so the success page's Open opens it
                FileRepoState.getInstance(activity).addFile(outputFile)
                val recentItem = FileRepoState.getInstance(activity).findByFile(outputFile)
                if (recentItem != null) {
                    FileRepoState.getInstance(activity).update(recentItem, true)
                }
                withContext(Dispatchers.Main) {
                    StorageHelper.dirsChecked = false
                }
                // The result check runs on IO with the source path and name; its pair gives the
                // first two fields of the FileEntry added below.
                checkResult = ConvertResultChecker.check(activity, localPdfPath, sourceName)
                withContext(Dispatchers.Main) {
                    val originalPdfPath = localPdfPath
                    val password = sourceName
                    val pair = checkResult
                    val absolutePath = outputFile.absolutePath
                    val results = ConvertRepository.getConvertedFiles()
                    // The shared result list is cleared first, so the success screen sees only
                    // this output.
                    results.clear()
                    results.add(FileEntry(pair.first, absolutePath, ViewUtils.getExtension(outputFile.name), pair.second))
                    PdfConvertSuccessActivity.launch(activity, originalPdfPath, 3, 99, password)
                    ToolsUsageTracker.trackToolsUse(activity)
                    // The reader closes once the success screen has been launched.
                    activity.finish()
                }
            }
        }
    }
}
