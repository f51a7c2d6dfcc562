/*
 * Shows a screen listing files of one type, with pull-to-refresh, swipe-to-delete, a multi-select
 * mode and several ad slots; the type comes from an intent extra. initData checks storage access
 * and builds the adapter. initViews binds and colours the views by list type and starts the first
 * load through ReloadDataCoroutine. onResume re-checks access, resumes ads and, when access first
 * appears, runs a scan animation until dispatch or postRefresh sees the file index finished.
 * selectionMode, isScanning, hasAllFilesAccess and fileList together decide whether refresh, the
 * bottom permission bar and the header buttons show, so the update methods must run again after
 * any of them changes.
 */
package all.documentreader.filereader.office.viewer.pages

import kotlinx.coroutines.Dispatchers
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Job
import adapter.FileListAdapter5
import adapter.SelectableListAdapter
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdDebugHelper
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.refresh.HomeRefreshHeader
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import analytics.EventLogger
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CallbackAdapter
import app.menu.MenuBuilder
import guide.PromoDialogManager
import androidx.appcompat.app.b.DBDataRepo
import app.callbacks.CallbackDispatcher
import app.common.PermissionUtils
import app.core2.AppHelper
import app.dialog.ActionHandler
import app.dialog.CleanupDialog
import app.dialog.ClickDispatcher
import app.dialog.ClickHandler2
import app.dialog.DialogActionListener
import dialog.MoreMenuDialog
import app.dialog.MediationParser
import app.dialog.ProgressDialog
import app.dialog.RenameDialog
import app.dispatch.DispatchTask
import app.dispatch.ImageViews
import app.documents.process.afterRenameFile
import app.documents.process.ImportState
import app.documents.process.ProcessFileUtil
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import app.pages.decor.HeaderItemDecoration
import app.pages.decor.ToastUtils
import app.pages.decor.TopOffsetProvider
import app.storage3.StorageHelper
import app.tasks2.DelayedPostRunnable
import app.tasks2.TaskDispatcher
import app.tasks4.ViewUtils
import app.util.AppUtils
import app.util3.PermissionTracker
import app.util3.RecycleFiles
import app.util3.StatusBarUtils
import app.util3.StoreOpener
import app.viewer.base.ActionRunnable
import app.viewer.base.AddedFileListItemLongClickListener
import app.viewer.base.OneArgAction
import app.viewer.base.UiEventDispatcher
import callback.AdLoadCallback
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import config.AdConfig2
import R.AddedFileListClickListener
import R.AddedFileMenuListener
import app.viewer.base.ZeroArgAction
import fileops.FileOperations
import R.DeferredRemoveRunnable
import filelist.DeleteResultHandler
import filelist.FileOptionsHandler
import filelist.PostedTask
import search.RecycleDoneCallback
import R.ReloadDataCoroutine
import R.RemainFileListCoroutine
import R.StorageSpaceBaseActivity
import kotlin.jvm.internal.Ref
import loadfile.FileRepoState
import menu.PageViewHolder
import model.FileItem
import network.NetworkMonitor
import timer.refresh.Refreshable.RefreshHelper
import unnamed.adjustForLocale
import unnamed.fitTextToLines

class AddedFileListActivity : StorageSpaceBaseActivity(), FileListAdapter5.Listener, RenameDialog.OnRenameListener, DialogActionListener, OnRefreshListener, TopOffsetProvider {
    /**
     * Starts true, is set from the real permission in initData and is restored from saved state.
     * onResume and onRequestPermissionsResult flip it to true once access exists. In onResume,
     * only a false-to-true change triggers the scan animation and the permission logging.
     */
    var hasStorageAccess: Boolean = true
    /**
     * Re-read on every onResume: all-files manager status on API 30 and above, the runtime storage
     * permission below. It drives the adapter's permission tip, the refresh switch and the bottom
     * permission bar.
     */
    var hasAllFilesAccess: Boolean = true
    /**
     * Set when the user is sent to the system access page on API 30 and above. The next onResume
     * that finds access granted logs the permission event once and clears this flag.
     */
    var pendingScan: Boolean = false
    /**
     * Set when the runtime request reports result 1, and cleared as soon as any result for request
     * code 211 arrives.
     */
    var permissionRequested: Boolean = false
    var shortcutHelper: ShortcutHelper? = null
    /**
     * Written only by setSelectionMode, and always before it calls updateRefreshEnabled and
     * updateBottomBarVisibility, which read it.
     */
    var selectionMode: Boolean = false
    var listLoaded: Boolean = false
    /**
     * True from showScanAnimation until hideScanAnimation runs with the animation visible. While
     * true, back presses are ignored and pull-to-refresh stays disabled.
     */
    var isScanning: Boolean = false
    /**
     * Lives only inside one onResume: it is set when PromoDialogManager.pendingShow is consumed,
     * causes the dialog to show, then is reset at the end of the same call.
     */
    var hasPendingRefresh: Boolean = false
    /**
     * Holds the cached flag from the most recent bottom banner load.
     */
    var adapterBannerShown: Boolean = false

    /**
     * Taken from the intent extra, 0 when missing. Type 0 gets its own toolbar tint and refresh
     * header style; the other values only pick colours.
     */
    var listType: Int = 0
    var isPremium: Boolean = false

    @JvmField
    var adapter: SelectableListAdapter? = null

    var menuButton: AppCompatImageView? = null
    var addButton: AppCompatImageView? = null
    var deleteButton: AppCompatImageView? = null
    var selectAllButton: AppCompatImageView? = null
    var titleView: AppCompatTextView? = null
    var rootLayout: ConstraintLayout? = null
    var firstActionLayout: LinearLayout? = null
    var secondActionLayout: LinearLayout? = null
    var labelLeft: AppCompatTextView? = null
    var labelRight: AppCompatTextView? = null
    var iconLeft: AppCompatImageView? = null
    var iconRight: AppCompatImageView? = null
    var headerView: View? = null
    var selectionBar: View? = null
    var selectionPanel: View? = null
    var adContainer: ViewGroup? = null
    var errorView: View? = null
    var emptyContainer: LinearLayout? = null
    var emptyView: View? = null
    var recyclerView: SwipeRecyclerView? = null
    var progressBar: ProgressBar? = null

    var loadingAnimation: LottieAnimationView? = null

    var upgradeView: View? = null

    var bottomActionView: View? = null

    var hintView: View? = null

    var textViewPrimary: AppCompatTextView? = null

    var textViewSecondary: AppCompatTextView? = null

    var textViewTertiary: AppCompatTextView? = null

    var cancelText: AppCompatTextView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var itemDecoration: HeaderItemDecoration? = null

    /**
     * Read by updateEmptyState, setSelectionMode, the swipe menu and the banner check. Entries
     * with type 100 are treated as ad items rather than files.
     */
    @JvmField
    var fileList: ArrayList<FileItem> = ArrayList()
    /**
     * A bitmask of file types whose first open has already been logged in this activity instance,
     * not a selection state; see onFileClick.
     */
    var selectionFlags: Int = 0

    var loadingIcon: AppCompatImageView? = null
    var loadingText: AppCompatTextView? = null
    var loadingContainer: View? = null
    var loadingPanel: View? = null
    var appBarLayout: AppBarLayout? = null
    /**
     * The auto permission-check coroutine. It is cancelled before a new one starts and again when
     * onResume sees access, so at most one is active.
     */
    var scanJob: Job? = null

    /**
     * Both colours are parsed once at construction. fallbackColor tints the toolbar icons only for
     * list type 0 in light mode; defaultTextColor is used in every other case.
     */
    val fallbackColor: Int = Color.parseColor(AppHelper.decodeString("", ""))
    val defaultTextColor: Int = Color.parseColor(AppHelper.decodeString("", ""))
    /**
     * Used for the follow-up tasks posted 3000 ms after the file index is reported finished.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registered in initData and removed in onDestroy. Each time the network becomes available, it
     * re-shows the top native banner in adContainer, unless the activity is destroyed or the
     * container is missing.
     */
    val adCallback = object : NetworkMonitor.Listener {
        override fun onLost() {}
        override fun onAvailable() {
            val activity = this@AddedFileListActivity
            if (!activity.isDestroyed) {
                val group = activity.adContainer
                if (group != null) {
                    FileListTopNativeBannerAd.factory.getInstance(activity).show(activity, group)
                }
            }
        }
    }

    val loadingCallback = object : AdLoadCallback {
        // A cached load hides the error view, and a fresh load shows it.
        override fun onLoaded(cached: Boolean) {
            errorView?.visibility = if (cached) View.GONE else View.VISIBLE
        }

        override fun onShown() {
            errorView?.visibility = View.GONE
        }

        // On failure, the ad container collapses and the error view takes its place.
        override fun onFailed(s: String) {
            AppHelper.decodeString("", "")
            adContainer?.visibility = View.GONE
            errorView?.visibility = View.VISIBLE
        }
    }

    val bannerCallback = object : AdLoadCallback {
        override fun onLoaded(cached: Boolean) {
            // The list is refreshed unless an ad item already sits among the first seven entries
            var hasAdItem = false
            var index = 0
            // At most indices 0 to 6 are checked. With a ten-item list and no type-100 entry, the
            // loop stops after index 6 and a refresh is posted; with a three-item list it checks
            // only 0 to 2.
            while (index < fileList.size) {
                if (fileList[index].type == 100) {
                    hasAdItem = true
                    break
                }
                if (index >= 6) break
                index++
            }
            if (!hasAdItem) {
                recyclerView?.post(DispatchTask(this@AddedFileListActivity, 18))
            }
            EventLogger.logEvent("list_banner", AppHelper.decodeString("", ""))
        }

        // Posts the deferred remove task with the flag true, on the list's message queue.
        override fun onFailed(s: String) {
            AppHelper.decodeString("", "")
            recyclerView?.post(DeferredRemoveRunnable(this@AddedFileListActivity, true, 0))
        }
    }

    /**
     * Added in onResume and removed in onPause, so it only receives loads while the screen is in
     * the foreground.
     */
    val adapterBannerCallback = object : AdLoadCallback {
        override fun onLoaded(cached: Boolean) {
            EventLogger.logEvent("adapter_banner", AppHelper.decodeString("", ""))
            adapterBannerShown = cached
        }
    }

    val swipeMenuCreator = FileSwipeMenuCreator()

    /**
     * Collapses the app bar first so the target row is not hidden under it. Nothing happens once
     * the activity is finishing or destroyed.
     */
    override fun onPositionChanged(position: Int) {
        if (!isDestroyed && !isFinishing) {
            appBarLayout?.setExpanded(false)
            recyclerView?.scrollToPosition(position)
        }
    }

    override fun getLayoutId(): Int = 2131492892

    override fun initData() {
        // Same access test as in onResume: the all-files manager on API 30 and above, the runtime
        // storage permission below.
        hasStorageAccess = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }

        StatusBarUtils.hideSystemBars(this)
        // Paired with removeListener in onDestroy.
        NetworkMonitor.getInstance(this).addListener(adCallback)
        listType = intent.getIntExtra(EXTRA_FILE_TYPE, 0)
        val list = ArrayList<FileItem>()
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        // The adapter starts empty; rows arrive from the reload coroutine started at the end of
        // initViews. The permission tip is shown while access is missing.
        adapter = SelectableListAdapter(this, list, this).apply {
            showPermissionTip = !hasStorageAccess
        }

        EventLogger.logInfo(AppHelper.decodeString("", ""))
        val appInstance = ProApplication.getInstance()
        if (appInstance != null) {
            val aBoolean = appInstance.isNetworkAvailable
            // Observation is skipped when the application instance or its network value is null.
            aBoolean?.observeSafely(this, CallbackDispatcher(MediationParser(this, 4), 7))
        }
    }

    override fun initViews() {
        val statusBarLayout = findViewById<View>(2131298102)
        if (statusBarLayout != null) {
            val params = statusBarLayout.layoutParams as ViewGroup.LayoutParams
            // The status bar spacer takes the real status bar height up to API 34 and collapses to
            // 0 above that.
            val statusBarHeight = if (Build.VERSION.SDK_INT <= 34) StatusBarUtils.getStatusBarHeight(this) else 0
            params.height = statusBarHeight
            statusBarLayout.layoutParams = params
        }

        appBarLayout = findViewById(2131298603)
        rootLayout = findViewById(2131296683)
        titleView = findViewById(2131298418)
        addButton = findViewById(2131297205)
        deleteButton = findViewById(2131297206)
        selectAllButton = findViewById(2131297208)
        selectionBar = findViewById(2131296672)
        headerView = findViewById(2131297108)
        firstActionLayout = findViewById(2131297536)
        secondActionLayout = findViewById(2131297422)
        labelLeft = findViewById(2131298512)
        labelRight = findViewById(2131298342)
        iconLeft = findViewById(2131297243)
        iconRight = findViewById(2131297130)
        errorView = findViewById(2131298196)
        adContainer = findViewById(2131298192)
        emptyContainer = findViewById(2131297372)
        findViewById<LottieAnimationView>(2131297597)
        refreshLayout = findViewById(2131298117)
        emptyView = findViewById(2131296630)
        recyclerView = findViewById(2131297802)
        progressBar = findViewById(2131297766)
        menuButton = findViewById(2131297114)
        selectionPanel = findViewById(2131298630)

        // Masks uiMode with UI_MODE_NIGHT_MASK (0x30) and compares with UI_MODE_NIGHT_YES (32).
        val isNightMode = (resources.configuration.uiMode and 0x30) == 32

        // Colour of the toolbar and status bar for each list type
        val tone = when (listType) {
            0 -> 2131034833
            1 -> 2131034679
            2 -> 2131034834
            3 -> 2131034492
            4 -> 2131034686
            5 -> 2131034827
            6 -> 2131034550
            else -> 2131034150
        }

        // Matches tone for types 1 to 6. For type 0 the progress bar falls to the default colour,
        // while the bars keep the type-0 colour.
        val progressTone = when (listType) {
            1 -> 2131034679
            2 -> 2131034834
            3 -> 2131034492
            4 -> 2131034686
            5 -> 2131034827
            6 -> 2131034550
            else -> 2131034150
        }

        // In night mode both branches use the same night status bar colour. Only type 0 asks for
        // light status bar appearance, and only in light mode; every other type passes false.
        if (listType == 0) {
            val statusBarToolbarColor = if (!isNightMode) tone else 2131034381
            StatusBarUtils.setBarColorAndAppearance(
                this,
                ContextCompat.getColor(this, statusBarToolbarColor),
                !isNightMode
            )

            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    if (isNightMode) 2131034426 else tone
                )
            )

            progressBar?.indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(this, progressTone)
            )

            // For type 0, icons and title use fallbackColor in light mode and defaultTextColor in
            // night mode.
            val iconTintColor = if (isNightMode) defaultTextColor else fallbackColor

            val iconTintList = ColorStateList.valueOf(iconTintColor)
            menuButton?.let { ImageViews.setTint(it, iconTintList) }
            addButton?.let { ImageViews.setTint(it, iconTintList) }
            deleteButton?.let { ImageViews.setTint(it, iconTintList) }
            selectAllButton?.let { ImageViews.setTint(it, iconTintList) }
            titleView?.setTextColor(iconTintColor)

        } else {
            val statusBarToolbarColor = if (!isNightMode) tone else 2131034381
            StatusBarUtils.setBarColorAndAppearance(
                this,
                ContextCompat.getColor(this, statusBarToolbarColor),
                false
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    if (isNightMode) 2131034426 else tone
                )
            )

            progressBar?.indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(this, progressTone)
            )

            // Every other list type tints icons and title with defaultTextColor whatever the night
            // mode.
            val iconTint = ColorStateList.valueOf(defaultTextColor)
            menuButton?.let { ImageViews.setTint(it, iconTint) }
            addButton?.let { ImageViews.setTint(it, iconTint) }
            deleteButton?.let { ImageViews.setTint(it, iconTint) }
            selectAllButton?.let { ImageViews.setTint(it, iconTint) }
            titleView?.setTextColor(defaultTextColor)
        }

        // Type 0 gets header style 1; every other type gets style 0.
        if (listType == 0) {
            refreshLayout?.setRefreshHeader(HomeRefreshHeader(this, 1))
        } else {
            refreshLayout?.setRefreshHeader(HomeRefreshHeader(this, 0))
        }

        // The activity itself handles pulls; see onRefresh.
        refreshLayout?.setOnRefreshListener(this)

        menuButton?.setOnClickListener(AddedFileListClickListener(this, 0))

        // The add button and the first action layout use throttled clicks, 600 ms and 2000 ms, so
        // rapid repeat taps are dropped.
        addButton?.let { ViewUtils.setThrottledClick(it, 600L, UiEventDispatcher(this, 8)) }
        deleteButton?.setOnClickListener(ClickDispatcher(this, 14))
        selectAllButton?.setOnClickListener(ClickHandler2(this, 11))
        firstActionLayout?.let { ViewUtils.setThrottledClick(it, 2000L, ActionHandler(this, 1)) }
        secondActionLayout?.setOnClickListener(AddedFileListClickListener(this, 1))

        val decoration = HeaderItemDecoration(this)
        itemDecoration = decoration

        recyclerView?.addItemDecoration(decoration)
        recyclerView?.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView?.setOnItemMenuClickListener(PageViewHolder(this, 5))
        // The swipe delete menu starts disabled even though a creator is installed.
        recyclerView?.setSwipeItemMenuEnabled(false)
        recyclerView?.setOnItemLongClickListener(AddedFileListItemLongClickListener(this, 6))
        recyclerView?.setOnItemClickListener(CallbackAdapter(this, 7))
        recyclerView?.addOnScrollListener(ScrollListener())

        // The layout manager is set before the adapter, and the adapter is attached to the list
        // only after both.
        recyclerView?.setLayoutManager(
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        )

        recyclerView?.setAdapter(adapter)

        recyclerView?.let { adapter?.attachToRecyclerView(it) }

        bottomActionView = findViewById(2131297678)
        cancelText = findViewById(2131297679)
        hintView = findViewById(2131297503)
        upgradeView = findViewById(2131296658)
        textViewPrimary = findViewById(2131298458)
        textViewSecondary = findViewById(2131298457)
        textViewTertiary = findViewById(2131298436)

        // On screens narrower than 340 per AppUtils, the three promo texts are fitted to a line
        // limit and the third is given a maximum width. Wider screens only get the locale
        // adjustment.
        if (AppUtils.isSmallerThanWidth(340, this)) {
            textViewPrimary?.let {
                fitTextToLines(it, this, 2131100606, 2131100651)
            }
            textViewSecondary?.let {
                fitTextToLines(it, this, 2131100603, 2131100651)
            }
            textViewTertiary?.let {
                fitTextToLines(it, this, 2131100605, 2131100651)
            }
            textViewTertiary?.let { tertiary ->
                val constraintLayout = tertiary.layoutParams as ConstraintLayout.LayoutParams
                constraintLayout.matchConstraintMaxWidth = resources.getDimensionPixelSize(2131100382)
                tertiary.layoutParams = constraintLayout
            }
        } else {
            textViewPrimary?.let {
                it.adjustForLocale(this)
            }
            textViewSecondary?.let {
                it.adjustForLocale(this)
            }
            textViewTertiary?.let {
                it.adjustForLocale(this)
            }
        }

        // Both the cancel text and the third promo text act as entry points: one to the permission
        // request, the other to the menu-button handler.
        cancelText?.setOnClickListener { requestStoragePermission() }
        textViewTertiary?.setOnClickListener(AddedFileListClickListener(this, 0))

        // Read once here: non-premium users see the hint view, premium users the upgrade view. The
        // header view is hidden in night mode.
        isPremium = AdConfig2.provider.getInstance().isPremium()
        hintView?.visibility = if (!isPremium) View.VISIBLE else View.GONE
        upgradeView?.visibility = if (isPremium) View.VISIBLE else View.GONE
        headerView?.visibility =
            if ((resources.configuration.uiMode and 0x30) != 32) View.VISIBLE else View.GONE

        loadingContainer = findViewById(2131297942)
        loadingIcon = findViewById(2131297943)
        loadingText = findViewById(2131297944)
        loadingAnimation = findViewById(2131297941)

        loadingPanel = findViewById(2131297463)

        // For premium users, the loading area loses its width cap, margins and original
        // background. Any layout-params cast failure is swallowed so the screen still opens.
        if (AdConfig2.provider.getInstance().isPremium()) {
            try {
                loadingContainer?.let { container ->
                    val paramsPro = container.layoutParams as ConstraintLayout.LayoutParams
                    paramsPro.matchConstraintMaxWidth = 0
                    container.layoutParams = paramsPro
                }

                loadingPanel?.let { panel ->
                    val panelParams = panel.layoutParams
                    (panelParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                    panel.layoutParams = panelParams
                    val paddingHorizontal = panel.resources.getDimensionPixelSize(2131100208)
                    val paddingVertical = panel.resources.getDimensionPixelSize(2131100170)
                    panel.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                    panel.setBackgroundResource(2131034366)
                }
            } catch (_: Throwable) {}
        }

        // Paired with removeListener and release in onDestroy.
        FileListNativeBannerAd.factory.getInstance(this).addListener(bannerCallback)
        // Runs the non-selection branch to set the initial title, buttons and bottom bar, and
        // posts the isInitial refresh task.
        setSelectionMode(false, true)
        // Starts the first data load; postRefresh later reloads the same way.
        AppHelper.startCoroutine(this, null, { ReloadDataCoroutine(this@AddedFileListActivity).invoke(this) }, 3)
    }

    /**
     * The progress value is ignored; only a finished index matters. The scan UI is hidden before
     * postRefresh, so postRefresh's own finished-scan branch does not fire a second time here.
     */
    override fun dispatch(progress: Int) {
        if (FileRepoState.provider.getInstance(this).isIndexFinished()) {
            refreshLayout?.finishRefresh()
            hideScanAnimation()
            updateRefreshEnabled()
            mainHandler.postDelayed(ActionRunnable(this, 16), 3000L)
            postRefresh()
        }
    }

    /**
     * The ad resumes and the bottom banner listener are undone in onPause.
     */
    @SuppressLint("MissingSuperCall", "NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        AdDebugHelper.showAdDebugInfo(this)

        refreshLayout?.finishRefresh()

        FileListTopNativeBannerAd.factory.getInstance(this).resume()
        FileListNativeBannerAd.factory.getInstance(this).resume()
        BottomBannerAd.factory.getInstance(this).resume()
        BottomBannerAd.factory.getInstance(this).addListener(adapterBannerCallback)

        // These tasks are posted so they run after the views have been laid out.
        emptyContainer?.post(DelayedPostRunnable(this, 9))

        // Skipped in selection mode so the selected rows are not disturbed.
        if (!selectionMode) {
            recyclerView?.post(DispatchTask(this, 18))
        }

        adContainer?.post(PostedTask(this, 0))

        hasAllFilesAccess = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }

        adapter?.showPermissionTip = !hasAllFilesAccess

        updateRefreshEnabled()
        updateBottomBarVisibility()

        // Once access exists, the polling job is no longer needed. The scan and permission logging
        // below run only when the earlier state said access was missing.
        if (hasAllFilesAccess) {
            scanJob?.cancel(null)

            if (!hasStorageAccess) {
                hasStorageAccess = true

                // ensureQ is called only if PrefStore reports it has not started.
                if (!PrefStore.provider.getInstance(this).hasStarted()) {
                    PrefStore.provider.getInstance(this).ensureQ()
                }

                if (pendingScan) {
                    pendingScan = false
                    EventLogger.logPermission(
                        AppHelper.decodeString("", "") +
                            (if (AppConfig.isNewUser) {
                                AppHelper.decodeString("", "")
                            } else {
                                AppHelper.decodeString("", "")
                            })
                    )
                }

                showScanAnimation()
                updateRefreshEnabled()

                NotificationTracker.recordPerNotification(2, this, isPremium)
            }

            // Reported on every resume that has access, not only the first.
            PermissionTracker.reportPermissionDone(this@AddedFileListActivity)
        }

        adapter?.resetAnimations()

        // The pending promo flag is consumed once. hasPendingRefresh is cleared at the end of this
        // call, so the dialog shows only on this resume.
        if (PromoDialogManager.pendingShow) {
            PromoDialogManager.pendingShow = false
            hasPendingRefresh = true
        }
        if (hasPendingRefresh) {
            PromoDialogManager.show(this)
        }

        hasPendingRefresh = false
    }

    override fun onBackPressed() {
        // Back is ignored while the scan animation runs.
        if (isScanning) return

        val listAdapter = adapter
        // In selection mode, back clears the selection and leaves selection mode instead of
        // closing the screen.
        if (listAdapter != null && listAdapter.isSelectionMode) {
            listAdapter.selectSingleFile(null, false)
            setSelectionMode(false, true)
            return
        }

        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system bars are hidden again on each focus change because dialogs and other windows
        // can bring them back.
        StatusBarUtils.hideSystemBars(this)
    }

    /**
     * Undoes the listener registrations made in initData and initViews and frees both native ad
     * slots.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileListNativeBannerAd.factory.getInstance(this).removeListener(bannerCallback)
        NetworkMonitor.getInstance(this).removeListener(adCallback)

        FileListNativeBannerAd.factory.getInstance(this).release(this)
        FileListTopNativeBannerAd.factory.getInstance(this).destroy(this)
    }

    override fun onPause() {
        super.onPause()
        FileListNativeBannerAd.factory.getInstance(this).pause()
        FileListTopNativeBannerAd.factory.getInstance(this).pause()
        BottomBannerAd.factory.getInstance(this).pause()
        // Paired with addListener in onResume.
        BottomBannerAd.factory.getInstance(this).removeListener(adapterBannerCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.apply {
            // Only this one flag survives recreation; on restore it defaults to true when missing.
            putBoolean(STATE_HAS_STORAGE_ACCESS, hasStorageAccess)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        hasStorageAccess = savedInstanceState.getBoolean(STATE_HAS_STORAGE_ACCESS, true)
    }

    fun showScanAnimation() {
        // isScanning is set before the UI so back and refresh are blocked even if the animation
        // fails to load. A failed animation load is swallowed and leaves the container and text
        // visible.
        isScanning = true
        loadingContainer?.visibility = View.VISIBLE
        loadingAnimation?.visibility = View.VISIBLE

        try {
            loadingAnimation?.setAnimation(AppHelper.decodeString("", ""))
            loadingAnimation?.playAnimation()
        } catch (_: Throwable) {
        }

        loadingIcon?.visibility = View.GONE
        loadingText?.text = getString(2131755507)
    }

    fun hideScanAnimation() {
        // Acts only while the animation view is visible, so repeated calls after the first do
        // nothing.
        if (loadingAnimation?.visibility == View.VISIBLE) {
            isScanning = false
            loadingAnimation?.visibility = View.GONE
            loadingIcon?.visibility = View.VISIBLE
            loadingText?.text = getString(2131755504)
        }
    }

    /**
     * Recycles the given files off the main thread while StorageHelper.dirsChecked is held true.
     * If nothing was recycled, a failure toast shows and the list is left as it was. Otherwise the
     * adapter leaves selection mode, the remaining files are computed on IO from a copy of the
     * adapter list, and the adapter's files are replaced. After that the header, empty state and
     * success toast are updated.
     */
    override fun onFilesChanged(
        dialog: CleanupDialog,
        updatedFiles: List<FileItem>
    ) {
        AppHelper.startCoroutine(this, null, {
            val activity = this@AddedFileListActivity
            StorageHelper.dirsChecked = true
            ImportState.markChanged()
            val recycled: List<FileItem> =
                AppHelper.withCoroutineContext(Dispatchers.IO) { RecycleFiles(activity, updatedFiles) }
            StorageHelper.dirsChecked = false
            dialog.dismissAfterDelay()
            if (recycled.isEmpty()) {
                ToastUtils.showRecycleFailed(true, activity)
                return@startCoroutine
            }
            activity.adapter?.isSelectionMode = false
            // Copied so the IO computation works on a snapshot rather than the adapter's live
            // list.
            val files = ArrayList(activity.adapter?.files ?: ArrayList())
            val remaining: ArrayList<FileItem> =
                AppHelper.withCoroutineContext(Dispatchers.IO) { RemainFileListCoroutine(files, recycled).getRemainFileList() }
            activity.adapter?.replaceFiles(remaining)
            activity.setSelectionMode(false, false)
            activity.updateEmptyState()
            EventLogger.logResult(
                AppHelper.decodeString("", "") + dialog.getMessage() + AppHelper.decodeString("", "")
            )
            ToastUtils.showRecycledToast(activity, true, RecycleDoneCallback(0, dialog, activity))
        }, 3)
    }

    override fun onFileSelected(item: FileItem) {
        NotificationTracker.logEventFile(23, item.type)

        // The last flag passed to the menu builder is true when the item's path is not a default
        // file per FileManagerRepo.
        val dialog = MoreMenuDialog.create(
            this,
            23,
            MenuBuilder.buildPopupMenu(this, 1, item, !FileManagerRepo.isDefaultFile(item.path)),
            item, FileOptionsHandler(this)
        )
        dialog.show()
    }

    /**
     * Marks the favourite, recent, home and search pages for refresh before changing the database.
     * Items with favoriteId above 0 go through addFavoriteFile, others through removeFavoriteFile.
     * Each toast is placed below the app bar plus a fixed spacing, or at the spacing alone if the
     * bar is missing.
     */
    override fun onItemAction(index: Int, item: FileItem) {
        ImportState.refreshFavorite = true
        ImportState.refreshRecent = true
        ImportState.refreshHome = true
        ImportState.refreshSearch = true

        if (item.favoriteId > 0) {
            NotificationTracker.fch(23, item.type)
            ToastUtils.showTopToast((appBarLayout?.height ?: 0) + resources.getDimensionPixelSize(2131100146), this)
            DBDataRepo.getInstance(this).addFavoriteFile(item)
        } else {
            NotificationTracker.fs(23, item.type)
            ToastUtils.showTopTextToast(
                (appBarLayout?.height ?: 0) + resources.getDimensionPixelSize(2131100146), this
            )
            DBDataRepo.getInstance(this).removeFavoriteFile(item)
        }
    }

    override fun onDialogDismissed(
        dialog: Dialog,
        confirmed: Boolean,
        payload: String
    ) {
        replaceDialog(dialog, confirmed, payload)
    }

    /**
     * Falls back to a fixed dimension when the app bar is null, then adds the same spacing as the
     * toasts.
     */
    override fun getTopOffset(): Int {
        return (appBarLayout?.height ?: resources.getDimensionPixelSize(2131100149)) +
            resources.getDimensionPixelSize(2131100146)
    }

    /**
     * Always reloads the list. If a scan is running and the index is finished, it also ends the
     * scan UI and posts a follow-up after 3000 ms.
     */
    override fun postRefresh() {
        AppHelper.startCoroutine(this, null, { ReloadDataCoroutine(this@AddedFileListActivity).invoke(this) }, 3)

        if (isScanning && FileRepoState.provider.getInstance(this).isIndexFinished()) {
            refreshLayout?.finishRefresh()
            hideScanAnimation()
            updateRefreshEnabled()
            mainHandler.postDelayed(PostedTask(this, 1), 3000L)
        }
    }

    override fun onNameChanged(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        showSpaceWarning(dialog, availableSpace, requireSpace)
    }

    /**
     * Ignored while an ad is showing. In selection mode it only re-runs setSelectionMode(true,
     * true) to refresh the count, colours and select-all icon. Otherwise the file is opened unless
     * ProcessFileUtil rejects it.
     */
    fun onFileClick(position: Int, item: FileItem) {
        if (AdState.getInstance(this).isShowing()) {
            return
        }
        val listAdapter = adapter
        if (listAdapter != null && listAdapter.isSelectionMode) {
            setSelectionMode(true, true)
        } else {
            if (ProcessFileUtil.checkInvalidFile(this, item)) {
                return
            }
            ProcessFileUtil.openFileAsPdf(this, item, 23)
            // Clears the shared path, index and scroll-lock state after opening a file.
            AppConfig.currentPath = ""
            AppConfig.selectedIndex = -1
            AppConfig.scrollLocked = false
            // One bit per file type, so only the first open of each type is logged
            val typeFlag = when (item.type) {
                1 -> 1
                2 -> 2
                3 -> 4
                4 -> 8
                5 -> 16
                7 -> 32
                else -> 0
            }
            // Example: the first open of a type-3 file maps to flag 4, and 0 becomes 4, so it is
            // logged; a second type-3 open finds 4 and 4 equal to 4 and is skipped. Types mapped
            // to 0 are never logged.
            if (typeFlag > 0) {
                val flags = selectionFlags
                if ((flags and typeFlag) != typeFlag) {
                    selectionFlags = flags or typeFlag
                    EventLogger.logInfo(AppHelper.decodeString("", "") + NotificationTracker.getLabel(item.type))
                    EventLogger.logInfo(AppHelper.decodeString("", ""))
                }
            }
        }
    }

    fun requestStoragePermission() {
        // On API 30 and above, the auto-check coroutine restarts, pendingScan is set for the next
        // onResume, and the system page opens. suppressNextAd is set so returning from that page
        // does not show an ad.
        if (Build.VERSION.SDK_INT >= 30) {
            scanJob?.cancel(null)
            scanJob = AppHelper.startCoroutine(this, null, { AddedFileListAutoPermissionCheck(this@AddedFileListActivity).autoCheckPermission() }, 3)
            pendingScan = true
            StoreOpener.openStorePage(this)
            AdState.getInstance(this).suppressNextAd = true
        } else {
            // Below API 30, the result code decides the step. 1 marks a request in flight. 2
            // repeats the request with the flag false. 3 opens app settings with the auto-check
            // running and the next ad suppressed. Any other code does nothing.
            val result = PermissionUtils.requestStoragePermission(this, 211, true)

            when (result) {
                1 -> permissionRequested = true
                2 -> PermissionUtils.requestStoragePermission(this, 211, false)
                3 -> {
                    scanJob?.cancel(null)
                    scanJob = AppHelper.startCoroutine(this, null, { AddedFileListAutoPermissionCheck(this@AddedFileListActivity).autoCheckPermission() }, 3)
                    PermissionUtils.openAppSettings(this)
                    AdState.getInstance(this).suppressNextAd = true
                }
            }
        }
    }

    /**
     * Based on fileList, not the adapter. The app bar is expanded when the list is empty.
     */
    fun updateEmptyState() {
        if (fileList.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            appBarLayout?.setExpanded(true)
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    fun updateBottomBarVisibility() {
        // Shown only without all-files access, and then only outside selection mode or when the
        // list is empty. Example: no access and selecting among 3 files means hidden; no access
        // and not selecting means shown.
        val shouldShow = !hasAllFilesAccess && (!selectionMode || fileList.isEmpty())

        bottomActionView?.visibility = if (shouldShow) View.VISIBLE else View.GONE

        // The tracker flags are recorded every time this runs with the bar visible, not only on
        // the first show.
        if (bottomActionView?.visibility == View.VISIBLE) {
            NotificationTracker.grantPermissionFlag(this, 1024, AppConfig.initialized)
            NotificationTracker.addNotificationFlag(this, 2, isPremium)
        }
    }

    fun updateRefreshEnabled() {
        // Refresh needs the same conditions as the bottom bar's list check, plus access and no
        // scan in progress.
        val enabled = hasAllFilesAccess && (!selectionMode || fileList.isEmpty()) && !isScanning
        refreshLayout?.setEnableRefresh(enabled)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // In selection mode no reload happens: after 1000 ms the posted task receives the refresh
        // layout. Otherwise RefreshHelper checks storage permission first.
        if (selectionMode) {
            rootLayout?.postDelayed(TaskDispatcher(refreshLayout, 10), 1000L)
        } else {
            RefreshHelper.checkStoragePermission(this, this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 211 is handled, the code requestStoragePermission uses.
        if (requestCode != 211) return

        // The in-flight flag clears even when the request is denied. Only a full grant goes on to
        // set both access flags, hide the bottom bar and start the scan.
        permissionRequested = false
        val hasAllPerms = PermissionUtils.handlePermissionResult(this, permissions, grantResults)

        if (!hasAllPerms) return

        hasAllFilesAccess = true

        NotificationTracker.logItemEvent(this, AppHelper.decodeString("", ""), AppConfig.initialized, false)
        EventLogger.logPermission(
            AppHelper.decodeString("", "") +
                (if (AppConfig.isNewUser) {
                    AppHelper.decodeString("", "")
                } else {
                    AppHelper.decodeString("", "")
                })
        )
        NotificationTracker.recordPerNotification(2, this, isPremium)
        hasStorageAccess = true
        adapter?.showPermissionTip = false
        bottomActionView?.visibility = View.GONE

        if (!PrefStore.provider.getInstance(this).hasStarted()) {
            PrefStore.provider.getInstance(this).ensureQ()
        }
        showScanAnimation()
        updateRefreshEnabled()
    }

    fun setSelectionMode(enabled: Boolean, isInitial: Boolean) {
        // The choose event is logged only on a false-to-true change, and only when the tracker
        // detail is non-empty.
        if (!selectionMode && enabled) {
            val detail = NotificationTracker.getDetail(23)
            if (detail.length > 0) {
                EventLogger.logEvent("choose", AppHelper.decodeString("", "") + detail)
            }
        }

        // selectionMode is written before updateRefreshEnabled so refresh is gated on the new
        // value.
        if (enabled) {
            selectionMode = true
            updateRefreshEnabled()
            selectionBar?.visibility = View.VISIBLE
            // The title shows the selected count. Icons and labels use one colour when nothing is
            // selected and another once any row is.
            val selectedCount = adapter?.countSelected() ?: 0
            titleView?.text = getString(2131756149, selectedCount.toString())
            selectionPanel?.visibility = View.VISIBLE

            val iconColor = if (selectedCount == 0) 2131034408 else 2131034410
            val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, iconColor))

            iconLeft?.let { ImageViews.setTint(it, colorStateList) }
            iconRight?.let { ImageViews.setTint(it, colorStateList) }
            labelLeft?.setTextColor(ContextCompat.getColor(this, iconColor))
            labelRight?.setTextColor(ContextCompat.getColor(this, iconColor))

            selectAllButton?.visibility = View.VISIBLE

            // The select-all icon shows whether every row is currently selected.
            if (adapter?.areAllSelected() == true) {
                selectAllButton?.setImageResource(2131166299)
            } else {
                selectAllButton?.setImageResource(2131166220)
            }

            recyclerView?.post(DeferredRemoveRunnable(this, false, 0))
            adapter?.resetAnimations()
        } else {
            selectionMode = false
            updateRefreshEnabled()
            selectionBar?.visibility = View.GONE
            selectionPanel?.visibility = View.GONE

            // The refresh task is posted only when the caller passes isInitial; file-removal paths
            // pass false.
            if (isInitial) {
                recyclerView?.post(DispatchTask(this, 18))
            }

            titleView?.visibility = View.VISIBLE
            titleView?.text = getString(2131755759)
            selectAllButton?.visibility = View.GONE
        }

        // The add and delete buttons are shown only outside selection mode with a non-empty list.
        if (!fileList.isEmpty() && !enabled) {
            addButton?.visibility = View.VISIBLE
            deleteButton?.visibility = View.VISIBLE
        } else {
            addButton?.visibility = View.GONE
            deleteButton?.visibility = View.GONE
        }

        // The bottom bar depends on selectionMode, so it is updated last.
        updateBottomBarVisibility()
    }

    /**
     * Does nothing if the activity is destroyed. The selected files are removed from a snapshot of
     * the adapter list on IO and the adapter is updated. removedFlag is always set on that path;
     * dirsChecked is cleared only when successFlag is already true.
     */
    suspend fun deleteConfirm(
        selectedFiles: List<FileItem>,
        removedFlag: Ref.BooleanRef,
        successFlag: Ref.BooleanRef
    ) {
        if (isDestroyed) return

        adapter?.isSelectionMode = false

        val files = ArrayList(adapter?.files ?: ArrayList())
        val remaining: ArrayList<FileItem> =
            AppHelper.withCoroutineContext(Dispatchers.IO) { RemainFileListCoroutine(files, selectedFiles).getRemainFileList() }
        adapter?.replaceFiles(remaining)

        setSelectionMode(false, false)
        updateEmptyState()

        removedFlag.element = true
        if (successFlag.element) {
            StorageHelper.dirsChecked = false
        }
    }

    override fun onRename(newName: String, renameFileModel: FileItem) {
        // dirsChecked is set before the rename starts. The callback built below receives the
        // rename result.
        StorageHelper.dirsChecked = true

        val onDismiss = OneArgAction(
            3, this, renameFileModel
        )

        AppHelper.startCoroutine(
            this,
            null,
            {
                afterRenameFile(renameFileModel, this@AddedFileListActivity,
                newName) { onDismiss(it) }
            },
            3
        )
    }

    /**
     * The same two boolean refs go to both callbacks, so the progress action and
     * DeleteResultHandler see each other's writes. deleteKey is passed on unchanged.
     */
    override fun onDeleteAction(dialog: ProgressDialog, deleteKey: Boolean, files: List<FileItem>) {
        StorageHelper.dirsChecked = true

        val removedFlag = Ref.BooleanRef()
        val successFlag = Ref.BooleanRef()

        FileOperations.deleteFiles(
            this, files,
            ZeroArgAction(3, successFlag, removedFlag),
            DeleteResultHandler(deleteKey, dialog, this, removedFlag, successFlag)
        )
    }

    /**
     * A height of -1 is MATCH_PARENT, so the delete item fills the row. The item is added only for
     * positions inside fileList whose entry is not type 100. In a right-to-left locale (direction
     * 1) it goes on the left menu, otherwise on the right.
     */
    inner class FileSwipeMenuCreator : SwipeMenuCreator {
        override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
            val activity = this@AddedFileListActivity
            val deleteItemWidth = activity.resources.getDimensionPixelSize(2131100357)

            val deleteItem = SwipeMenuItem(activity)
            deleteItem.setBackground(ContextCompat.getDrawable(activity, 2131166654))
            deleteItem.setImage(ContextCompat.getDrawable(activity, 2131165928))
            deleteItem.setWidth(deleteItemWidth)
            deleteItem.setHeight(-1)

            if (!activity.fileList.isEmpty() && position <= activity.fileList.size - 1) {
                if (activity.fileList[position].type != 100) {
                    val direction = TextUtils.getLayoutDirectionFromLocale(
                        if (Build.VERSION.SDK_INT >= 24)
                            activity.resources.configuration.locales.get(0)
                        else
                            activity.resources.configuration.locale
                    )

                    if (direction == 1) {
                        leftMenu.addMenuItem(deleteItem)
                    } else {
                        rightMenu.addMenuItem(deleteItem)
                    }
                }
            }
        }
    }

    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    companion object {
        /**
         * The key initData reads the list type from.
         */
        @JvmField
        val EXTRA_FILE_TYPE: String = AppHelper.decodeString("", "")

        /**
         * The key for hasStorageAccess in the saved-state bundle.
         */
        @JvmField
        val STATE_HAS_STORAGE_ACCESS: String = AppHelper.decodeString("", "")

        /**
         * Exposes the companion object itself as a static field for Java callers.
         */
        @JvmField
        val LAUNCHER: Companion = this

        @JvmStatic
        fun start(activity: FragmentActivity, type: Int, clearTop: Boolean) {
            val intent = Intent(activity, AddedFileListActivity::class.java)
            intent.putExtra(AppHelper.decodeString("", ""), type)
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }
    }
}
