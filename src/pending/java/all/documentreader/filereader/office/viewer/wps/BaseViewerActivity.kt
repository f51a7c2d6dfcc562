/*
 * Base screen for the document viewers. It reads the file path or shared uri from the launching
 * intent, picks which full screen ad to show, and then lets the subclass load the document.
 * Loading waits on two flags. isViewInitialized is set by initView and isFullAdFinished by
 * onFullAdShowFinished, so the load runs only after both have happened, in either order. If a
 * shared uri is still being resolved in fileLoadJob, that job is awaited first. The class also
 * runs fullscreen toggling, the zoom label, thumbnail strip sync, banner attach, pause and resume
 * across the lifecycle, rename, delete and recycle results, and the per-type invert preference.
 * Subclasses do the rendering through the abstract hooks at the end.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import adcallback.AdCallback
import ads.AdPreloader
import ads.AltBannerAdManager
import ads.BackAdManager
import ads.BannerAdManager
import ads.FullAdManager
import ads.FullScreenAdTracker
import ads.OpenAdManager
import ads.SecondaryFullAdManager
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.AppPreferences
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.dialog.LoadFileErrorDialog
import all.documentreader.filereader.office.viewer.pages.BaseSdPermissionWithHandleEventActivity
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.produce.iap.IapManager
import all.documentreader.filereader.office.viewer.produce.iap.PromoDialog
import all.documentreader.filereader.office.viewer.produce.iap.PurchaseRepo
import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import all.documentreader.filereader.office.viewer.utils.debug.DebugLogger
import all.documentreader.filereader.office.viewer.view.ToastHelper
import all.documentreader.filereader.office.viewer.wps.guide.GuideCallbacks
import all.documentreader.filereader.office.viewer.wps.guide.InvertGuideHelper
import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.thumbnail.adapter.ThumbnailAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import baseui.ThemedActivity
import com.compat.dr.bl.utils.FileUtil
import com.compat.dr.ll.CrashReporter
import com.compat.dr.ll.LogFileHelper
import common.AppGlobals
import config.RemoteConfig
import debugflags.DebugConfig
import dialogs.ConfirmDialog
import dialogs.DeleteDialog
import dialogs.DetailDialog
import dialogs.FileActionDialog
import dialogs.FileOperationListener
import dialogs.InputDialog
import dialogs.MoreActionsDialog
import dialogs.PageJumpDialog
import dialogs.ShareOptionsDialog
import eventlog.EventLogHelper
import fileops.FileOperationState
import formats.ThumbnailFormats
import helpers.FileOpenHelper
import helpers.LogHelper
import helpers.StatusBarHelper
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.FileItem
import namecheck.FileNameFlags
import pagecallback.PageChangeCallback
import platform.ConfigurationHelper
import platform.PreferenceStore
import platform.StoragePermissionUtil
import session.SessionState
import state.AppState
import refresh.RefreshFlags
import thumbnail.ThumbnailCache
import thumbnail.ThumbnailRenderer
import timer.GuideAutoDismissTimer
import timeutil.UniqueClock
import tracking.EventTracker
import util.AppUtils
import viewersupport.ViewerFullAdCallback
import viewersupport.ViewerOrientationListener
import viewext.setSafeOnClickListener
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements the input dialog, file operation and page change callbacks, so those components
 * report back to this activity. Subclasses must supply the document-specific hooks declared at the
 * bottom.
 */
abstract class BaseViewerActivity : BaseSdPermissionWithHandleEventActivity(), InputDialog.Listener,
    FileOperationListener, PageChangeCallback {

    /**
     * Integer file type code, reassigned in initData from FileItem.getFileType(fileName). The when
     * blocks below map each code to colors, invert preferences and event tags, and unknown codes
     * fall to their else branches.
     */
    var fileType: Int = 2
    /**
     * Read from the intent in initData. It is compared with decoded tags to decide the
     * outside-open handling, which full ad fallback to use, and whether backToFileList navigates.
     */
    var fromSource: String = AppHelper.decodeString("", "")
    /**
     * Stays -1 when the intent has no such extra. The value 15 makes a successful recycle go to
     * MainActivity instead of the file list.
     */
    var fromPage: Int = -1

    /**
     * Cleared when the banner fails and set when it loads. updateAdLayoutVisibility only re-shows
     * and attaches adLayout while this is true.
     */
    var isAdLayoutVisible: Boolean = true
    /**
     * True unless the intent explicitly marks the open as internal. It chooses the full ad over
     * the open ad, and it enables the ad timeout, the file scan and the back ad.
     */
    var isExternal: Boolean = false
    /**
     * False while the file is known only by a content uri. It becomes true again once the
     * background lookup resolves the uri to a local path.
     */
    var isLocalFile: Boolean = true

    @JvmField
    var fileName: String = ""

    @JvmField
    var filePath: String = ""

    var isActivityResumed: Boolean = false
    /**
     * Lets onResume skip the banner reattach and the reload trigger on the first resume.
     */
    var isFirstResume: Boolean = true
    /**
     * Set in onCreate before super.onCreate, so initData knows whether the activity is being
     * restored.
     */
    var hasSavedState: Boolean = false

    /**
     * Stays null until assigned elsewhere. While it is null, syncThumbnailSelection does nothing
     * and clearThumbnails has nothing to clear.
     */
    var thumbnailAdapter: ThumbnailAdapter? = null
    var fullscreenMode: Boolean = false

    /**
     * Captured in attachBaseContext before the call to super.
     */
    var attachedBaseContext: Context? = null

    /**
     * Read in onCreate before super.onCreate. Every later step uses it to choose
     * AltBannerAdManager or BannerAdManager and to choose the status bar and toolbar colors.
     */
    var useAltFlavor: Boolean = false

    /**
     * Last rounded zoom percent shown in tvZoom. updateZoom uses it to skip redundant updates.
     */
    var zoomPercent: Int = 0

    /**
     * Set by a successful banner load. showViewBanner needs both this and isContentLoaded before
     * it logs.
     */
    var isBannerShown: Boolean = false
    var isContentLoaded: Boolean = false
    var isToolbarLocked: Boolean = false
    /**
     * Consumed once in onLoadFinished, either by showing the promo dialog or by deferring it.
     */
    var shouldShowPromo: Boolean = false
    /**
     * Makes markFileOpened run at most once per activity instance, even if onLoadFinished succeeds
     * several times.
     */
    var openRecorded: Boolean = false
    /**
     * Remembers whether the latest page jump dialog was opened from the menu. The dialog callbacks
     * read it when they fire.
     */
    var pageJumpFromMenu: Boolean = false
    /**
     * When true, onBackPressed may show the back ad even while in fullscreen. onDestroy resets it.
     */
    var allowBackAdInFullscreen: Boolean = false
    var isPdfViewer: Boolean = false
    /**
     * In landscape, this hides the banner just as fullscreen does.
     */
    var isSearchMode: Boolean = false
    /**
     * While true, onFullAdShowFinished and onResume never start loadDocument.
     */
    var isLoadingBlocked: Boolean = false
    var isViewInitialized: Boolean = false
    /**
     * Cleared after checkAppFile runs, so the share and more listeners are not rebound on each
     * load.
     */
    var needCheckAppFile: Boolean = true
    /**
     * Together with a later onResume, this re-enters onFullAdShowFinished.
     */
    var isFileReady: Boolean = false
    var isFullAdFinished: Boolean = false
    var firstBannerLog: Boolean = true
    var firstViewBannerLog: Boolean = true
    /**
     * Cleared when the load error dialog is shown.
     */
    var canShowAd: Boolean = true
    /**
     * False for 300 ms after each configuration change, then reset by toolbarStateRunnable.
     */
    var isConfigurationStable: Boolean = true
    var pageJumpAnimated: Boolean = true

    /**
     * Page stored in the database record for filePath, or 0 when there is no record.
     */
    var lastReadPage: Int = 0
    var currentPageIndex: Int = 0
    var extraText: String? = null

    var fileUri: Uri? = null
    /**
     * Background job that resolves a shared uri to a local file. Other steps join it before
     * checking the file or loading.
     */
    var fileLoadJob: Job? = null
    /**
     * Created once in initData and shared by the open ad, full ad and secondary ad managers.
     * onDestroy removes it from all three.
     */
    var fullAdCallback: AdCallback? = null
    var orientationListener: ViewerOrientationListener? = null
    var thumbnailRenderer: ThumbnailRenderer? = null

    /**
     * The dialog references are kept so onConfigurationChanged can re-layout the ones showing and
     * drop the hidden ones, which are then rebuilt on next use.
     */
    var moreActionsDialog: MoreActionsDialog? = null
    var detailDialog: DetailDialog? = null
    var shareOptionsDialog: ShareOptionsDialog? = null
    var inputDialog: InputDialog? = null
    var fileActionDialog: FileActionDialog? = null
    var confirmDialog: ConfirmDialog? = null
    var loadErrorDialog: LoadFileErrorDialog? = null
    var pageJumpDialog: PageJumpDialog? = null
    var promoDialog: PromoDialog? = null

    var toolbarView: View? = null
    var moreButton: AppCompatImageView? = null
    var rotateButton: AppCompatImageView? = null
    var searchButton: AppCompatImageView? = null
    var hintSearchButton: AppCompatImageView? = null
    var invertButton: AppCompatImageView? = null
    var shareButton: AppCompatImageView? = null
    var topToolsContainer: View? = null
    var fileNameLayout: View? = null
    var fileNameText: AppCompatTextView? = null
    var tvZoom: AppCompatTextView? = null
    var topBarShadow: View? = null
    var fileNameShadow: View? = null
    var bottomBarShadow: View? = null
    var thumbnailRecycler: RecyclerView? = null
    var adLayout: LinearLayout? = null
    var loadingLayout: ConstraintLayout? = null
    var progressBar: ProgressBar? = null
    var rotateAnimation: RotateAnimation? = null

    /**
     * Main-thread handler for every delayed task here. onDestroy clears all of its callbacks and
     * messages.
     */
    val handler = Handler(Looper.getMainLooper())

    // Continues without the full screen ad once its waiting time has passed.
    val hideToolbarRunnable: Runnable = Runnable {
        // Skips the load path if the ad callback already finished before the timeout fired.
        if (!isFullAdFinished) {
            onFullAdShowFinished()
        }
    }

    /**
     * Posted 300 ms after a configuration change to mark the layout stable again.
     */
    val toolbarStateRunnable: Runnable = Runnable {
        isConfigurationStable = true
    }

    /**
     * Banner listener. It is added in initView and onStart and removed in onStop.
     */
    val viewStateListener = object : AdCallback {
        override fun onAdImpression() {
            EventTracker.logBannerEvent(AppHelper.decodeString("", "") + RemoteConfig.get().getBannerTag())
        }

        override fun onLoadResult(success: Boolean) {
            // showViewBanner logs only once isContentLoaded is also true, so the banner view event
            // needs both the ad and the document.
            if (success) {
                isAdLayoutVisible = true
                isBannerShown = true
                showViewBanner()
            }
        }

        override fun onAdFailed(message: String) {
            // Hides the banner area and tells the subclass through onAdHidden, so it can adjust
            // its own layout.
            isAdLayoutVisible = false
            adLayout?.visibility = View.GONE
            onAdHidden()
        }
    }

    val zoomToastRunnable: Runnable = Runnable {
        // Posted 1 second after the last zoom change, so the label disappears once zooming stops.
        tvZoom?.visibility = View.GONE
    }

    val hideZoomToastRunnable: Runnable = Runnable {
        // Posted 300 ms after onPageChanged, so a fast run of page changes syncs the thumbnail
        // strip only once.
        syncThumbnailSelection()
    }

    val hideTopToolsRunnable: Runnable = Runnable {
        // Posted 3 seconds after a successful load by scheduleFileNameHide(false).
        fileNameLayout?.visibility = View.GONE
    }

    override fun onInputConfirmed(dialog: Dialog, checked: Boolean, text: String) {
        handleInputResult(dialog, checked, text)
    }

    /**
     * Central gate for loading the document. It runs after the ad finishes, after the ad timeout,
     * directly from initData when no ad was requested, from initView if the ad had already
     * finished, and from later resumes. If the file lookup job is active, it waits for that job,
     * then checks the file and loads. Otherwise it checks the file once if still needed and loads
     * at once.
     */
    fun onFullAdShowFinished() {
        isFullAdFinished = true
        // Returns until initView has bound the views. initView calls back here when
        // isFullAdFinished is already set, so neither order loses the load.
        if (!isViewInitialized) {
            return
        }
        if (!isLoadingBlocked) {
            val job = fileLoadJob
            if (job != null && job.isActive) {
                // Waits for the file lookup before the document is loaded.
                launch {
                    fileLoadJob?.join()
                    checkAppFile()
                    needCheckAppFile = false
                    loadDocument()
                }
            } else {
                if (needCheckAppFile) {
                    checkAppFile()
                    needCheckAppFile = false
                }
                loadDocument()
            }
        }
    }

    /**
     * Subclasses report the result of loadDocument here. Success records the open, logs first-time
     * events, shows the banner event and the top tools, and counts the open. Both success and
     * failure set the shadows and settle any pending promo.
     */
    open fun onLoadFinished(success: Boolean) {
        if (success && !openRecorded) {
            openRecorded = true
            AppPreferences.getInstance(this).markFileOpened()
        }
        if (success && firstBannerLog) {
            firstBannerLog = false
            EventTracker.logBannerEvent(AppHelper.decodeString("", "") + RemoteConfig.get().getBannerTag())
        }
        if (success) {
            isContentLoaded = true
            showViewBanner()
        }
        if (success) {
            if (fromSource == AppHelper.decodeString("", "")) {
                FileOpenHelper.onOpenedFromOutside(this)
            }
            val prefs = AppPreferences.getInstance(this)
            // The count is incremented before the comparison, so core_fileopen is logged only when
            // the stored count has just reached 1. For example, a count of 0 becomes 1 and logs,
            // while 1 becomes 2 and does not.
            prefs.setOpenFileCount(prefs.getOpenFileCount() + 1)
            if (prefs.getOpenFileCount() <= 1) {
                // With debug enabled, the event goes to a log file instead of the event service.
                if (DebugConfig.enabled) {
                    AppGlobals.appContext?.let { LogFileHelper.writeEvent(it, "core_fileopen") }
                    LogHelper.print("NotLogEvent = ", "core_fileopen")
                } else {
                    AppGlobals.appContext?.let { AppUtils.logEvent(it, "core_fileopen", null, true) }
                    LogHelper.print("LogEvent = ", "core_fileopen")
                }
            }
            FileOpenHelper.onFileOpened(this)
        }
        if (success) {
            topToolsContainer?.visibility = View.VISIBLE
            // Top tools become visible, and the file name row is hidden 3 seconds later.
            scheduleFileNameHide(false)
        }
        updateTopShadow(success)
        updateBottomShadow(success)
        // The promo is tied to a successful load. On failure it is handed to IapManager as
        // pending, and either way the flag is cleared so it is handled once.
        if (shouldShowPromo) {
            if (success) {
                promoDialog = IapManager.showPromoDialog(this)
            } else {
                IapManager.pendingPromo = true
            }
            shouldShowPromo = false
        }
    }

    /**
     * Moves the strip only when the adapter reports a change from updateCurrentPage. currentPage
     * is treated as 1-based, so page 3 scrolls to position 2, and a page of 0 gives -1 and is
     * skipped.
     */
    fun syncThumbnailSelection() {
        val adapter = thumbnailAdapter
        if (adapter != null && adapter.updateCurrentPage(getCurrentPage())) {
            val position = adapter.currentPage - 1
            if (position >= 0) {
                scrollThumbnailTo(position)
            }
        }
    }

    fun scrollThumbnailTo(position: Int) {
        // Scrolls only while the strip is visible. Any throwable from the recycler is printed and
        // ignored.
        if (thumbnailRecycler?.visibility == View.VISIBLE) {
            try {
                thumbnailRecycler?.j0(position)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun setFileName(name: String) {
        filePath = name
    }

    /**
     * Assigns fullscreenMode first because updateAdLayoutVisibility reads it. Leaving fullscreen
     * restores the toolbar, thumbnails, shadows and status bar color. Entering fullscreen hides
     * them and hides the file name row at once. onFullscreenChanged tells the subclass in both
     * cases, and any exception goes to CrashReporter.
     */
    open fun setFullscreen(full: Boolean) {
        fullscreenMode = full
        try {
            if (!full) {
                updateAdLayoutVisibility()
                toolbarView?.visibility = View.VISIBLE
                updateThumbnailVisibility(true)
                updateTopShadow(true)
                updateBottomShadow(true)
                StatusBarHelper.setFullScreen(this, false)
                updateStatusBarColor()
                onFullscreenChanged(false)
                fullscreenMode = false
            } else {
                updateAdLayoutVisibility()
                toolbarView?.visibility = View.GONE
                scheduleFileNameHide(true)
                updateThumbnailVisibility(false)
                updateTopShadow(false)
                updateBottomShadow(false)
                StatusBarHelper.setFullScreen(this, true)
                onFullscreenChanged(true)
            }
            StatusBarHelper.setFullScreen(this, full)
        } catch (t: Throwable) {
            CrashReporter.report(t, AppHelper.decodeString("", ""))
        }
    }

    fun updateStatusBarColor() {
        // 0x30 masks the night mode bits of uiMode, and 32 is the night-yes value. The same test
        // marks dark mode throughout this class.
        val isDark = (resources.configuration.uiMode and 0x30) == 32
        val listColor = when (fileType) {
            0 -> R.color.white
            1 -> R.color.pdf_file_list_bg
            2 -> R.color.word_file_list_bg
            3 -> R.color.excel_file_list_bg
            4 -> R.color.ppt_file_list_bg
            5 -> R.color.txt_file_list_bg
            6 -> R.color.image_file_list_bg
            else -> R.color.all_file_list_bg
        }
        // The per-type color is used only in light mode without the alt flavor. Otherwise the
        // status bar gets the day-night color, and dark status bar icons are requested only for
        // the alt flavor in light mode. For example, type 3 in light default mode gives the excel
        // color.
        StatusBarHelper.setStatusBarColor(
            this,
            ContextCompat.getColor(
                this,
                if (!isDark && !useAltFlavor) listColor else R.color.day_night_status_bar_color
            ),
            useAltFlavor && !isDark
        )
        // The toolbar follows the same rule, getting the day-night toolbar color in dark mode or
        // with the alt flavor.
        toolbarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (isDark || useAltFlavor) R.color.day_night_tool_bar_color else listColor
            )
        )
    }

    fun updateAdLayoutVisibility() {
        // In landscape, the banner is hidden while in fullscreen or search mode. In every other
        // case it is restored, and it is re-attached to adLayout only if the last banner load did
        // not fail.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            (fullscreenMode || isSearchMode)
        ) {
            adLayout?.visibility = View.GONE
            if (useAltFlavor) {
                AltBannerAdManager.getInstance(this).hideBanner()
            } else {
                BannerAdManager.getInstance(this).hideBanner()
            }
        } else {
            if (useAltFlavor) {
                AltBannerAdManager.getInstance(this).restoreBanner()
            } else {
                BannerAdManager.getInstance(this).restoreBanner()
            }
            if (isAdLayoutVisible) {
                adLayout?.visibility = View.VISIBLE
                val layout = adLayout
                if (layout != null) {
                    if (useAltFlavor) {
                        AltBannerAdManager.getInstance(this).attachBanner(this, layout)
                    } else {
                        BannerAdManager.getInstance(this).attachBanner(this, layout)
                    }
                }
            }
        }
    }

    /**
     * Stops ads, builds the error dialog, and shows it at once or after the full screen ad closes.
     * Back simply finishes. FAQ maps error code 1 to case 5, 2 to 4 and 4 to 6. Other codes give
     * -1, which opens no FAQ but still finishes.
     */
    fun showLoadErrorDialog(errorCode: Int) {
        canShowAd = false
        DebugLogger.record(this)
        loadErrorDialog = LoadFileErrorDialog.newInstance(
            isExternal,
            errorCode,
            object : LoadFileErrorDialog.Listener {

                override fun onBack() {
                    finish()
                }

                override fun onFaqClick() {
                    val faqCase = when (errorCode) {
                        1 -> 5
                        2 -> 4
                        4 -> 6
                        else -> -1
                    }
                    if (faqCase > 0) {
                        FaqActivity.start(this@BaseViewerActivity, faqCase, false)
                    }
                    finish()
                }

            }
        )
        val adTracker = FullScreenAdTracker.getInstance(this)
        if (adTracker.isAdShowing()) {
            // Shows the dialog once the full screen ad has been closed.
            adTracker.afterAdDismissed = {
                FullScreenAdTracker.getInstance(this).afterAdDismissed = null
                loadErrorDialog?.showSafely(supportFragmentManager)
            }
            return
        }
        loadErrorDialog?.showSafely(supportFragmentManager)
    }

    open fun showLoading() {
        loadingLayout?.visibility = View.VISIBLE
        // The animation is built only when none exists, so repeated calls only show the layout.
        // Each turn takes 500 ms and repeats forever from the start at constant speed. hideLoading
        // nulls it so the next call starts a new one.
        if (rotateAnimation == null) {
            rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply { duration = 500L }
            rotateAnimation?.repeatCount = Animation.INFINITE
            rotateAnimation?.repeatMode = Animation.RESTART
            rotateAnimation?.interpolator = LinearInterpolator()
            progressBar?.startAnimation(rotateAnimation)
        }
    }

    fun showOrientationToast(landscape: Boolean) {
        val anchor = toolbarView
        if (landscape) {
            ToastHelper.showTopToast(this, resources.getString(2131755741), R.drawable.ic_landscape, anchor)
        } else {
            ToastHelper.showTopToast(this, resources.getString(2131755739), R.drawable.ic_verical, anchor)
        }
    }

    @SuppressLint("")
    fun updateZoom(zoom: Float) {
        // The zoom factor becomes a percent that is rounded, then truncated to tens by integer
        // division. For example, 1.234 gives 123.4, then 123, then 120, and 0.996 gives 99.6, then
        // 100, then 100. NaN is ignored.
        val scaled = zoom * 100
        if (!scaled.isNaN()) {
            val roundedPercent = scaled.roundToInt() / 10 * 10
            // An unchanged value while the label is visible returns early, so the 1-second hide
            // timer is not extended.
            if (tvZoom?.visibility == View.VISIBLE && roundedPercent == zoomPercent) return
            zoomPercent = roundedPercent
            // Any pending hide is cancelled and re-posted, so the label stays up for 1 second
            // after the latest change.
            handler.removeCallbacks(zoomToastRunnable)
            tvZoom?.text = "$roundedPercent%"
            tvZoom?.visibility = View.VISIBLE
            onZoomStateChanged(roundedPercent)
            handler.postDelayed(zoomToastRunnable, 1000L)
        }
    }

    /**
     * Types 1, 2, 4, 5 and 7 always count as supported. Any other type counts only if its
     * lowercase extension is in ThumbnailFormats.EXTENSIONS. For example, type 3 with an extension
     * outside that list gives false. The thumbnail strip and the bottom shadow depend on this.
     */
    fun isSupportedFileType(): Boolean {
        val type = fileType
        var supported = true
        if (type != 2 && type != 4 && type != 5 && type != 7 && type != 1) {
            val nameLower = fileName.lowercase(Locale.ROOT)
            val extension = AppUtils.getExtension(nameLower)
            if (extension !in ThumbnailFormats.EXTENSIONS) {
                supported = false
            }
        }
        return supported
    }

    /**
     * Sets up the status bar and navigation bar, reads the file source, chooses and shows a full
     * screen ad (or proceeds without one), derives the file name and type, starts a scan when
     * needed, and logs the session events. Most of the early steps sit in one try block, so a
     * failure is reported and the ad and naming steps still run.
     */
    override fun initData() {
        try {
            // Dark status bar icons are requested only for the alt flavor in light mode.
            val lightStatusBar = if (useAltFlavor) {
                (resources.configuration.uiMode and 0x30) != 32
            } else {
                false
            }
            StatusBarHelper.initStatusBar(
                this,
                ContextCompat.getColor(this, R.color.day_night_status_bar_color),
                lightStatusBar
            )
            StatusBarHelper.applyNavigationBar(this)
            fromSource = intent.getStringExtra(AppHelper.decodeString("", "")) ?: AppHelper.decodeString("", "")
            fromPage = intent.getIntExtra(AppHelper.decodeString("", ""), -1)
            val pathExtra = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
            // A direct file path takes priority. The uri extra is read only when the path extra is
            // missing or empty.
            if (pathExtra.isNotEmpty()) {
                filePath = pathExtra
                fileUri = Uri.fromFile(File(pathExtra))
                isLocalFile = true
            } else {
                val uriExtra = intent.getStringExtra(EXTRA_FILE_URI) ?: ""
                if (uriExtra.isNotEmpty()) {
                    filePath = uriExtra
                    fileUri = Uri.parse(uriExtra)
                    grantUriPermission(AppHelper.decodeString("", ""), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    isLocalFile = false
                    // On API 30 and later, storage access means all-files access. Below that, the
                    // storage permission is checked. Without access the uri stays unresolved and
                    // isLocalFile stays false.
                    val hasStorageAccess = if (Build.VERSION.SDK_INT >= 30) {
                        Environment.isExternalStorageManager()
                    } else {
                        StoragePermissionUtil.hasStoragePermission(this)
                    }
                    if (hasStorageAccess) {
                        // Resolves the shared uri to a local file and records it as recently opened.
                        fileLoadJob = launch {
                            val fileModel = withContext(Dispatchers.IO) {
                                FileUtil.getFileModel(this@BaseViewerActivity, fileUri)
                            }
                            if (fileModel != null) {
                                // Once the uri resolves to a file model, filePath and fileUri
                                // switch to the local file, so later share and more handling treat
                                // it as local.
                                setFileName(fileModel.path)
                                fileUri = Uri.fromFile(File(filePath))
                                isLocalFile = true
                                if (fileModel.exists()) {
                                    val isAppFile = FileManagerRepo.getInstance(this@BaseViewerActivity)
                                        .isAppFile(fileModel.path)
                                    // The recent list is flagged for refresh after 500 ms, and
                                    // only for files outside the app's own store.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        if (!isAppFile) {
                                            RefreshFlags.needRefreshRecent = true
                                        }
                                    }, 500L)
                                    // Keeps open times strictly increasing across opens. If the
                                    // clock has not moved past UniqueClock.last, last + 1 is used
                                    // instead. For example, with last at 1000 and now at 1000, the
                                    // stored time is 1001.
                                    var now = System.currentTimeMillis()
                                    if (now > UniqueClock.last) {
                                        UniqueClock.last = now
                                    } else {
                                        now = UniqueClock.last + 1L
                                        UniqueClock.last = now
                                    }
                                    fileModel.lastOpenTime = now
                                    DBDataRepo.l.a(this@BaseViewerActivity).b(fileModel)
                                }
                            }
                        }
                    }
                }
            }
            // A missing extra counts as an external open.
            isExternal = !intent.getBooleanExtra(EXTRA_IS_INTERNAL, false)
            // Looked up with filePath as it stands now. For a uri open that is still the uri
            // string, because the lookup job runs asynchronously.
            val record = DBDataRepo.l.a(this).l(filePath)
            lastReadPage = record?.page ?: 0
            if (isExternal) {
                DebugLogger.record(this)
                // Posts the ad timeout, so loading continues even if the ad never reports
                // completion. onDestroy removes it.
                handler.postDelayed(hideToolbarRunnable, RemoteConfig.get().getFullAdTimeout())
            }
        } catch (t: Throwable) {
            CrashReporter.report(t, AppHelper.decodeString("", ""))
        }
        isPdfViewer = this is JaldeTro2Activity
        val showIap: Boolean
        // On a fresh start, the IAP page is tried only for an external open from the matching
        // source while iapShowState is 1, and a successful show moves the state to 2. On a
        // restore, a state of 0 moves straight to 2 and no IAP is shown.
        if (!hasSavedState) {
            if (isExternal && fromSource == AppHelper.decodeString("", "")) {
                if (SessionState.iapShowState == 1) {
                    showIap = IapManager.showIapPage(this, AppHelper.decodeString("", ""))
                    if (showIap) {
                        SessionState.iapShowState = 2
                    }
                } else {
                    showIap = false
                }
            } else {
                showIap = false
            }
        } else {
            if (SessionState.iapShowState == 0) {
                SessionState.iapShowState = 2
            }
            showIap = false
        }
        if (fullAdCallback == null) {
            fullAdCallback = ViewerFullAdCallback(this, showIap)
        }
        val adRequested: Boolean
        // Internal opens use the open ad if it is ready. External opens use the primary full ad if
        // it is ready, which also stores the show time. Failing that, they try the secondary ad,
        // but only when fromSource equals the decoded tag.
        if (!isExternal) {
            if (!OpenAdManager.getInstance(this).isReady(this)) {
                adRequested = false
            } else {
                OpenAdManager.getInstance(this).setListener(fullAdCallback)
                OpenAdManager.getInstance(this).show(this)
                adRequested = true
            }
        } else if (FullAdManager.getInstance(this).isReady(this)) {
            FullAdManager.getInstance(this).setListener(fullAdCallback)
            FullAdManager.getInstance(this).show(this)
            AppPreferences.getInstance(this).setLastFullAdTime(System.currentTimeMillis())
            EventTracker.logFullAdEvent(AppHelper.decodeString("", ""))
            adRequested = true
        } else if (fromSource != AppHelper.decodeString("", "")) {
            adRequested = false
        } else if (!SecondaryFullAdManager.getInstance(this).isReady(this)) {
            adRequested = false
        } else {
            SecondaryFullAdManager.getInstance(this).setListener(fullAdCallback)
            SecondaryFullAdManager.getInstance(this).show(this)
            EventTracker.logFullAdEvent(AppHelper.decodeString("", ""))
            adRequested = true
        }
        if (adRequested) {
            if (!isExternal) {
                EventTracker.logEvent("ad_full", AppHelper.decodeString("", ""))
            } else {
                EventTracker.logEvent("ad_full", AppHelper.decodeString("", ""))
            }
        } else {
            if (IapManager.pendingAfterFullAd) {
                IapManager.pendingAfterFullAd = false
            }
            onFullAdShowFinished()
        }
        // Runs after the ad step, so an early onFullAdShowFinished call here returns at the
        // isViewInitialized check before fileName and fileType exist.
        fileName = FileUtil.getFileName(this, fileUri) ?: ""
        fileType = FileItem.getFileType(fileName)
        if (isExternal) {
            // External opens start a scan of the file's type if it has not been scanned yet. Type
            // 1 also scans type 0.
            if (!FileManagerRepo.getInstance(this).hasScanned(fileType)) {
                val repo = FileManagerRepo.getInstance(this)
                val type = fileType
                if (type == 1) {
                    repo.scan(0)
                    repo.scan(1)
                } else {
                    repo.scan(type)
                }
            }
        }
        if (isExternal) {
            EventTracker.logFullAdEvent(
                AppHelper.decodeString("", "") +
                        if (SessionState.isFirstLaunch) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            )
        }
        // SessionState.sessionLogged makes the session event fire once per process.
        if (!SessionState.sessionLogged) {
            SessionState.sessionLogged = true
            EventTracker.logSessionEvent(
                AppHelper.decodeString("", "") +
                        if (SessionState.isFirstLaunch) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            )
        }
        if (isExternal && SessionState.firstViewLogEnabled) {
            val prefs = AppPreferences.getInstance(this)
            val store = PreferenceStore.getInstance(prefs.context)
            val key = AppPreferences.KEY_FIRST_VIEW_LOGGED
            // A stored boolean makes the first-view event fire only once while that preference
            // persists.
            if (!store.getBoolean(key, false)) {
                PreferenceStore.getInstance(AppPreferences.getInstance(this).context).putBoolean(key, true)
                EventTracker.logFirstTimeEvent(AppHelper.decodeString("", ""))
            }
        }
    }

    /**
     * Binds the toolbar, buttons, shadows, thumbnail strip, ad and loading views. It wires the
     * rotate and invert actions, marks the views ready, registers the banner listener and logs the
     * viewer event. The top tools stay hidden until onLoadFinished succeeds.
     */
    override fun initView() {
        toolbarView = findViewById(R.id.cl_toolbar)
        val closeButton = findViewById<AppCompatImageView>(R.id.iv_close)
        closeButton?.setOnClickListener { onBackPressed() }
        moreButton = findViewById(R.id.moreIv)
        topToolsContainer = findViewById(R.id.topToolsContainer)
        rotateButton = findViewById(R.id.rotateIv)
        searchButton = findViewById(R.id.searchIv)
        hintSearchButton = findViewById(R.id.newHintSearchTextIv)
        invertButton = findViewById(R.id.invertIv)
        shareButton = findViewById(R.id.shareIv)
        topToolsContainer?.visibility = View.GONE

        fileNameLayout = findViewById(R.id.fileNameLayout)
        fileNameText = findViewById(R.id.fileNameTv)
        tvZoom = findViewById(R.id.tv_zoom_toast)
        topBarShadow = findViewById(R.id.topBarShadow)
        fileNameShadow = findViewById(R.id.fileNameShadow)
        // The file name shadow appears only in light mode.
        fileNameShadow?.visibility =
            if ((resources.configuration.uiMode and 0x30) != 32) View.VISIBLE else View.GONE
        bottomBarShadow = findViewById(R.id.bottomBarShadow)

        thumbnailRecycler = findViewById<RecyclerView>(R.id.rv_preview_thumb)?.apply {
            layoutManager =
                LinearLayoutManager(this@BaseViewerActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        adLayout = findViewById(R.id.ll_ad_lan)

        loadingLayout = findViewById(R.id.cl_loading)

        progressBar = findViewById(R.id.progressbar)

        fileNameText?.text = fileName
        FileNameFlags.matched = Regex("").matches(fileName)
        fileNameText?.let { text ->
            val configuration = resources.configuration
            // Locales.get(0) is used on API 24 and later. The file name is aligned to the end for
            // right-to-left locales and to the start otherwise.
            val locale = if (Build.VERSION.SDK_INT >= 24) configuration.locales.get(0) else configuration.locale
            text.gravity = if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                Gravity.END
            } else {
                Gravity.START
            }
        }
        orientationListener = ViewerOrientationListener(this)

        rotateButton?.setSafeOnClickListener {
            EventLogHelper.appendAndLog(StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType))
            // Flips between portrait and landscape. Any other current orientation leaves the
            // request unchanged.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // Invert is hidden for type 6.
        invertButton?.visibility = if (fileType != 6) View.VISIBLE else View.GONE
        invertButton?.setSafeOnClickListener {
            AppPreferences.getInstance(this@BaseViewerActivity).setInvertClicked(true)
            toggleInvertColor(this@BaseViewerActivity)
            logInvertEvent(AppHelper.decodeString("", ""))
        }
        val job = fileLoadJob
        // Checks the file now unless the uri lookup is still running. In that case
        // onFullAdShowFinished checks it after joining the job.
        if (!(job != null && job.isActive)) {
            checkAppFile()
            needCheckAppFile = false
        }
        updateStatusBarColor()
        // Set before testing isFullAdFinished, so the deferred load passes the gate in
        // onFullAdShowFinished.
        isViewInitialized = true
        if (isFullAdFinished) {
            onFullAdShowFinished()
        }
        if (useAltFlavor) {
            AltBannerAdManager.getInstance(this).addListener(viewStateListener)
        } else {
            BannerAdManager.getInstance(this).addListener(viewStateListener)
        }
        updateAdLayoutVisibility()
        // Types other than -1 log a viewer event built from the type tag and a source tag. The
        // source tag also depends on whether this is a new install.
        if (fileType != -1) {
            val sourceTag = if (fromSource == AppHelper.decodeString("", "")) {
                if (SessionState.isNewInstall) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            } else {
                AppHelper.decodeString("", "")
            }
            EventTracker.logViewerEvent(
                StringBuilder().append(AppHelper.decodeString("", "")).append(fileTypeTag(fileType))
                    .append('_').append(sourceTag).toString()
            )
        }
    }

    /**
     * Returns true when the guide has been scheduled and false when there is no invert button or
     * the guide should not show. The guide is posted on the button's queue, marks itself shown in
     * preferences, and overlays the content view at full size. onFinished runs when the guide
     * closes, and tapping the target toggles invert.
     */
    fun tryShowInvertGuide(onFinished: () -> Unit): Boolean {
        if (invertButton != null && InvertGuideHelper.shouldShow(this)) {
            invertButton?.postDelayed({
                if (invertButton != null) {
                    AppPreferences.getInstance(this).setInvertGuideShown(true)
                    val isDark = (resources.configuration.uiMode and 0x30) == 32
                    val target = invertButton!!
                    val type = fileType
                    val onClose: () -> Unit = { onFinished() }
                    val onTargetClick: () -> Unit = { toggleInvertColor(this) }
                    val onOutsideClick: () -> Unit = { updateStatusBarColor() }
                    val layoutId = if ((resources.configuration.uiMode and 0x30) == 32) {
                        R.layout.layout_invert_guide_dark
                    } else {
                        R.layout.layout_invert_guide
                    }
                    val guideLayout = PreviewFloatGuideLayout(
                        this, type, layoutId, layoutId,
                        GuideCallbacks(onClose, onTargetClick, onOutsideClick)
                    )
                    guideLayout.setTargetView(target)
                    guideLayout.activity.findViewById<FrameLayout>(android.R.id.content)?.addView(
                        guideLayout,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    val host = guideLayout.activity
                    if (host is ThemedActivity) {
                        // In dark mode the status bar gets the dark guide color. Otherwise the alt
                        // flavor uses no color for type 1 and white for other types, and the
                        // default flavor uses the per-type guide color, falling back to the word
                        // color.
                        val hostDark = (androidx.appcompat.widget.o_2.d("", "", host).uiMode and 0x30) == 32
                        val guideHost = guideLayout.activity
                        val viewer = guideHost as? BaseViewerActivity
                        val altFlavor = viewer != null && viewer.useAltFlavor
                        val guideType = guideLayout.fileType
                        val listColor = if (altFlavor) {
                            if (guideType == 1) R.color.no_color else R.color.guide_white_list_bg
                        } else {
                            when (guideType) {
                                1 -> R.color.guide_pdf_file_list_bg
                                4 -> R.color.guide_ppt_file_list_bg
                                5 -> R.color.guide_txt_file_list_bg
                                6 -> R.color.guide_image_file_list_bg
                                else -> R.color.guide_word_file_list_bg
                            }
                        }
                        StatusBarHelper.setStatusBarColor(
                            guideHost,
                            ContextCompat.getColor(
                                guideHost,
                                if (hostDark) R.color.dark_guide_status_bar else listColor
                            ),
                            altFlavor && !hostDark
                        )
                    }
                    // Re-lays out the guide after the target's next layout pass, so the highlight
                    // matches the target's final position.
                    guideLayout.targetView?.post { guideLayout.requestLayout() }
                    try {
                        // Cancels any earlier auto-dismiss timer before starting a new one, so
                        // only one timer runs per guide. Failures are reported, not thrown.
                        guideLayout.guideTimer?.cancel()
                        GuideAutoDismissTimer(guideLayout).also { guideLayout.guideTimer = it }.start()
                    } catch (t: Throwable) {
                        CrashReporter.report(t, AppHelper.decodeString("", ""))
                    }
                    InvertGuideHelper.shown = true
                    if (isDark) {
                        logInvertEvent(AppHelper.decodeString("", ""))
                    } else {
                        logInvertEvent(AppHelper.decodeString("", ""))
                    }
                }
            }, 0L)
            return true
        }
        return false
    }

    public override fun attachBaseContext(newBase: Context) {
        attachedBaseContext = newBase
        super.attachBaseContext(newBase)
    }

    /**
     * Sets the refresh flags before recycling, so the lists reload whatever the outcome. A
     * non-empty result leaves the viewer: it goes to MainActivity when fromPage is 15, and
     * otherwise to the file list before finishing. An empty result shows the failure toast.
     * inProgress is cleared at once and again 300 ms later.
     */
    override fun onFileRecycleConfirm(dialog: FileActionDialog, deleteFileModelList: List<FileItem>) {
        launch {
            FileOperationState.inProgress = true
            RefreshFlags.needRefreshRecent = true
            RefreshFlags.needRefreshFavorite = true
            RefreshFlags.needRefreshRecycle = true
            RefreshFlags.fileListChanged = true
            val recycled = FileRecycleHelper.moveToRecycleBin(this@BaseViewerActivity, deleteFileModelList)
            dialog.dismissDialog()
            FileOperationState.inProgress = false
            if (recycled.isNotEmpty()) {
                EventTracker.logFileEvent(AppHelper.decodeString("", ""))
                if (fromPage == 15) {
                    MainActivity.start(this@BaseViewerActivity, 9, null)
                } else {
                    backToFileList()
                    finish()
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    FileOperationState.inProgress = false
                }, 300L)
            } else {
                ToastHelper.showFailedToast(this@BaseViewerActivity, true)
            }
        }
    }

    // Reports the banner view once both the banner and the document are shown.
    fun showViewBanner() {
        if (isBannerShown && isContentLoaded) {
            val itemId = AppHelper.decodeString("", "") + fileTypeTag(fileType)
            EventTracker.logEvent("view_banner", itemId)
            // The extra banner event fires only once per activity instance.
            if (firstViewBannerLog) {
                firstViewBannerLog = false
                EventTracker.logBannerEvent(AppHelper.decodeString("", "") + RemoteConfig.get().getBannerTag())
            }
        }
    }

    /**
     * Share and more are offered only for local files whose uri is not a content uri. Otherwise
     * both buttons are hidden.
     */
    fun checkAppFile() {
        val uri = fileUri
        if (!(uri != null && uri.scheme?.startsWith("content") == true) && isLocalFile) {
            shareButton?.visibility = View.VISIBLE
            shareButton?.setSafeOnClickListener {
                EventLogHelper.appendAndLog(StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType))
                val title = getString(2131755092, getString(2131755054), AppHelper.decodeString("", ""))
                var sharePath = ""
                // For a file in the app's own store, the copy in the app file directory is shared
                // only if it exists and is not empty. Other files share the uri path. If neither
                // applies, an empty path is passed on.
                if (isLocalFile && FileManagerRepo.getInstance(this@BaseViewerActivity).isAppFile(filePath)) {
                    val file = File(FileManagerRepo.getInstance(this@BaseViewerActivity).getAppFileDir(), fileName)
                    if (file.exists() && file.length() > 0L) {
                        sharePath = file.absolutePath
                    }
                } else {
                    val path = fileUri?.path
                    if (path != null) {
                        sharePath = path
                    }
                }
                ProcessFileUtil.shareFile(this@BaseViewerActivity, sharePath, title)
            }
            // Hidden here, and shown by showMoreView only once the file is confirmed to exist.
            moreButton?.visibility = View.GONE
            moreButton?.setSafeOnClickListener {
                EventLogHelper.appendAndLog(StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType))
                showMoreDialog()
            }
            showMoreView()
        } else {
            shareButton?.visibility = View.GONE
            moreButton?.visibility = View.GONE
        }
    }

    private fun showMoreDialog() {
        // Does nothing while moreActionsDialog is null.
        launch {
            moreActionsDialog?.show()
        }
    }

    private fun showMoreView() {
        launch {
            // The existence check runs on the IO dispatcher, and the button visibility is then set
            // from the result.
            val exists = withContext(Dispatchers.IO) { File(filePath).exists() }
            moreButton?.visibility = if (exists) View.VISIBLE else View.GONE
        }
    }

    fun updateBottomShadow(show: Boolean) {
        val shadow = bottomBarShadow
        if (shadow != null) {
            // Shown only when requested, in light mode, and for a supported file type.
            val visible = show && (resources.configuration.uiMode and 0x30) != 32 && isSupportedFileType()
            shadow.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * On success, the label, fileName, fileUri and filePath all move to the renamed file, and the
     * new path is written back into the launching intent. The result toast and the clearing of
     * inProgress happen whether or not the rename succeeded.
     */
    override fun onFileRename(renameFileModel: FileItem, newName: String) {
        FileOperationState.inProgress = true
        ProcessFileUtil.renameFile(this, renameFileModel, newName) { success: Boolean ->
            if (success) {
                fileNameText?.text = renameFileModel.name
                fileName = renameFileModel.name
                fileUri = Uri.fromFile(File(renameFileModel.path))
                setFileName(renameFileModel.path)
                intent.putExtra(AppHelper.decodeString("", ""), renameFileModel.path)
            }
            ToastHelper.showRenameResult(this, success)
            FileOperationState.inProgress = false
        }
    }

    fun updateThumbnailVisibility(show: Boolean) {
        // Hidden whenever the file type is not supported, even if showing was requested.
        thumbnailRecycler?.visibility = if (show && isSupportedFileType()) View.VISIBLE else View.GONE
    }

    fun updateTopShadow(show: Boolean) {
        val shadow = topBarShadow
        if (shadow != null) {
            // Hidden in dark mode whatever is requested.
            val visible = show && (resources.configuration.uiMode and 0x30) != 32
            shadow.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun onFileDeleteConfirm(dialog: DeleteDialog, isPermanent: Boolean, files: List<FileItem>) {
        FileOperationState.inProgress = true
        // The dialog is dismissed on both outcomes. On success the activity finishes, going to the
        // file list first only when the delete was permanent.
        ProcessFileUtil.deleteFiles(this, files, true, onComplete = { success: Boolean ->
            FileOperationState.inProgress = false
            dialog.dismiss()
            if (success) {
                if (isPermanent) {
                    backToFileList()
                }
                finish()
            }
        })
    }

    /**
     * Opens only for documents with more than one page. The dialog is created once with the
     * current page and count, and the count and animation setting are refreshed on every show.
     */
    fun showPageJumpDialog(fromMenu: Boolean = false) {
        pageJumpFromMenu = fromMenu
        if (fromMenu) {
            EventLogHelper.appendAndLog(StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType))
        } else {
            EventLogHelper.appendAndLog(StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType))
        }
        if (getPageCount() > 1) {
            if (pageJumpDialog == null) {
                pageJumpDialog = PageJumpDialog.create(
                    this,
                    getCurrentPage(),
                    getPageCount(),
                    object : PageJumpDialog.Listener {
                        override fun onPageSelected(page: Int) {
                            // pageJumpFromMenu is read when the callback fires, so the log follows
                            // the latest showPageJumpDialog call.
                            if (pageJumpFromMenu) {
                                EventLogHelper.appendAndLog(
                                    StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType)
                                )
                            } else {
                                EventLogHelper.appendAndLog(
                                    StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType)
                                )
                            }
                            jumpToPage(page)
                        }

                        override fun onCancel() {
                            if (pageJumpFromMenu) {
                                EventLogHelper.appendAndLog(
                                    StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType)
                                )
                            } else {
                                EventLogHelper.appendAndLog(
                                    StringBuilder().append(AppHelper.decodeString("", "")), fileTypeTag(fileType)
                                )
                            }
                        }
                    })
            }
            pageJumpDialog?.pageCount = getPageCount()
            pageJumpDialog?.setAnimated(pageJumpAnimated)
            pageJumpDialog?.show()
        }
    }

    override fun onFileNameConfirm(dialog: FileActionDialog, text: String, extra: String) {
        handleFileNameResult(dialog, text, extra)
    }

    override fun onBackPressed() {
        // With the toolbar hidden, back only leaves fullscreen and keeps the activity open.
        if (toolbarView?.visibility != View.VISIBLE) {
            setFullscreen(false)
        } else {
            backToFileList()
            // The back ad needs an external open, either no fullscreen or allowBackAdInFullscreen,
            // and a ready ad. If the preferences disallow it, it is also skipped when storage
            // access is missing.
            val showBackAd = isExternal && (!fullscreenMode || allowBackAdInFullscreen) &&
                    BackAdManager.getInstance(this).isReady(this)
            AppGlobals.debugLog(AppHelper.decodeString("", "") + showBackAd + AppHelper.decodeString("", ""))
            var adShown = true
            if (showBackAd) {
                val prefs = AppPreferences.getInstance(this)
                if (!prefs.isBackAdAllowed()) {
                    val noStorageAccess = if (Build.VERSION.SDK_INT >= 30) {
                        !Environment.isExternalStorageManager()
                    } else {
                        !StoragePermissionUtil.hasStoragePermission(this)
                    }
                    if (noStorageAccess) {
                        adShown = false
                    }
                }
                if (adShown) {
                    AppGlobals.debugLog(AppHelper.decodeString("", ""))
                    BackAdManager.getInstance(this).show(this)
                    EventTracker.logBackAdEvent(AppHelper.decodeString("", ""))
                    // Counts each back ad shown and may queue the IAP page to show after it.
                    val count = prefs.getBackAdCount()
                    prefs.setBackAdCount(count + 1)
                    if (IapManager.shouldShowAfterBackAd(this)) {
                        IapManager.pendingAfterBackAd = true
                    }
                }
            } else {
                adShown = false
            }
            // Leaves a moment for the back ad to appear before closing.
            val delay = if (adShown) 500L else 0L
            // super.onBackPressed runs on the handler, 500 ms after a back ad and at once
            // otherwise.
            handler.postDelayed({ super.onBackPressed() }, delay)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Marks the layout unstable and restarts the 300 ms timer, so a burst of changes ends 300
        // ms after the last one.
        isConfigurationStable = false
        handler.removeCallbacks(toolbarStateRunnable)
        handler.postDelayed(toolbarStateRunnable, 300L)
        ConfigurationHelper.update(this)
        val moreDialog = moreActionsDialog
        // Each dialog that is showing is re-laid out for the new configuration. A dialog that is
        // not showing has its reference dropped, so it is rebuilt fresh next time.
        if (moreDialog != null) {
            if (moreDialog.isShowing) {
                moreActionsDialog?.updateConfiguration(newConfig)
                moreActionsDialog?.refreshLayout()
            } else {
                moreActionsDialog = null
            }
        }
        val jumpDialog = pageJumpDialog
        if (jumpDialog != null) {
            if (jumpDialog.isShowing) {
                pageJumpDialog?.refreshLayout()
            } else {
                pageJumpDialog = null
            }
        }
        val details = detailDialog
        if (details != null) {
            if (details.isShowing) {
                detailDialog?.refreshLayout()
            } else {
                detailDialog = null
            }
        }
        val shareDialog = shareOptionsDialog
        if (shareDialog != null) {
            if (shareDialog.isShowing) {
                shareOptionsDialog?.refreshLayout()
            } else {
                shareOptionsDialog = null
            }
        }
        val input = inputDialog
        if (input != null) {
            if (input.isShowing) {
                inputDialog?.refreshLayout()
            } else {
                inputDialog = null
            }
        }
        val actionDialog = fileActionDialog
        if (actionDialog != null) {
            if (actionDialog.isShowing) {
                fileActionDialog?.refreshLayout()
            } else {
                fileActionDialog = null
            }
        }
        val confirm = confirmDialog
        if (confirm != null) {
            if (confirm.isShowing) {
                confirmDialog?.refreshLayout()
            } else {
                confirmDialog = null
            }
        }
        val promo = promoDialog
        if (promo != null) {
            if (promo.isShowing) {
                promo.updateLayout()
            } else {
                promoDialog = null
            }
        }
        updateAdLayoutVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature is requested before super.onCreate, while the window can still take
        // feature requests.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        // These flags are set before super.onCreate, so they are already in place for anything
        // that super runs.
        hasSavedState = savedInstanceState != null
        useAltFlavor = intent.getBooleanExtra(EXTRA_USE_ALT_FLAVOR, false)
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        // Stops all handler tasks and the pending ad-dismiss hook. It then halts the shared
        // thumbnail cache and empties its queues, releases the renderer, detaches the full ad
        // listener from all three managers, and destroys the banner.
        super.onDestroy()
        handler.removeCallbacks(zoomToastRunnable)
        handler.removeCallbacks(hideZoomToastRunnable)
        handler.removeCallbacks(hideToolbarRunnable)
        allowBackAdInFullscreen = false
        fullscreenMode = false
        handler.removeCallbacksAndMessages(null)
        FullScreenAdTracker.getInstance(this).afterAdDismissed = null
        ThumbnailCache.stopped.set(true)
        ThumbnailCache.pendingPages.clear()
        ThumbnailCache.bitmapCache.clear()
        clearThumbnails()
        thumbnailRenderer?.release()
        OpenAdManager.getInstance(this).removeListener(fullAdCallback)
        FullAdManager.getInstance(this).removeListener(fullAdCallback)
        SecondaryFullAdManager.current?.removeListener(fullAdCallback)
        if (useAltFlavor) {
            AltBannerAdManager.getInstance(this).destroyBanner(this)
        } else {
            BannerAdManager.getInstance(this).destroyBanner(this)
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun clearThumbnails() {
        // Runs in GlobalScope on IO, so clearing continues after the activity's own scope ends.
        GlobalScope.launch(Dispatchers.IO) {
            thumbnailAdapter?.clearThumbnails()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        // Stops orientation updates and pauses the banner that matches the flavor.
        super.onPause()
        isActivityResumed = false
        orientationListener?.disable()
        if (useAltFlavor) {
            AltBannerAdManager.getInstance(this).pauseBanner()
        } else {
            BannerAdManager.getInstance(this).pauseBanner()
        }
    }

    override fun onResume() {
        super.onResume()
        AdPreloader.preload(this)
        isActivityResumed = true
        // On later resumes in portrait, the banner is re-attached to adLayout, and its loaded
        // state is stored in the shared bannerLoaded flag.
        if (!isFirstResume && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val layout = adLayout
            if (layout != null) {
                if (useAltFlavor) {
                    AltBannerAdManager.getInstance(this).attachBanner(this, layout)
                    bannerLoaded = AltBannerAdManager.getInstance(this).isLoaded()
                } else {
                    BannerAdManager.getInstance(this).attachBanner(this, layout)
                    bannerLoaded = BannerAdManager.getInstance(this).isLoaded()
                }
            }
        }
        orientationListener?.enable()
        // Status bar colors are reapplied 500 ms after resuming.
        handler.postDelayed({ updateStatusBarColor() }, 500L)
        // A later resume with the file ready, and loading not blocked, runs the load gate again.
        if (!isFirstResume && isFileReady && !isLoadingBlocked) {
            onFullAdShowFinished()
        }
        if (isFirstResume) {
            isFirstResume = false
        }
        // A global banner switch destroys the banner instead of resuming it.
        if (AppState.bannerDisabled) {
            if (useAltFlavor) {
                AltBannerAdManager.getInstance(this).destroyBanner(this)
            } else {
                BannerAdManager.getInstance(this).destroyBanner(this)
            }
        } else if (useAltFlavor) {
            AltBannerAdManager.getInstance(this).resumeBanner()
        } else {
            BannerAdManager.getInstance(this).resumeBanner()
        }
        // Premium users have any open promo dismissed and dropped.
        if (PurchaseRepo.getInstance(this).isPremium()) {
            promoDialog?.dismiss()
            promoDialog = null
        }
    }

    override fun onStart() {
        // Paired with onStop, so banner callbacks reach this activity only while it is started.
        super.onStart()
        if (useAltFlavor) {
            AltBannerAdManager.getInstance(this).addListener(viewStateListener)
        } else {
            BannerAdManager.getInstance(this).addListener(viewStateListener)
        }
    }

    override fun onStop() {
        super.onStop()
        if (useAltFlavor) {
            AltBannerAdManager.getInstance(this).removeListener(viewStateListener)
        } else {
            BannerAdManager.getInstance(this).removeListener(viewStateListener)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Hides the navigation bar each time focus changes. API 30 and later use the insets
        // controller with bars shown briefly on swipe, and older versions use the immersive sticky
        // flags. Errors are printed and ignored.
        super.onWindowFocusChanged(hasFocus)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = window.decorView.windowInsetsController
                if (controller != null) {
                    controller.hide(WindowInsets.Type.navigationBars())
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                val decorView = window.decorView
                @Suppress("DEPRECATION")
                decorView.systemUiVisibility = decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    open fun hideLoading() {
        // INVISIBLE keeps the loading layout's space. The animation is cleared and nulled, so
        // showLoading builds a new one.
        loadingLayout?.visibility = View.INVISIBLE
        progressBar?.clearAnimation()
        rotateAnimation = null
    }

    /**
     * Types 2 and 7 share the word preference, and any unlisted type uses the other preference.
     */
    fun isInvertEnabled(type: Int): Boolean {
        val prefs = AppPreferences.getInstance(this)
        return when (type) {
            1 -> prefs.isPdfInverted()
            2 -> prefs.isWordInverted()
            3 -> prefs.isExcelInverted()
            4 -> prefs.isPptInverted()
            5 -> prefs.isTxtInverted()
            7 -> prefs.isWordInverted()
            else -> prefs.isOtherInverted()
        }
    }

    fun showKeyboard(view: View) {
        // If the service is missing or is not an InputMethodManager, the safe cast gives null and
        // nothing is shown.
        val manager = getSystemService(AppHelper.decodeString("", "")) as? InputMethodManager
        manager?.showSoftInput(view, 0)
    }

    fun scheduleFileNameHide(immediately: Boolean) {
        // Hiding at once also cancels a pending delayed hide. Otherwise the row is hidden after 3
        // seconds.
        if (immediately) {
            handler.removeCallbacks(hideTopToolsRunnable)
            fileNameLayout?.visibility = View.GONE
        } else {
            handler.postDelayed(hideTopToolsRunnable, 3000L)
        }
    }

    /**
     * Logs action, state and type joined by underscores, with the state taken from the current
     * invert preference. Types not listed give an empty type tag.
     */
    fun logInvertEvent(action: String) {
        val builder = StringBuilder().append(action).append('_')
        val stateTag = if (isInvertEnabled(fileType)) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val typeBuilder = builder.append(stateTag).append('_')
        val typeTag = when (fileType) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            7 -> AppHelper.decodeString("", "")
            else -> ""
        }
        EventLogHelper.appendAndLog(typeBuilder, typeTag)
    }

    open fun logOrientationEvent(landscape: Boolean) {
        val stateTag = if (landscape) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        // Logs two events: one tagged with the file type and orientation, and one with the
        // orientation only.
        EventTracker.logViewerEvent(
            StringBuilder().append(AppHelper.decodeString("", "")).append(fileTypeTag(fileType))
                .append('_').append(stateTag).toString()
        )
        EventTracker.logViewerEvent(AppHelper.decodeString("", "") + stateTag)
    }

    override fun onPageChanged() {
        // Debounces page changes to a single thumbnail sync 300 ms after the last change.
        handler.removeCallbacks(hideZoomToastRunnable)
        handler.postDelayed(hideZoomToastRunnable, 300L)
    }

    /**
     * Acts only when fromSource equals the decoded tag. The name's type picks the list, with 7
     * folded into 2. An empty name or an unknown type gives 0, which opens DirectoriesActivity
     * with 2 instead of a typed file list.
     */
    fun backToFileList() {
        if (AppHelper.decodeString("", "") == fromSource) {
            val name = fileName
            var listType = 0
            if (name.isNotEmpty()) {
                listType = when (FileItem.getFileType(name)) {
                    1 -> 1
                    2, 7 -> 2
                    3 -> 3
                    4 -> 4
                    5 -> 5
                    6 -> 6
                    else -> 0
                }
            }
            if (listType == 0) {
                DirectoriesActivity.start(this, 2)
            } else {
                FileListActivity.start(this, listType)
            }
        }
    }

    private fun fileTypeTag(type: Int): String = when (type) {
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

    /**
     * Called at the end of each setFullscreen branch with the new state.
     */
    abstract fun onFullscreenChanged(fullscreen: Boolean)

    open fun onZoomStateChanged(percent: Int) {}

    /**
     * Started by onFullAdShowFinished once the ad step and view binding are both done.
     * Implementations report back through onLoadFinished.
     */
    abstract fun loadDocument()

    /**
     * Called by toggleInvertColor right after the preference is saved, and before onInvertChanged.
     */
    abstract fun applyInvert(inverted: Boolean)

    abstract fun jumpToPage(page: Int)

    /**
     * Called after the banner fails to load and its area is hidden.
     */
    abstract fun onAdHidden()

    open fun supportsThumbnails(): Boolean = false

    abstract fun onInvertChanged(inverted: Boolean)

    /**
     * Read by syncThumbnailSelection and passed to the page jump dialog when it is created.
     */
    abstract fun getCurrentPage(): Int

    /**
     * A value above 1 is required before the page jump dialog is shown.
     */
    abstract fun getPageCount(): Int

    open fun isPdf(): Boolean = false

    abstract fun hasContent(): Boolean

    open fun setDefaultToolbarState() {}

    companion object {
        @JvmField
        val EXTRA_FILE_PATH: String = AppHelper.decodeString("", "")

        @JvmField
        val EXTRA_FILE_URI: String = AppHelper.decodeString("", "")

        @JvmField
        val EXTRA_IS_INTERNAL: String = AppHelper.decodeString("", "")

        @JvmField
        val EXTRA_USE_ALT_FLAVOR: String = AppHelper.decodeString("", "")

        /**
         * Shared by every viewer instance, and updated when the banner is re-attached in onResume.
         */
        @JvmField
        var bannerLoaded: Boolean = true

        /**
         * Flips the invert preference for the activity's file type, with types 2 and 7 sharing the
         * word preference. It then applies and announces the new state, and shows a toast that
         * names the new state, anchored to the toolbar.
         */
        @JvmStatic
        fun toggleInvertColor(activity: BaseViewerActivity) {
            val inverted = !activity.isInvertEnabled(activity.fileType)
            val prefs = AppPreferences.getInstance(activity)
            when (activity.fileType) {
                1 -> prefs.setPdfInverted(inverted)
                2 -> prefs.setWordInverted(inverted)
                3 -> prefs.setExcelInverted(inverted)
                4 -> prefs.setPptInverted(inverted)
                5 -> prefs.setTxtInverted(inverted)
                7 -> prefs.setWordInverted(inverted)
                else -> prefs.setOtherInverted(inverted)
            }
            activity.applyInvert(inverted)
            activity.onInvertChanged(inverted)
            val anchor = activity.toolbarView
            val state = if (inverted) {
                activity.resources.getString(2131755492)
            } else {
                activity.resources.getString(2131755491)
            }
            val message = activity.resources.getString(2131755285, state)
            ToastHelper.showToast(activity, message, R.drawable.ic_invert_color, anchor)
        }
    }
}
