package all.documentreader.filereader.office.viewer

import all.documentreader.filereader.office.viewer.main.HomeFragment
import all.documentreader.filereader.office.viewer.pages.BaseLoadFileAndSdHandleEventActivity
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.countdown.FirstLoadingFragment
import app.dialog.OnboardingDialog
import app.dialog2.DialogFlagSink
import app.dialog2.MainDialogHelper
import app.documents.process.ProcessFileUtil
import app.filedata.AppConfig
import app.filelist.actions.AllFilesFragment
import app.filelist.actions.SettingFragment
import app.dialog.ThemeDialog
import app.filelist.actions.ToolsFragment
import app.install.UpdateManager
import all.documentreader.filereader.office.viewer.ad.MainAdLoader
import app.ads2.LoadingDialog
import app.base.MainActivityCallback
import app.base.MainAdCallback
import app.base.InterstitialAdCallback
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import app.widget.updateAllWidgetsJob
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The home screen: hosts the home, files, tools and settings tabs, and on a first run the
 * first-loading page. Opens the file that Splash resolved from a VIEW/SEND intent.
 */
class MainActivity : BaseLoadFileAndSdHandleEventActivity(), DialogFlagSink {

    enum class Page { HOME, BROWSE, TOOLS, SETTINGS }

    enum class Tab { HOME, BROWSE, TOOLS, SETTINGS }

    enum class AdSource { DEFAULT, ADMOB, FACEBOOK, LOADING }

    /** Receives the in-app update's download progress for this screen. */
    class DownloadListener(@JvmField val activity: MainActivity)

    /** Receives the in-app update's install state for this screen. */
    class InstallListener(@JvmField val activity: MainActivity)

    @JvmField
    var mode = 0
    var fromPage = 0
    var currentPage = Page.HOME
    val currentIndex: Int get() = currentPage.ordinal
    val selectedTab: Int get() = currentPage.ordinal + 1
    var adSource = AdSource.DEFAULT

    var homeFragment: HomeFragment? = null
    var allFilesFragment: AllFilesFragment? = null
    var toolsFragment: ToolsFragment? = null
    var settingFragment: SettingFragment? = null
    var firstLoadingFragment: FirstLoadingFragment? = null
    val fileFragment: AllFilesFragment? get() = allFilesFragment
    val menuFragment: SettingFragment? get() = settingFragment
    /** The home tab, which also holds the exit prompt. */
    val mainFragment: HomeFragment? get() = homeFragment
    /** Read and cleared when the exit prompt answers (ActionDispatcher case 7). */
    var threeExitDialogShown = false

    var bottomNavigation: View? = null
    var bannerContainer: LinearLayout? = null
    var nativeContainer: LinearLayout? = null
    var bannerHolder: LinearLayout? = null
    var bannerState = 0
    var canShowBanner = true

    val dialogHelper by lazy { MainDialogHelper(this) }
    val updateManager = UpdateManager()
    val downloadNotifier = app.install.DownloadNotifier()
    @JvmField
    val downloadProgress = AtomicInteger(0)
    val uiHandler = Handler(Looper.getMainLooper())

    var activeDialog: Dialog? = null
    var permissionDialog: Dialog? = null
    var guideDialog: Dialog? = null
    var widgetDialog: Dialog? = null
    var recommendDialog: Dialog? = null

    var pendingPermissionAction = 0
    var pendingPermissionCheck = false
    var isRequestingPermission = false
    var isWaitingForPermission = false
    var isPermissionDialogShown = false
    @JvmField
    var requestSource = 0
    var skipRefresh = false
    var skipLoadingDialog = false
    var returnedFromViewer = false
    @JvmField
    var isForeground = false
    var finishOnDismiss = false
    var isAdShowing = false
    var adResultReceived = false
    /** When the last full-screen ad came up; 0 after one failed. */
    var lastAdTime = 0L
    /** The screen finishes to start again (a new language). */
    var restarting = false
    /** The update prompt was left: the start-up dialogs are restored later. */
    var deferredRestore = false
    /** Set while the screen is away when its lists must load again; read on its return. */
    val refreshState: RefreshState? = RefreshState()

    class RefreshState {
        @JvmField var pending = false
    }
    /** Interstitial tries since the last one shown; an ad shown resets it. */
    var adAttempts = 0
    /** Whether a shown interstitial is recorded in PrefStore. */
    var trackAdShown = false
    /** Runs when the interstitial is dismissed. */
    var dismissAction: () -> Unit = {}
    val mainAdCallback by lazy { MainAdCallback(this, false) }
    val interstitialAdCallback by lazy { InterstitialAdCallback(this, false) }
    /** The dialog up while the full-screen ad loads, if the open dialog is that one. */
    val loadingDialog: LoadingDialog? get() = activeDialog as? LoadingDialog
    /** The file list, which hears when the full-screen ad came up. */
    val listFragment: AllFilesFragment? get() = allFilesFragment
    var shortcutHelper: ShortcutHelper? = null
    var onboardingDialog: OnboardingDialog? = null
    /** While set, the start-up queue shows no update prompt. */
    var isDialogLocked = false

    private var pageViews: List<TextView> = emptyList()
    /** The tabs added to the content frame, shown one at a time. */
    private val addedPages = mutableSetOf<Fragment>()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        bottomNavigation = findViewById(R.id.ll_bottom_navigation)
        bannerContainer = findViewById(R.id.ll_banner_container)
        nativeContainer = findViewById(R.id.ll_native_container)
        bannerHolder = findViewById(R.id.ll_banner_holder)
        pageViews = listOf(
            findViewById(R.id.tv_tab_home),
            findViewById(R.id.tv_tab_browse),
            findViewById(R.id.tv_tab_tools),
            findViewById(R.id.tv_tab_settings)
        )
        pageViews.forEachIndexed { index, view ->
            view.setOnClickListener { switchPage(Page.values()[index], true) }
        }
    }

    override fun initData() {
        mode = intent?.getIntExtra(EXTRA_MODE, 0) ?: 0
        fromPage = mode
        if (AppConfig.isNewUser && mode != 100) {
            AppConfig.isNewUser = false
            showFirstLoading()
        } else {
            switchPage(Page.HOME, false)
            requestMainAd()
        }
        openResolvedFile()
        checkForUpdate()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        mode = intent?.getIntExtra(EXTRA_MODE, 0) ?: 0
        if (mode == 100) switchPage(Page.HOME, false)
        openResolvedFile()
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
        refreshState?.let {
            if (it.pending) {
                it.pending = false
                refreshContent()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    /** Opens the file that Splash resolved from an outside app's VIEW/SEND intent. */
    private fun openResolvedFile() {
        // a handed address whose file was not found comes with no task: openResolvedFile tells so
        val task = AppConfig.downloadTask
        if (task == null && intent?.getStringExtra(EXTRA_URI) == null) return
        intent?.removeExtra(EXTRA_URI)
        AppConfig.downloadTask = null
        launch(Dispatchers.Main) {
            ProcessFileUtil.openResolvedFile(this@MainActivity, task, 1, true)
        }
    }

    /** Asks Play for an update: one already downloaded is shown (callback type 2), one offered is started (type 0). */
    private fun checkForUpdate() {
        updateManager.getAppUpdateManager(this)
        updateManager.checkForUpdate(this) { info ->
            if (info != null && UpdateManager.isUpdateDownloaded(info)) MainActivityCallback(this, 2).invoke(info)
            else MainActivityCallback(this, 0).invoke(info != null && UpdateManager.isUpdateAvailable(info))
        }
    }

    /** Asks for the main screen's full-screen ad; [MainAdCallback] and [InterstitialAdCallback] hear it shown and dismissed. Without one ready the screen goes on. */
    private fun requestMainAd() {
        val ad = MainAdLoader.getInstance(this)
        ad.addListener(mainAdCallback)
        ad.addListener(interstitialAdCallback)
        adAttempts++
        if (ad.canShowAd(this)) ad.showAd3(this)
    }

    private fun showFirstLoading() {
        val fragment = firstLoadingFragment ?: FirstLoadingFragment().also { firstLoadingFragment = it }
        bottomNavigation?.visibility = View.GONE
        supportFragmentManager.beginTransaction().replace(R.id.fl_main_content, fragment).commitAllowingStateLoss()
    }

    fun switchPage(page: Page, fromUser: Boolean) {
        val fragment: Fragment = when (page) {
            Page.HOME -> homeFragment ?: HomeFragment().also { homeFragment = it }
            Page.BROWSE -> allFilesFragment ?: AllFilesFragment().also { allFilesFragment = it }
            Page.TOOLS -> toolsFragment ?: ToolsFragment().also { toolsFragment = it }
            Page.SETTINGS -> settingFragment ?: SettingFragment().also { settingFragment = it }
        }
        currentPage = page
        bottomNavigation?.visibility = View.VISIBLE
        pageViews.forEachIndexed { index, view -> view.isSelected = index == page.ordinal }
        // tabs are added once, then shown and hidden (BaseFragment.onHiddenChanged): their views are kept
        val transaction = supportFragmentManager.beginTransaction()
        firstLoadingFragment?.let { transaction.remove(it) }
        // also the tabs that the fragment manager restored with a recreated screen
        (addedPages + supportFragmentManager.fragments)
            .filter { it !== fragment && it !== firstLoadingFragment && it.id == R.id.fl_main_content }
            .forEach { transaction.hide(it) }
        if (addedPages.add(fragment)) transaction.add(R.id.fl_main_content, fragment) else transaction.show(fragment)
        transaction.commitAllowingStateLoss()
    }

    fun selectTab(tab: Tab) = switchPage(Page.values()[tab.ordinal], true)

    fun navigateTo(page: Page) = switchPage(page, true)

    /** The main feature dialog's first choice: back to the home tab. */
    fun onPrimaryOptionSelected() = switchPage(Page.HOME, true)

    fun currentPageName(): String = currentPage.name.lowercase()

    /** Ends the first-run loading page and shows the home tab. */
    fun onFirstLoadingDone() {
        switchPage(Page.HOME, false)
        firstLoadingFragment = null
    }

    fun requestStoragePermission(source: Int) {
        isRequestingPermission = true
        requestSource = source
        AllFilesFragment.checkStoragePermission(this, source) { isRequestingPermission = false }
    }

    fun checkPendingPermission() {
        pendingPermissionCheck = false
        if (pendingPermissionAction != 0) {
            requestStoragePermission(pendingPermissionAction)
            pendingPermissionAction = 0
        }
    }

    fun replaceDialog(dialog: Dialog?, dismissOld: Boolean, tag: String?) {
        if (dismissOld) activeDialog?.dismiss()
        activeDialog = dialog
    }

    fun showScanningToast() {
        Toast.makeText(this, R.string.main_scanning_files, Toast.LENGTH_SHORT).show()
    }

    fun showSpaceWarning(dialog: Dialog?, availableSpace: String, requireSpace: String) {
        dialog?.dismiss()
        Toast.makeText(this, getString(R.string.main_space_not_enough), Toast.LENGTH_LONG).show()
    }

    fun showNextGuide() {
        dialogHelper.showStartupDialog(false)
    }

    /** Dialog flags: a set flag marks a pending dialog step that MainDialogHelper shows. */
    override fun setFlag(flag: Int, done: Boolean) {
        if (done) dialogHelper.clearFlag(flag, true) else dialogHelper.addFlag(flag)
    }

    fun setWindowFlag(flag: Int, done: Boolean) = setFlag(flag, done)

    override fun setMode(flag: Int) = dialogHelper.addFlag(flag)

    fun updateFlags(flag: Int) = dialogHelper.addFlag(flag)

    /** The settings' theme row: shows the theme picker; the choice goes back to the settings page. */
    fun showPendingState() {
        val fragment = settingFragment ?: return
        val dialog = ThemeDialog(this)
        dialog.callback = ThemeDialog.Callback(fragment)
        dialog.show()
    }

    fun removeFlag(flag: Int) = dialogHelper.clearFlag(flag, true)

    /** A start-up dialog step ended: the pending update prompt may show now. */
    fun refreshDialogState() {
        dialogHelper.tryShowUpdateDialog()
    }

    /** A start-up dialog is showing: its flag stays set until it is dismissed. */
    fun onFlagChanged(flag: Int) = dialogHelper.addFlag(flag)

    fun hasActiveOverlay(): Boolean = activeDialog?.isShowing == true || onboardingDialog?.isShowing == true

    /** The file-access notice was closed: ask for the storage permission. */
    fun onNoticeDismissed() = requestStoragePermission(requestSource)

    fun refreshContent() {
        homeFragment?.let { if (it.isAdded) it.onResume() }
    }

    /** Refreshes the home content once a permission was answered (PdfAnimationTask); both flags ask for a plain refresh. */
    fun refreshUi(reload: Boolean, animate: Boolean) = refreshContent()

    fun refreshState() {
        canShowBanner = true
    }

    fun onRefreshStarted() {
        skipRefresh = false
    }

    fun continueAfterAd(requestCode: Int) {
        isAdShowing = false
        if (requestCode != 0) requestStoragePermission(requestCode)
    }

    fun onSettingsPageReady() {}

    fun onSettingsPageShown() {
        currentPage = Page.SETTINGS
    }

    /** Asks for file access from [source]: the all-files page on Android 11 and up, the storage permission below. */
    fun openPermissionPage(source: Int) {
        AppConfig.permissionSource = source
        requestSource = source
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            platform.ManageStorageLauncher.launch(this)
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(
                this, app.storage2.StoragePermissions.getStoragePermissions(), STORAGE_REQUEST_CODE
            )
        }
    }

    /** Puts a dot on the tools tab while one of its tools is still new to the user. */
    fun updateToolsTabBadge() {
        val tab = pageViews.getOrNull(Page.TOOLS.ordinal) ?: return
        val anyNew = (1..12).any { ToolsFragment.canUseTool(this, it) }
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (anyNew) R.drawable.home_notify_dot else 0, 0)
    }

    fun onToolsPageShown() {
        currentPage = Page.TOOLS
    }

    fun applyAdSource() {}

    fun isNoticeAvailable(): Boolean = false

    /** The file list's selection bar has gone (SwitchAction 6): the bottom navigation shows again; true when it was hidden. */
    fun consumeBack(): Boolean {
        val nav = bottomNavigation ?: return false
        if (nav.visibility == View.VISIBLE) return false
        nav.visibility = View.VISIBLE
        return true
    }

    fun exitSelectionMode() {
        allFilesFragment?.let { if (it.isAdded) onBackPressed() }
    }

    /** Refreshes the home-screen widgets once the app has come up. */
    fun refreshWidgets() {
        launch(Dispatchers.IO) { updateAllWidgetsJob() }
    }

    override fun onBackPressed() {
        if (currentPage != Page.HOME && firstLoadingFragment == null) {
            switchPage(Page.HOME, true)
            return
        }
        super.onBackPressed()
    }

    companion object {
        @JvmField
        val companion: Companion = this

        const val EXTRA_MODE = "main_mode"
        const val EXTRA_URI = "main_uri"
        const val EXTRA_BELOW_ONBOARDING = "main_below_onboarding"
        const val LAUNCH_EXTRA = "main_launch"
        const val STORAGE_REQUEST_CODE = 1001

        /** Opens the home screen; [srcIntent]'s extras ride along, [uri] is the file to open. */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            mode: Int,
            uri: String? = null,
            belowOnboarding: Boolean = false,
            srcIntent: Intent? = null
        ) {
            val intent = Intent(context, MainActivity::class.java)
            if (srcIntent != null) srcIntent.extras?.let { intent.putExtras(it) }
            intent.putExtra(EXTRA_MODE, mode)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_BELOW_ONBOARDING, belowOnboarding)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (mode == 100 || mode == 9) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, mode: Int, uri: String?, srcIntent: Intent?) =
            start(context, mode, uri, false, srcIntent)

        @JvmStatic
        fun open(context: Context, mode: Int, uri: String?, belowOnboarding: Boolean, srcIntent: Intent?) =
            start(context, mode, uri, belowOnboarding, srcIntent)

        @JvmStatic
        fun startHome(context: Context, mode: Int) = start(context, mode)

        @JvmStatic
        fun openPicker(context: Context, mode: Int) = start(context, mode)

        @JvmStatic
        fun launch(key: String, activity: Activity, mode: Int) {
            val intent = Intent(activity, MainActivity::class.java).putExtra(key, true).putExtra(EXTRA_MODE, mode)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun shouldRefresh(activity: MainActivity): Boolean = activity.isForeground && !activity.skipRefresh

        @JvmStatic
        fun hasLoadingDialog(activity: MainActivity): Boolean = activity.activeDialog?.isShowing == true

        @JvmStatic
        fun afterInterstitialClosed(activity: MainActivity) {
            activity.isAdShowing = false
            activity.canShowBanner = true
        }

        @JvmStatic
        fun handleAdClosed(activity: MainActivity) {
            activity.adResultReceived = true
            afterInterstitialClosed(activity)
        }
    }
}
