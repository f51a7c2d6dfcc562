/*
 * Hosts a document viewer screen that subclasses complete through open hook methods such as
 * onReadyToShow, jumpToPage, getPageCount and onFullScreenChanged. initData reads a file path or
 * content URI from the launching intent, may resolve a URI to a real file in loadFileJob, and
 * decides whether an opening full-screen ad is shown. Content is shown only after both flags,
 * isViewInited and isFullAdFinished, are set, so onReadyToShow runs whichever of view setup and
 * the ad's end comes last, and only after loadFileJob has finished. Toolbar tabs, banner
 * visibility, full-screen mode and the rename, delete and recycle sheets all share the fields
 * declared at the top.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import ads.AdResumeHelper
import ads2.AdManager as AppOpenAdManager
import ads.BackAdManager
import ads.BannerAdManager
import ads.FileOpenAdManager
import ads.InnerOpenAdManager
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.AppPreference
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.pages.BaseSdPermissionWithHandleEventActivity
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings as DebugHelper
import all.documentreader.filereader.office.viewer.view.ToastHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.annotation.SuppressLint
import android.app.Activity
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import callback.ViewChangeListener
import com.airbnb.lottie.LottieAnimationView
import com.zaldadex.pdfscanner.baselib.utils.FileUtil
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import app.common.LocaleUtils
import app.common.PermissionUtils
import common.SpHelper
import config.AdConfig
import app.dialog.FileDetailsDialog as FileInfoDialog
import app.dialog.RenameDialog as FileNameDialog
import dialog.FileOperationDialog
import dialog.FileOperationListener
import dialog.GridPreviewDialog
import dialog.MoreMenuDialog
import dialog.MoreOptionDialog
import dialogs.ActionDialog
import dialog.OpenFailedDialog
import app.dialog.PageNumberDialog as PageJumpDialog
import dialog.ShareOptionDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.AdListener
import model.FileItem
import operation.FileOperationState
import app.rating.RatingPrompt
import refresh.RefreshFlags
import refresh.RefreshRunnable
import session.OpenState
import app.util3.StatusBarUtils
import title.FileNameState
import tracker.ViewClickUtils
import logging.Logger2
import viewer.FullAdCallback
import viewer.ViewerOrientationListener
import viewer.ViewerRunnable
import vh.w_2

/**
 * Abstract viewer base: it handles rename results, the file operation sheet's delete, recycle and
 * option callbacks, and view-change notices itself, while drawing the content is left to
 * subclasses through the open methods at the end.
 */
abstract class BaseViewer2Activity : BaseSdPermissionWithHandleEventActivity(), FileNameDialog.OnRenameListener,
    FileOperationListener, ViewChangeListener {
    /**
     * Scroll direction passed to the page dialog through setStatus before each showing; this class
     * never writes it.
     */
    var isScrollVertical = true
    /**
     * Main-looper handler for every delayed task this class posts: hiding the zoom toast, the
     * refresh debounce, the full-ad timeout, the orientation settle and the delayed back press.
     * onDestroy clears all of its callbacks and messages at once.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts as a file URI built from the path extra, or as the parsed URI extra. It is replaced
     * by a file URI once a content URI is resolved or a rename succeeds, and checkAppFile reads it
     * to tell content URIs from local files.
     */
    var fileUri: Uri? = null
    var fileName: String = ""
    /**
     * Holds a real path, or the raw URI string when the viewer was opened by URI, until
     * loadFileJob resolves it. It keys the saved-page lookup and the private-folder check used
     * when sharing.
     */
    @JvmField var filePath: String = ""
    /**
     * Page saved for filePath in the database, or 0 when there is no record. initData looks it up
     * while a URI open is still resolving, so for such opens the key is the URI string.
     */
    var lastReadPosition = 0
    /**
     * Coroutine that resolves a content URI; it is set only when storage access is present.
     * initViews and onFullAdShowFinished check isActive and put off checkAppFile until it ends,
     * because the job rewrites fileUri and isLocalFile.
     */
    var loadFileJob: Job? = null
    /**
     * Optional dialogs. onConfigurationChanged re-fits those still showing and drops the
     * references to those that are not, so the next use builds a fresh one.
     */
    var gridPreviewDialog: GridPreviewDialog? = null
    var fileInfoDialog: FileInfoDialog? = null
    var shareOptionDialog: ShareOptionDialog? = null
    var fileNameDialog: FileNameDialog? = null
    var fileOperationDialog: FileOperationDialog? = null
    var moreOptionDialog: MoreOptionDialog? = null
    var openFailedDialog: OpenFailedDialog? = null
    /**
     * Set false for a URI open and set back to true if loadFileJob finds the file; the share and
     * more tabs are only set up while it is true.
     */
    var isLocalFile = true
    /**
     * True unless the intent's EXTRA_FROM_APP is true. It selects FileOpenAdManager over
     * InnerOpenAdManager, arms the full-ad timeout, allows the back-press ad and turns on the
     * extra open logging.
     */
    var isExternalOpen = false
    var pageJumpDialog: PageJumpDialog? = null
    var attachedContext: Context? = null
    var isPdfViewer = false
    /**
     * Type code from FileItem.getFileType, used for the toolbar colour, the log labels and the
     * night check. Code 6 keeps images out of night mode, and -1 skips the open log in initViews.
     */
    var fileCategory = 2
    /**
     * Replaced from the intent in initData; backToFileList navigates only when it equals its
     * reference value.
     */
    var fromSource = AppHelper.decodeString("", "")
    /**
     * Read from the intent, -1 when absent; 15 sends a successful recycle to MainActivity instead
     * of the file list.
     */
    var openSource = -1
    /**
     * Read by onResume, which then calls onFullAdShowFinished on later resumes unless
     * skipFullAdFinish is set.
     */
    var pendingFullAdFinish = false
    /**
     * Cleared by a failed banner load and set by a successful one; while it is false,
     * updateBannerAd and setBannerVisible never make the banner visible.
     */
    var isBannerEnabled = true
    var isFullScreen = false
    /**
     * Set only by hideBanner; updateBannerAd honours it only in landscape.
     */
    var forceHideBanner = false
    /**
     * Makes onFullAdShowFinished return right after it records isFullAdFinished, and blocks the
     * replay in onResume.
     */
    var skipFullAdFinish = false
    /**
     * Checked with isFullScreen for the back-press ad: active reading allows the ad even in full
     * screen.
     */
    var isReading = false
    /**
     * Cleared at the end of the first onResume; the banner re-show and the pending ad replay run
     * only on later resumes.
     */
    var isFirstResume = true
    var fileNameTv: AppCompatTextView? = null
    var orientationListener: ViewerOrientationListener? = null
    @JvmField
    var toolbarView: View? = null
    /**
     * Set at the end of initViews; until then onFullAdShowFinished only records isFullAdFinished
     * and returns.
     */
    var isViewInited = false
    var zoomToastTv: AppCompatTextView? = null
    /**
     * Set as the first step of onFullAdShowFinished, so initViews can replay that call if the ad
     * ended before the views existed.
     */
    var isFullAdFinished = false
    var closeView: View? = null
    /**
     * Cleared after checkAppFile runs from initViews or from the ad-finish path, so the
     * synchronous branch of onFullAdShowFinished does not run it a second time.
     */
    var needCheckAppFile = true
    /**
     * Replaced in initData by the colour that matches fileCategory, which is then applied to the
     * toolbar and the status bar.
     */
    var themeColor = -16776961
    /**
     * One-shot guards: the banner-load log in onFileLoaded and the ad log in logBannerShow each
     * fire at most once per activity.
     */
    var needLogBannerLoad = true
    var needLogBannerShow = true
    var previewTab: View? = null
    var bookMarkTab: View? = null
    var bookmarkAnimationView: LottieAnimationView? = null
    var shareTab: View? = null
    var moreTab: View? = null
    @JvmField
    var bottomToolBar: View? = null
    @JvmField
    var bottomBarShadow: View? = null
    var bannerLayout: LinearLayout? = null
    var loadingLayout: ConstraintLayout? = null
    var progressBar: ProgressBar? = null
    var spinnerAnimation: RotateAnimation? = null
    /**
     * logBannerShow needs both a loaded banner and shown content; whichever arrives second
     * triggers the log.
     */
    var bannerLoaded = false
    var contentShown = false
    /**
     * Posted in initData with the full-ad timeout for external opens and removed in onDestroy; its
     * work is done in ViewerRunnable.
     */
    val fullAdRunnable: Runnable = ViewerRunnable(this, 2)
    /**
     * Created lazily in initData, added to whichever open-ad manager shows, and removed from both
     * managers in onDestroy.
     */
    var fullAdListener: AdListener? = null
    /**
     * Cleared when the open-failed dialog is shown.
     */
    var isFileOpenable = true
    /**
     * Cleared on each configuration change; configChangedRunnable runs 300 ms after the last
     * change.
     */
    var isOrientationStable = true
    val configChangedRunnable: Runnable = ViewerRunnable(this, 3)
    /**
     * Added to BannerAdManager in initViews and in onStart, and removed in onStop.
     */
    val bannerAdListener: AdListener = object : AdListener() {
        override fun onAdClicked() {
            ViewClickUtils.logAd(w_2.V("", "") + AdConfig.getInstance().getAbGroup())
        }

        // Records the load, then tries the show log, which fires only once the content is shown as
        // well.
        override fun onLoadSuccess() {
            isBannerEnabled = true
            bannerLoaded = true
            logBannerShow()
        }

        // Disabling the banner keeps later updateBannerAd calls from showing an empty slot;
        // onBannerUpdate lets the subclass adjust its layout.
        override fun onLoadFailed(error: String) {
            isBannerEnabled = false
            bannerLayout?.visibility = View.GONE
            onBannerUpdate()
        }
    }
    /**
     * Limits the open-file counter in onFileLoaded to one increment per activity.
     */
    var hasCountedOpen = false
    var isActivityResumed = false
    /**
     * Kept in a field because the page dialog and its listener are built once and reused; the
     * listener reads this value to log which entry point opened the dialog.
     */
    var pageDialogFromToolbar = false
    /**
     * Last percentage shown by the zoom toast, used to skip redraws when the value has not
     * changed.
     */
    var lastZoomPercent = 0
    /**
     * Posted one second after each zoom change, after the previous post is removed.
     */
    val hideZoomToastRunnable: Runnable = ViewerRunnable(this, 4)
    /**
     * Debounced by onViewChanged: removed and posted again, 300 ms later, on each call.
     */
    val refreshRunnable: Runnable = ViewerRunnable(this, 5)

    /** Storage access was granted when the viewer last looked. */
    var storageFlag = false
    var permissionRequesting = false
    /** The file's content has been shown. */
    var fileLoaded = false
    var isAdHidden = false
    var isFavorite = false
    var adPending = false
    /** The toolbars are hidden (full-screen reading). */
    var hideBanner = false
    var pageMode = 0
    /**
     * Taken when the activity object is constructed.
     */
    val sessionStartTime = System.currentTimeMillis()
    /**
     * Holds only one action; a second runOnLoad call before the content shows replaces the first.
     */
    var pendingOnLoad: Runnable? = null
    var statusBarSpacer: View? = null
    var moreDialog: MoreMenuDialog? = null
    var shareDialog: ActionDialog? = null
    /** The page shown, from 1 (0 before a document with pages is shown). */
    var currentPage = 0
    /** Bits of the more-menu's items that this screen leaves out (menu.MoreItemsBuilder). */
    var menuFlag = 0
    var isReadOnly = true

    /** The open file is locked by a password (it can't be printed); a screen that opens such files says so. */
    open fun isPdfFile(): Boolean = false

    /** Runs [action] once the content is shown. */
    fun runOnLoad(action: Runnable) {
        // The action is posted rather than run inline; before the content is loaded it waits for
        // onVisibilityChanged(true).
        if (fileLoaded) mainHandler.post(action) else pendingOnLoad = action
    }

    /** Night display for the office views, never for images. */
    fun computeMode(category: Int): Boolean =
        category != 6 && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * isBannerEnabled overrides the request: after a failed load, setBannerVisible(true) still
     * hides the banner.
     */
    fun setBannerVisible(visible: Boolean) {
        bannerLayout?.visibility = if (visible && isBannerEnabled) View.VISIBLE else View.GONE
    }

    /** The loading sheet while a file opens (shown by LazyActionRunner 0), and whether it was shown. */
    var bottomSheet: app.dialog.BaseDialogFragment? = null
    var dialogShown = false

    /** Drops the banner once ads no longer show (UiEventDispatcher 0: the reader became premium). */
    fun releaseAds() {
        bannerLayout?.visibility = View.GONE
        // Besides hiding the slot, destroys the manager's banner for this activity.
        BannerAdManager.getInstance(this).destroy(this)
    }

    /**
     * Unhiding does not force the banner to appear: it goes through updateBannerAd, which still
     * checks orientation, full screen and isBannerEnabled.
     */
    fun hideBanner(hide: Boolean) {
        forceHideBanner = hide
        if (hide) bannerLayout?.visibility = View.GONE else updateBannerAd()
    }

    /**
     * Uses the decor view's window token when nothing has focus, so the call always has a token.
     */
    fun hideKeyboard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows the zoom level in steps of ten and hides it one second after the last change. Example:
     * deltaY 1.266 gives 126.6, Math.round gives 127, integer division by 10 gives 12, and the
     * toast reads "120%".
     */
    @SuppressLint("")
    fun showZoomToast(deltaY: Float) {
        val progress = deltaY * 100
        // Math.round turns NaN into 0, so without this check a NaN input would show 0%.
        if (progress.isNaN()) return
        val updateProgress = ((Math.round(progress) / 10) * 10)
        // While the toast is visible and the step has not changed, the method returns early and
        // the current hide timer keeps running.
        zoomToastTv?.let { tv_zoom_toast ->
            if (tv_zoom_toast.visibility == View.VISIBLE && updateProgress == lastZoomPercent) return
        }
        lastZoomPercent = updateProgress

        // Removing the earlier hide first keeps the toast up until one second after the most
        // recent change.
        mainHandler.removeCallbacks(hideZoomToastRunnable)
        zoomToastTv?.text = "${updateProgress}%"
        zoomToastTv?.visibility = View.VISIBLE
        // The subclass hook receives the stepped percentage, not the raw delta.
        onZoomChanged(updateProgress)

        mainHandler.postDelayed(hideZoomToastRunnable, 1000L)
    }

    /**
     * Marks an operation as in progress before deleting; onFileDeleteResult clears the mark.
     */
    override fun onFileDeleteConfirm(bottomDialog: FileOperationDialog, data: List<FileItem>) {
        FileOperationState.isOperating = true
        ProcessFileUtil.afterDeleteFile(this, data, true) {
            onFileDeleteResult(bottomDialog, it)
        }
    }

    override fun onRename(newName: String, item: FileItem) = onFileRename(item, newName)

    /**
     * On success the title, fileName, fileUri, filePath and an extra of the activity's intent all
     * take the renamed item's values. The operation flag is cleared and a result toast is shown in
     * either case.
     */
    fun onFileRename(item: FileItem, newName: String) {
        FileOperationState.isOperating = true
        with(ProcessFileUtil) { afterRenameFile(item, newName) { success ->
            if (success) {
                fileNameTv?.text = item.name
                fileName = item.name
                fileUri = Uri.fromFile(File(item.path))
                updateFilePath(item.path)
                intent.putExtra(w_2.V("", ""), item.path)
            }
            ToastHelper.showResultToast(this@BaseViewer2Activity, success)
            FileOperationState.isOperating = false
        } }
    }

    /** The delete sheet's files are gone (or not): close it and leave the viewer of the deleted file. */
    fun onFileDeleteResult(bottomDialog: FileOperationDialog, deleted: Boolean) {
        // The sheet is dismissed and the flag cleared before branching. A successful delete opens
        // the list screen and finishes; a failure only shows a toast.
        bottomDialog.dismissDialog()
        FileOperationState.isOperating = false
        if (deleted) {
            ToastHelper.showDeleteResultToast(this, true)
            backToFileList()
            finish()
        } else {
            ToastHelper.showResultToast(this, false, true)
        }
    }

    /** The sheet's rename option renames the open file; each option closes the sheet. */
    fun handleMoreOptionChecked(bottomDialog: FileOperationDialog, renameFile: Boolean, newFileName: String) {
        bottomDialog.dismissDialog()
        // Blank names are ignored; the FileItem is built from filePath, so the rename always
        // targets the open file.
        if (renameFile && newFileName.isNotBlank()) onFileRename(FileItem.fromFile(File(filePath)), newFileName)
    }

    /**
     * Only dismisses the sheet.
     */
    fun handleMoreOptionSelected(bottomDialog: FileOperationDialog, item: String, key: String) {
        bottomDialog.dismissDialog()
    }

    override fun onMoreOptionChecked(bottomDialog: FileOperationDialog, renameFile: Boolean, newFileName: String) {
        handleMoreOptionChecked(bottomDialog, renameFile, newFileName)
    }

    /**
     * Any throwable while parsing the intent is logged and swallowed, so the ad decision and the
     * theme colour below still run.
     */
    override fun initData() {
        try {
            StatusBarUtils.setStatusBarColor(window, resources.getColor(R.color.white))

            StatusBarUtils.setNavigationBarColor(window, resources.getColor(R.color.white))

            fromSource = intent.getStringExtra(AppHelper.decodeString("", "")) ?: AppHelper.decodeString("", "")
            openSource = intent.getIntExtra(w_2.V("", ""), -1)
            // A non-empty path extra wins; the URI extra is read only when the path is missing or
            // empty.
            val filePath = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
            if (filePath.isNotEmpty()) {
                this.filePath = filePath
                fileUri = Uri.fromFile(File(filePath))
                isLocalFile = true
            } else {
                val uriPath = intent.getStringExtra(EXTRA_FILE_URI) ?: ""
                if (uriPath.isNotEmpty()) {
                    this.filePath = uriPath
                    fileUri = Uri.parse(uriPath)
                    // Grants read access on the URI, then replaces the intent's flags with the
                    // read grant alone.
                    grantUriPermission(w_2.V("", ""), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    isLocalFile = false
                    // From API 30 it checks all-files access, and earlier versions check the
                    // storage permission. Without access the viewer keeps working from the URI and
                    // no recent entry is written.
                    val hasPermission =
                        if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
                        else PermissionUtils.hasStoragePermission(this)
                    if (hasPermission) {
                        // loadFileModel runs on the IO dispatcher; if it returns null nothing
                        // changes and the URI stays in use.
                        loadFileJob = launch {
                            val fileModel = withContext(Dispatchers.IO) { loadFileModel() }
                            if (fileModel != null) {
                                val activity = this@BaseViewer2Activity
                                // The resolved path replaces the URI string and the viewer
                                // switches to a file URI, so checkAppFile, which waits for this
                                // job, sees a local file.
                                activity.updateFilePath(fileModel.path)
                                activity.fileUri = Uri.fromFile(File(activity.filePath))
                                activity.isLocalFile = true
                                if (fileModel.isValid) {
                                    // Files under FileManagerRepo's prefix are flagged private;
                                    // RefreshRunnable gets that flag and runs half a second later
                                    // on a new main-looper handler.
                                    val isPrivate = FileManagerRepo.getInstance(activity).hasPrefix(fileModel.path)
                                    Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable(isPrivate), 500L)
                                    // keep open timestamps strictly increasing
                                    var currentTimeMillis = System.currentTimeMillis()
                                    val lastTime = Logger2.lastTimestamp
                                    // Example: if Logger2.lastTimestamp is 5000 and the clock
                                    // reads 5000 or less, the id becomes 5001, so two opens in the
                                    // same millisecond get different recent ids.
                                    if (currentTimeMillis > lastTime) {
                                        Logger2.lastTimestamp = currentTimeMillis
                                    } else {
                                        currentTimeMillis = 1L + lastTime
                                        Logger2.lastTimestamp = currentTimeMillis
                                    }
                                    fileModel.recentId = currentTimeMillis
                                    // Only a valid model is written as a recent file, with that
                                    // id.
                                    DBDataRepo.getInstance(activity).addOrUpdateRecentFile(fileModel)
                                }
                            }
                        }
                    }
                }
            }

            // The default of false means a missing extra counts as an external open.
            isExternalOpen = !intent.getBooleanExtra(EXTRA_FROM_APP, false)
            // A missing record or a null page gives 0.
            lastReadPosition = DBDataRepo.getInstance(this).findSavePageFile(this.filePath)?.currentPage ?: 0
            if (isExternalOpen) {
                DebugHelper.getInstance(this)
                // Arms fullAdRunnable with the configured timeout; onDestroy removes it if it is
                // still pending.
                mainHandler.postDelayed(fullAdRunnable, AdConfig.getInstance().getFullAdTimeout())
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, w_2.V("", ""))
        }
        // Only JaldeTro2Activity and its subclasses count as the PDF viewer.
        isPdfViewer = this is JaldeTro2Activity
        if (fullAdListener == null) {
            fullAdListener = FullAdCallback(this)
        }
        // Exactly one manager is consulted: InnerOpenAdManager for in-app opens, FileOpenAdManager
        // for external ones. When it cannot show, onFullAdShowFinished runs at once; otherwise
        // showing the content waits until onFullAdShowFinished is called later.
        val isAdShown: Boolean
        if (!isExternalOpen) {
            if (!InnerOpenAdManager.getInstance(this).canShow(this)) {
                isAdShown = false
            } else {
                InnerOpenAdManager.getInstance(this).addListener(fullAdListener)
                InnerOpenAdManager.getInstance(this).show(this)
                isAdShown = true
            }
        } else {
            if (!FileOpenAdManager.getInstance(this).canShow(this)) {
                isAdShown = false
            } else {
                FileOpenAdManager.getInstance(this).addListener(fullAdListener)
                FileOpenAdManager.getInstance(this).show(this)
                // Only the file-open ad records its show time in preferences.
                val preference = AppPreference.getInstance(this)
                SpHelper.getInstance(preference.prefName)
                    .putLong(AppPreference.KEY_LAST_FULL_AD_TIME, System.currentTimeMillis())
                ViewClickUtils.logOpen(w_2.V("", ""))
                isAdShown = true
            }
        }
        // Both branches log the same event name.
        if (isAdShown) {
            if (!isExternalOpen) {
                ViewClickUtils.logEvent("ad_full", w_2.V("", ""))
            } else {
                ViewClickUtils.logEvent("ad_full", w_2.V("", ""))
            }
        } else {
            onFullAdShowFinished()
        }
        // The name comes from fileUri through FileUtil; a null result leaves it empty.
        fileName = FileUtil.getFileNameFromUri(this, fileUri) ?: ""
        // initViews ran first (app.ui2.BaseActivity), while the name was still empty
        fileNameTv?.text = fileName
        // Codes 0 to 6 each have their own list colour, and any other code gets the all-files
        // colour.
        fileCategory = FileItem.getFileType(fileName)
        val colorRes = when (fileCategory) {
            0 -> R.color.white
            1 -> R.color.pdf_file_list_bg
            2 -> R.color.word_file_list_bg
            3 -> R.color.excel_file_list_bg
            4 -> R.color.ppt_file_list_bg
            5 -> R.color.txt_file_list_bg
            6 -> R.color.image_file_list_bg
            else -> R.color.all_file_list_bg
        }
        themeColor = resources.getColor(colorRes)
        if (isExternalOpen) {
            ViewClickUtils.logOpen(
                w_2.V("", "") + w_2.V(
                    if (OpenState.isNewUser) "" else "",
                    if (OpenState.isNewUser) "" else ""
                )
            )
        }
        // OpenState.openRateLogged gates this log and is set before the event is logged, so the
        // event fires once while that state lasts.
        if (!OpenState.openRateLogged) {
            OpenState.openRateLogged = true
            val itemId = w_2.V("", "") + w_2.V(
                if (OpenState.isNewUser) "" else "",
                if (OpenState.isNewUser) "" else ""
            )
            ViewClickUtils.logEvent("filesopen_rate", itemId)
        }
        // External first opens are logged only while a saved preference flag is unset; the flag is
        // set here before the log.
        if (isExternalOpen && OpenState.isFirstOpen) {
            val preference = AppPreference.getInstance(this)
            val key = AppPreference.KEY_EXTERNAL_OPEN_LOGGED
            if (!SpHelper.getInstance(preference.prefName).getBoolean(key, false)) {
                SpHelper.getInstance(AppPreference.getInstance(this).prefName).putBoolean(key, true)
                ViewClickUtils.logOnce(w_2.V("", ""))
            }
        }
    }

    /**
     * Binds the views and sends the close button down the same path as the back button.
     */
    override fun initViews() {
        fileNameTv = findViewById(R.id.fileNameTv)
        toolbarView = findViewById(R.id.cl_toolbar)
        zoomToastTv = findViewById(R.id.tv_zoom_toast)
        statusBarSpacer = findViewById(R.id.statusBarSpacer)
        bannerLayout = findViewById(R.id.ll_ad_lan)
        loadingLayout = findViewById(R.id.cl_loading)
        progressBar = findViewById(R.id.progressbar)
        closeView = findViewById(R.id.iv_close)
        closeView?.setOnClickListener {
            onBackPressed()
        }
        // Shows whatever name is known at this point; initData writes the title again once it has
        // computed the name.
        fileNameTv?.text = fileName
        FileNameState.matchesPattern = Regex("").matches(fileName)
        // Uses the first configured locale on API 24 and later, and the deprecated single locale
        // before that; right-to-left locales align the title to END.
        fileNameTv?.gravity =
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resources.configuration.locales[0]
                    } else {
                        @Suppress("DEPRECATION")
                        resources.configuration.locale
                    }
                ) == View.LAYOUT_DIRECTION_RTL) Gravity.END else Gravity.START
        // Enabled in onResume and disabled in onPause.
        orientationListener = ViewerOrientationListener(this)
        this.previewTab = findViewById<View>(R.id.previewTab)
        this.bookMarkTab = findViewById<View>(R.id.bookMarkTab)
        this.bookmarkAnimationView = findViewById<LottieAnimationView>(R.id.bookmarkAnimationView)
        this.shareTab = findViewById<View>(R.id.shareTab)
        this.moreTab = findViewById<View>(R.id.moreTab)
        this.bottomBarShadow = findViewById<View>(R.id.bottomBarShadow)
        this.bottomToolBar = findViewById<View>(R.id.bottomToolBar)
        // The preview tab toggles orientation: landscape requests portrait and portrait requests
        // landscape; an undefined orientation is left unchanged.
        this.previewTab?.let { el_nt ->
            ViewClickUtils.setOnSingleClickListener(el_nt) {
                ViewClickUtils.logClick("${w_2.V("", "")}${
                    when (fileCategory) {
                        0 -> w_2.V("", "")
                        1 -> w_2.V("", "")
                        2 -> w_2.V("", "")
                        3 -> w_2.V("", "")
                        4 -> w_2.V("", "")
                        5 -> w_2.V("", "")
                        6 -> w_2.V("", "")
                        7 -> w_2.V("", "")
                        else -> w_2.V("", "")
                    }
                }"
                )
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                }
            }
        }
        // While loadFileJob is running, checkAppFile is left to onFullAdShowFinished, which joins
        // the job first; running it now would judge the unresolved content URI.
        val job = loadFileJob
        if (!(job != null && job.isActive)) {
            checkAppFile()
            needCheckAppFile = false
        }
        // Applies themeColor as it stands at this point; initData also sets it.
        toolbarView?.setBackgroundColor(themeColor)
        StatusBarUtils.setStatusBarColor(window, themeColor)
        isViewInited = true
        // Replays an ad end that came before the views existed, when onFullAdShowFinished returned
        // early because isViewInited was still false.
        if (isFullAdFinished) {
            onFullAdShowFinished()
        }
        // The listener is added before updateBannerAd so that this load's result is heard.
        BannerAdManager.getInstance(this).addListener(bannerAdListener)
        updateBannerAd()
        // A code of -1 skips the log.
        if (fileCategory != -1) {
            ViewClickUtils.logClick(
                AppHelper.decodeString("", "") + when (fileCategory) {
                    0 -> w_2.V("", "")
                    1 -> w_2.V("", "")
                    2 -> w_2.V("", "")
                    3 -> w_2.V("", "")
                    4 -> w_2.V("", "")
                    5 -> w_2.V("", "")
                    6 -> w_2.V("", "")
                    7 -> w_2.V("", "")
                    else -> w_2.V("", "")
                }
            )
        }
    }

    /**
     * Keeps the context passed in before super.attachBaseContext runs.
     */
    override fun attachBaseContext(newBase: Context) {
        attachedContext = newBase
        super.attachBaseContext(newBase)
    }

    /**
     * Every list is flagged for refresh before recycling. A success means at least one file was
     * moved; the viewer then leaves, and RecycleFinishTask is posted on a separate main-looper
     * handler, so clearing mainHandler in onDestroy does not cancel it.
     */
    override fun onFileRecycleConfirm(bottomDialog: FileOperationDialog, filesArray: List<FileItem>) {
        launch {
            FileOperationState.isOperating = true
            RefreshFlags.needRefreshAll = true
            RefreshFlags.needRefreshRecent = true
            RefreshFlags.needRefreshFavorite = true
            RefreshFlags.needRefreshRecycle = true
            val succFileList = FileRecycleHelper.recycleFiles(this@BaseViewer2Activity, filesArray)
            bottomDialog.dismissDialog()
            FileOperationState.isOperating = false
            if (succFileList.isNotEmpty()) {
                ViewClickUtils.logRecycle(w_2.V("", ""))
                // Source 15 starts MainActivity with code 9; any other source goes to the file
                // list and finishes.
                if (openSource == 15) {
                    MainActivity.start(this@BaseViewer2Activity, 9, null, null)
                } else {
                    backToFileList()
                    finish()
                }
                Handler(Looper.getMainLooper()).postDelayed(RecycleFinishTask, 300L)
            } else {
                ToastHelper.showResultToast(this@BaseViewer2Activity, false, true)
            }
        }
    }

    /**
     * Logs the view event on every call where both conditions hold, and the ad-group log only the
     * first time.
     */
    fun logBannerShow() {
        if (bannerLoaded && contentShown) {
            ViewClickUtils.logEvent(
                "view_banner", "${w_2.V("", "")}${
                    when (fileCategory) {
                        0 -> w_2.V("", "")
                        1 -> w_2.V("", "")
                        2 -> w_2.V("", "")
                        3 -> w_2.V("", "")
                        4 -> w_2.V("", "")
                        5 -> w_2.V("", "")
                        6 -> w_2.V("", "")
                        7 -> w_2.V("", "")
                        else -> w_2.V("", "")
                    }
                }"
            )
            if (needLogBannerShow) {
                needLogBannerShow = false
                ViewClickUtils.logAd("${w_2.V("", "")}${AdConfig.getInstance().getAbGroup()}")
            }
        }
    }

    /**
     * The share and more tabs are set up only for a local file whose URI is not a content URI;
     * otherwise both are hidden. Callers run this only when loadFileJob is not active, or after
     * joining it.
     */
    fun checkAppFile() {
        val uri = fileUri
        // A null URI counts as non-content, so the decision then rests on isLocalFile alone.
        val isContent = uri != null && uri.scheme.startsWith("content")
        if (!isContent && isLocalFile) {
            shareTab?.visibility = View.VISIBLE
            shareTab?.let { tab ->
                ViewClickUtils.setOnSingleClickListener(tab) {
                    ViewClickUtils.logClick("${w_2.V("", "")}${
                        when (fileCategory) {
                            0 -> w_2.V("", "")
                            1 -> w_2.V("", "")
                            2 -> w_2.V("", "")
                            3 -> w_2.V("", "")
                            4 -> w_2.V("", "")
                            5 -> w_2.V("", "")
                            6 -> w_2.V("", "")
                            7 -> w_2.V("", "")
                            else -> w_2.V("", "")
                        }
                    }"
                    )
                    // Share flow: pick a readable file, wrap it in a FileProvider URI and start a
                    // chooser.
                    val activity: Activity = this
                    val shareFilesFrom = activity.getString(
                        R.string.file_share, activity.getString(R.string.share_pdf_title), w_2.V("", "")
                    )
                    // Files under FileManagerRepo's prefix are shared from the copy with the same
                    // name in the storage directory, but only if that copy exists and is not
                    // empty; other files share fileUri's path. A missing or empty path fails the
                    // exists check and nothing happens.
                    var sharePdfPath = ""
                    if (isLocalFile && FileManagerRepo.getInstance(this).hasPrefix(filePath)) {
                        val exportFile = File(
                            FileManagerRepo.getInstance(this).getStorageDir(),
                            fileName
                        )
                        if (exportFile.exists() && exportFile.length() > 0L) {
                            sharePdfPath = exportFile.absolutePath
                        }
                    } else sharePdfPath = fileUri?.path ?: ""
                    try {
                        val sharedFilePath = File(sharePdfPath)
                        if (sharedFilePath.exists()) {
                            // The authority is the package name plus a suffix, and it has to match
                            // a provider the app declares for getUriForFile to succeed; any
                            // failure is caught and logged below.
                            val contentUri = FileProvider.getUriForFile(
                                activity,
                                activity.applicationInfo.packageName + w_2.V("", ""),
                                sharedFilePath
                            )
                            val share = Intent()
                            share.action = w_2.V("", "")
                            share.type = when (FileItem.getFileType(sharedFilePath.name)) {
                                1 -> "application/pdf"
                                2 -> "application/msword"
                                3 -> "application/vnd.ms-excel"
                                4 -> "application/vnd.ms-powerpoint"
                                5 -> "text/plain"
                                6 -> "image/*"
                                7 -> "application/rtf"
                                else -> "*/*"
                            }
                            share.putExtra(w_2.V("", ""), contentUri)
                            share.putExtra(w_2.V("", ""), sharedFilePath.name)
                            share.putExtra(w_2.V("", ""), shareFilesFrom)
                            // The read grant lets the receiving app open the content URI; NEW_TASK
                            // is added as well.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(
                                Intent.createChooser(
                                    share,
                                    w_2.V("", "")
                                )
                            )
                            // After the chooser starts, a share action is recorded for the rating
                            // prompt and the app-open ad manager is told to suppress its next ad.
                            RatingPrompt.factory.getInstance(activity).markAction(1)
                            AppOpenAdManager.getInstance(activity).suppressNextAd = true
                        }
                    } catch (t: Throwable) {
                        ErrorLogger.log(t, w_2.V("", ""))
                    }
                }
            }
            // The more tab is hidden even though its click handler is wired below;
            // showMoreViewLoad is started after the handlers are set.
            moreTab?.visibility = View.GONE
            moreTab?.let { tab ->
                ViewClickUtils.setOnSingleClickListener(tab) {
                    ViewClickUtils.logClick("${w_2.V("", "")}${
                        when (fileCategory) {
                            0 -> w_2.V("", "")
                            1 -> w_2.V("", "")
                            2 -> w_2.V("", "")
                            3 -> w_2.V("", "")
                            4 -> w_2.V("", "")
                            5 -> w_2.V("", "")
                            6 -> w_2.V("", "")
                            7 -> w_2.V("", "")
                            else -> w_2.V("", "")
                        }
                    }"
                    )
                    // Each tap starts showMoreDialogLoad in a new coroutine.
                    launch { showMoreDialogLoad() }
                }
            }
            launch { showMoreViewLoad() }
        } else {
            // Content URIs and non-local files get neither the share tab nor the more tab.
            shareTab?.visibility = View.GONE
            moreTab?.visibility = View.GONE
        }
    }

    /**
     * Logs the entry point, then shows the page dialog only for documents with more than one page;
     * with the default getPageCount of 0 it never shows.
     */
    fun showPageJumpDialog(fromToolbar: Boolean = false) {
        pageDialogFromToolbar = fromToolbar
        if (fromToolbar) {
            ViewClickUtils.logClick("${w_2.V("", "")}${
                when (fileCategory) {
                    0 -> w_2.V("", "")
                    1 -> w_2.V("", "")
                    2 -> w_2.V("", "")
                    3 -> w_2.V("", "")
                    4 -> w_2.V("", "")
                    5 -> w_2.V("", "")
                    6 -> w_2.V("", "")
                    7 -> w_2.V("", "")
                    else -> w_2.V("", "")
                }
            }")
        } else {
            ViewClickUtils.logClick("${w_2.V("", "")}${
                when (fileCategory) {
                    0 -> w_2.V("", "")
                    1 -> w_2.V("", "")
                    2 -> w_2.V("", "")
                    3 -> w_2.V("", "")
                    4 -> w_2.V("", "")
                    5 -> w_2.V("", "")
                    6 -> w_2.V("", "")
                    7 -> w_2.V("", "")
                    else -> w_2.V("", "")
                }
            }")
        }

        if (getPageCount() > 1) {
            // Built once with the page count at that moment; later showings reuse the dialog and
            // refresh the count through setPageNumber.
            if (pageJumpDialog == null) {
                pageJumpDialog = PageJumpDialog.Factory.create(this, getPageCount(),
                    object : PageJumpDialog.OnPageListener {
                        override fun onPageSelected(page: Int) {
                            if (pageDialogFromToolbar) {
                                ViewClickUtils.logClick("${w_2.V("", "")}${
                                    when (fileCategory) {
                                        0 -> w_2.V("", "")
                                        1 -> w_2.V("", "")
                                        2 -> w_2.V("", "")
                                        3 -> w_2.V("", "")
                                        4 -> w_2.V("", "")
                                        5 -> w_2.V("", "")
                                        6 -> w_2.V("", "")
                                        7 -> w_2.V("", "")
                                        else -> w_2.V("", "")
                                    }
                                }")
                            } else {
                                ViewClickUtils.logClick("${w_2.V("", "")}${
                                    when (fileCategory) {
                                        0 -> w_2.V("", "")
                                        1 -> w_2.V("", "")
                                        2 -> w_2.V("", "")
                                        3 -> w_2.V("", "")
                                        4 -> w_2.V("", "")
                                        5 -> w_2.V("", "")
                                        6 -> w_2.V("", "")
                                        7 -> w_2.V("", "")
                                        else -> w_2.V("", "")
                                    }
                                }")
                            }
                            // The dialog counts pages from 1 and jumpToPage from 0: choosing page
                            // 3 jumps to index 2.
                            jumpToPage(page - 1)
                        }

                        // Cancelling only logs the event, split by entry point.
                        override fun onCancelled() {
                            if (pageDialogFromToolbar) {
                                ViewClickUtils.logClick("${w_2.V("", "")}${
                                    when (fileCategory) {
                                        0 -> w_2.V("", "")
                                        1 -> w_2.V("", "")
                                        2 -> w_2.V("", "")
                                        3 -> w_2.V("", "")
                                        4 -> w_2.V("", "")
                                        5 -> w_2.V("", "")
                                        6 -> w_2.V("", "")
                                        7 -> w_2.V("", "")
                                        else -> w_2.V("", "")
                                    }
                                }")
                            } else {
                                ViewClickUtils.logClick("${w_2.V("", "")}${
                                    when (fileCategory) {
                                        0 -> w_2.V("", "")
                                        1 -> w_2.V("", "")
                                        2 -> w_2.V("", "")
                                        3 -> w_2.V("", "")
                                        4 -> w_2.V("", "")
                                        5 -> w_2.V("", "")
                                        6 -> w_2.V("", "")
                                        7 -> w_2.V("", "")
                                        else -> w_2.V("", "")
                                    }
                                }")
                            }
                        }
                    })
            }
            pageJumpDialog?.setPageNumber(getPageCount())
            pageJumpDialog?.setStatus(isScrollVertical)
            pageJumpDialog?.show()
        }
    }

    open fun hideLoading() {
        // INVISIBLE keeps the layout's space. The animation is dropped so that the next
        // showLoading builds and starts a new one.
        loadingLayout?.visibility = View.INVISIBLE
        progressBar?.clearAnimation()
        spinnerAnimation = null
    }

    override fun onMoreOptionSelected(bottomDialog: FileOperationDialog, item: String, key: String) {
        handleMoreOptionSelected(bottomDialog, item, key)
    }

    /**
     * Navigates only when fromSource equals the reference value; otherwise nothing is started. An
     * empty name or an unknown type opens the directories screen, and RTF (7) shares the Word list
     * (2).
     */
    fun backToFileList() {
        if (AppHelper.decodeString("", "") == fromSource) {
            val name = fileName
            val type = if (name.isEmpty()) {
                0
            } else {
                when (FileItem.getFileType(name)) {
                    1 -> 1
                    2, 7 -> 2
                    3 -> 3
                    4 -> 4
                    5 -> 5
                    6 -> 6
                    else -> 0
                }
            }
            if (type == 0) {
                DirectoriesActivity.start(this, 2)
            } else {
                FileListActivity.start(this, type, 1, 2)
            }
        }
    }

    /**
     * While the toolbar is hidden, back leaves full screen and the activity stays open. Otherwise
     * it opens the list screen, may show a back ad, and then runs the default back handling.
     */
    override fun onBackPressed() {
        val toolbar = toolbarView
        var showBackAd = false
        if (!(toolbar != null && toolbar.visibility == View.VISIBLE)) {
            switchFullScreen(false)
        } else {
            backToFileList()
            if (!RatingPrompt.factory.getInstance(this).promptShowing) {
                // The ad needs an external open, the rating prompt not showing and a back ad
                // ready; in full screen it also needs isReading.
                val isNeedCutInterstitial =
                    isExternalOpen && (!isFullScreen || isReading) && BackAdManager.getInstance(this).canShow(this)
                ViewClickUtils.debugLog(w_2.V("", "") + isNeedCutInterstitial + w_2.V("", ""))
                if (isNeedCutInterstitial) {
                    ViewClickUtils.debugLog(w_2.V("", ""))
                    BackAdManager.getInstance(this).show(this)
                    ViewClickUtils.logBackAd(w_2.V("", ""))
                    showBackAd = isNeedCutInterstitial
                }
            }
            val delay = if (showBackAd) 500L else 0L
            // Delayed by half a second after an ad, and posted with no delay otherwise.
            mainHandler.postDelayed({ super.onBackPressed() }, delay)
        }
    }

    /**
     * Each change restarts the 300 ms settle timer.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isOrientationStable = false
        mainHandler.removeCallbacks(configChangedRunnable)
        mainHandler.postDelayed(configChangedRunnable, 300L)
        // Applies the locale to the context again after the change.
        LocaleUtils.updateContextLocale(this)
        gridPreviewDialog?.run {
            if (isShowing) {
                gridPreviewDialog?.let {
                    // The grid preview uses 5 columns in landscape and 4 in portrait, then redraws
                    // every cell.
                    val spanCount =
                        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 5 else 4
                    it.spanCount = spanCount
                    it.layoutManager?.spanCount = spanCount
                    it.adapter?.notifyDataSetChanged()
                }
                gridPreviewDialog?.adjustWidth()
            } else gridPreviewDialog = null
        }
        // The same rule applies to each dialog: re-fit it if it is showing, otherwise drop it.
        pageJumpDialog?.run { if (isShowing) adjustWidth() else pageJumpDialog = null }
        fileInfoDialog?.run { if (isShowing) adjustWidth() else fileInfoDialog = null }
        shareOptionDialog?.run { if (isShowing) adjustWidth() else shareOptionDialog = null }
        fileNameDialog?.run { if (isShowing) adjustWidth() else fileNameDialog = null }
        fileOperationDialog?.run { if (isShowing) adjustWidth() else fileOperationDialog = null }
        moreOptionDialog?.run { if (isShowing) adjustWidth() else moreOptionDialog = null }
        // Banner rules depend on orientation, so they are applied again.
        updateBannerAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added to the window, so this
        // call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        super.onCreate(savedInstanceState)
    }

    /**
     * The named callbacks are removed, then everything else on mainHandler. fullAdListener comes
     * off both open-ad managers because either one may have been used.
     */
    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(hideZoomToastRunnable)
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.removeCallbacks(fullAdRunnable)
        isReading = false
        isFullScreen = false
        mainHandler.removeCallbacksAndMessages(null)
        InnerOpenAdManager.getInstance(this).removeListener(fullAdListener)
        FileOpenAdManager.getInstance(this).removeListener(fullAdListener)
        BannerAdManager.getInstance(this).destroy(this)
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        isActivityResumed = false
        orientationListener?.run {
            disable()
        }
        // Pauses the banner; it is resumed at the end of onResume.
        BannerAdManager.getInstance(this).pause()
    }

    override fun onResume() {
        super.onResume()
        AdResumeHelper.onResume(this)
        isActivityResumed = true
        // On later resumes in portrait the banner is shown again, and the shared isBannerLoaded
        // records whether it has loaded.
        if (!isFirstResume && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) bannerLayout?.let {
            BannerAdManager.getInstance(this).showBanner(this, it)
            isBannerLoaded = BannerAdManager.getInstance(
                this
            ).isLoaded()
        }
        orientationListener?.run {
            enable()
        }

        // ViewerRunnable task 0 is posted half a second after each resume.
        mainHandler.postDelayed(ViewerRunnable(this, 0), 500L)

        // Replays an ad end that was marked pending while the activity was away, except on the
        // first resume or when skipping.
        if (!isFirstResume && pendingFullAdFinish && !skipFullAdFinish) {
            onFullAdShowFinished()
        }

        // Cleared after the checks above, so the first resume skips both of them.
        if (isFirstResume)
            isFirstResume = false
        BannerAdManager.getInstance(this).resume()
    }

    override fun onStart() {
        super.onStart()
        BannerAdManager.getInstance(this).addListener(bannerAdListener)
    }

    override fun onStop() {
        super.onStop()
        BannerAdManager.getInstance(this).removeListener(bannerAdListener)
    }

    /**
     * Each focus change hides the navigation bar again: API 30 and later use the insets
     * controller, with bars coming back briefly on a swipe; older versions add the sticky
     * immersive flags to the current ones.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = window.decorView.windowInsetsController
                if (controller != null) {
                    controller.hide(WindowInsets.Type.navigationBars())
                    controller.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                val _decorView = window.decorView
                val option =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                _decorView.systemUiVisibility = _decorView.systemUiVisibility or option
            }
        } catch (t: Throwable) {
            // Failures only print the stack trace.
            t.printStackTrace()
        }
    }

    fun onFullAdShowFinished() {
        isFullAdFinished = true
        // Both early returns leave isFullAdFinished set, so initViews or a later call can complete
        // the work.
        if (!isViewInited) return
        if (skipFullAdFinish) return
        val job = loadFileJob
        if (job != null && job.isActive) {
            // While the URI is still resolving, it waits for the job, then runs checkAppFile and
            // onReadyToShow in that order; this path runs checkAppFile regardless of
            // needCheckAppFile.
            launch {
                loadFileJob?.join()
                checkAppFile()
                needCheckAppFile = false
                onReadyToShow()
            }
            return
        }
        if (needCheckAppFile) {
            checkAppFile()
            needCheckAppFile = false
        }
        onReadyToShow()
    }

    /**
     * Only calls with true count. The first such call per activity increments the stored open
     * count: a negative stored value restarts at 1, and a stored 4 becomes 5.
     */
    open fun onFileLoaded(isImagePdf: Boolean) {
        if (isImagePdf && !hasCountedOpen) {
            hasCountedOpen = true
            val preference = AppPreference.getInstance(this)
            preference.openFileCountCache =
                if (preference.readOpenFileCount() < 0) 1 else preference.readOpenFileCount() + 1
            SpHelper.getInstance(preference.prefName)
                .putInt(AppPreference.KEY_OPEN_FILE_COUNT, preference.openFileCountCache ?: 0)
        }
        // Logs the banner load once, marks the content as shown, then tries the show log.
        if (isImagePdf && needLogBannerLoad) {
            needLogBannerLoad = false
            ViewClickUtils.logAd("${w_2.V("", "")}${AdConfig.getInstance().getAbGroup()}")
        }
        if (isImagePdf) {
            contentShown = true
            logBannerShow()
        }
    }

    /**
     * These setters let subclasses with other layouts swap in the bars that full-screen toggling
     * hides and shows.
     */
    fun setBottomBarShadow(t: View?) {
        this.bottomBarShadow = t
    }

    fun setBottomToolBar(s: View?) {
        this.bottomToolBar = s
    }

    fun setToolbarView(toolbarView: View?) {
        this.toolbarView = toolbarView
    }

    /**
     * Looks up the service by a string name; nothing happens if the result is not an
     * InputMethodManager.
     */
    fun showKeyboard(view: View) {
        val inputMethodManager = getSystemService(w_2.V("", "")) as? InputMethodManager

        inputMethodManager?.showSoftInput(view, 0)
    }

    /**
     * Only assigns filePath; callers update fileUri and the title themselves.
     */
    fun updateFilePath(uri: String) {
        filePath = uri
    }

    /**
     * isFullScreen is set before updateBannerAd, so the banner decision uses the new mode. Leaving
     * full screen brings back the bars, the shadow, the theme colour and the status bar; entering
     * hides them along with the system bars. Errors are logged.
     */
    open fun switchFullScreen(enabledFullScreen: Boolean) {
        isFullScreen = enabledFullScreen
        try {
            if (!enabledFullScreen) {
                updateBannerAd()
                toolbarView?.visibility = View.VISIBLE
                bottomToolBar?.visibility = View.VISIBLE
                bottomBarShadow?.visibility = View.VISIBLE
                toolbarView?.setBackgroundColor(themeColor)
                StatusBarUtils.setStatusBarColor(window, themeColor)
                onFullScreenChanged(false)
                isFullScreen = false
            } else {
                updateBannerAd()
                toolbarView?.visibility = View.GONE
                bottomToolBar?.visibility = View.GONE
                bottomBarShadow?.visibility = View.GONE
                onFullScreenChanged(true)
            }
            if (enabledFullScreen) StatusBarUtils.hideSystemBars(this) else StatusBarUtils.setStatusBarVisible(true, this)
        } catch (t: Throwable) {
            ErrorLogger.log(t, w_2.V("", ""))
        }
    }

    /**
     * Debounces view changes: a burst of calls less than 300 ms apart leads to a single
     * refreshRunnable run.
     */
    override fun onViewChanged() {
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, 300L)
    }

    /**
     * Hides the banner only in landscape with full screen or forced hiding; in portrait it always
     * sets allowShow and shows the banner if it is enabled. Example: in portrait with
     * forceHideBanner true, the banner still shows.
     */
    fun updateBannerAd() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && (isFullScreen || forceHideBanner)) {
            bannerLayout?.visibility = View.GONE
            BannerAdManager.getInstance(this).hideBanner()
        } else {
            BannerAdManager.getInstance(this).state.allowShow = true
            if (isBannerEnabled) {
                bannerLayout?.visibility = View.VISIBLE
                bannerLayout?.let {
                    BannerAdManager.getInstance(this).showBanner(this, it)
                }
            }
        }
    }

    fun showOpenFailedDialog(position: Int) {
        // Marks the file as not openable; closing the dialog finishes the viewer.
        isFileOpenable = false
        val dialog = OpenFailedDialog.newInstance(isExternalOpen, position, object : OpenFailedDialog.OnCloseListener {
            override fun onClose() {
                this@BaseViewer2Activity.finish()
            }
        })
        openFailedDialog = dialog
        dialog.showDialog(supportFragmentManager)
    }

    open fun showLoading() {
        loadingLayout?.visibility = View.VISIBLE
        // The animation is built and started only when none exists, so repeated calls do not
        // restart the spin; it turns once every 500 ms around the bar's centre and repeats
        // forever.
        if (spinnerAnimation == null) {
            spinnerAnimation = RotateAnimation(
                0f,
                360f,
                Animation
                    .RELATIVE_TO_SELF,
                0.5f,
                Animation
                    .RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 500L
                repeatCount = -1
                repeatMode = Animation.RESTART
                interpolator = LinearInterpolator()
            }
            progressBar?.startAnimation(spinnerAnimation)
        }
    }

    /**
     * vertical true picks the landscape text and icon, false the vertical ones; the toast is
     * anchored to toolbarView.
     */
    fun showOrientationToast(vertical: Boolean) {

        val str = if (vertical) {
            resources.getString(R.string.toast_landscape_mode)
        } else {
            resources.getString(R.string.toast_vertical_mode)
        }

        val iconResId = if (vertical) {
            R.drawable.ic_landscape
        } else {
            R.drawable.ic_verical
        }
        ToastHelper.showIconToast(this, str, iconResId, toolbarView)
    }

    /**
     * Receives a 0-based index from the page dialog; it does nothing here.
     */
    open fun jumpToPage(itemIndex: Int) {}

    /** Called when the banner fails to load or its place changes. */
    open fun onBannerUpdate() {}

    /** The page that is shown (the viewers count from their own first page). */
    open fun getItemCount(): Int = 0

    /**
     * Total number of pages; the page dialog needs more than 1.
     */
    open fun getPageCount(): Int = 0

    /**
     * The hooks from here on do nothing or return a fixed value until a subclass overrides them.
     */
    open fun isContentEdited(): Boolean {
        return false
    }

    open fun isDarkTheme(): Boolean = false

    /**
     * Called by switchFullScreen after the bars change, with true when entering full screen.
     */
    open fun onFullScreenChanged(showStatusBarWhite: Boolean) {}

    /**
     * Receives the stepped percentage from showZoomToast, for example 120.
     */
    open fun onZoomChanged(positionInPages: Int) {}

    /** Starts showing the file once the opening ad is done. */
    open fun onReadyToShow() {}

    open fun isSupported(): Boolean = true

    open fun isSupportedType(type: Int): Boolean = true

    open fun getMenuId(): Int = 0

    open fun onFavoriteChanged(isFavorite: Boolean) {}

    open fun onPageReady() {}

    open fun onContentReady() {}

    open fun onAdStateChanged() {}

    /** The content became visible (true) or is being replaced (false). */
    open fun onVisibilityChanged(visible: Boolean) {
        contentShown = visible
        if (visible) {
            // Nothing in this class resets fileLoaded once it is true, so later runOnLoad calls
            // post their action straight away.
            fileLoaded = true
            logBannerShow()
            // The pending action is posted, not run inline, and then cleared so it runs only once.
            pendingOnLoad?.let { mainHandler.post(it) }
            pendingOnLoad = null
        }
    }

    /**
     * Intent extra keys read in initData, plus a banner flag shared by all viewer instances.
     */
    companion object {
        @JvmField
        val EXTRA_FILE_PATH: String = w_2.V("", "")

        @JvmField
        val EXTRA_FILE_URI: String = w_2.V("", "")

        @JvmField
        val EXTRA_FROM_APP: String = w_2.V("", "")

        /**
         * Written by onResume on later resumes in portrait.
         */
        @JvmField
        var isBannerLoaded = true
    }
}
