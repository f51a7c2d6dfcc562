/*
 * Runs the home screen: a four-column category grid built from sideItems, plus a two-page pager
 * whose pages 10 and 11 are filled by loadFiles in coroutines on the host MainActivity. setupViews
 * wires the views, then calls either refreshOnResume or setupPermissionView depending on live
 * storage access, and then loads both pages. initData builds the category items and attaches their
 * adapter. isTabVisible is flipped by showPermissionLayout and hidePermissionLayout, and it gates
 * pull-to-refresh, the add-file entry and hasPermissionOrPending. Dialog callbacks (rename,
 * recycle, delete, remove recents) do their work and then reload through onDataChanged or
 * loadFiles, with StorageHelper.dirsChecked held true while they run.
 */
package app.filelist.actions

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.adapter.ClickDispatcher
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import app.viewer.base.UiEventDispatcher
import app.debug.ui.ActionClickListener
import app.ui.actions.UiActionHandler
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import app.support.NotificationParams as DialogCallback
import app.core2.AppHelper
import G.BackClickAction
import app.dialog.CleanupDialog
import app.dialog.ProgressDialog
import app.dialog.DualTextPromptDialog
import app.dialog.DialogActionListener
import androidx.lifecycle.Observer
import app.dialog.MainFeatureDialog as RatingDialog
import app.dialog.RenameDialog
import app.dialog.RunnableDispatcher
import app.tasks4.ViewUtils
import tasks.SwitchClickListener
import app.fileloader.FileRepoManager
import timer.refresh.Refreshable
import timer.refresh.TimedFragment
import loadfile.FileRepoState
import app.common.ActionClickListener as AddFileClickListener
import app.common.LocaleUtils
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.ui2.BaseActivity
import app.list.FileSectionAdapter
import app.storage3.StorageHelper
import app.pdf.actions.SwitchAction
import platform.ManageStorageLauncher
import app.documents.process.ImportState
import app.documents.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.process.afterRenameFile
import config.AdConfig2
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdDisplayManager
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListBannerAd
import all.documentreader.filereader.office.viewer.main.loading.LoadingFileGuideLayout
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.refresh.HomeRefreshHeader
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import c3.DelayedAction2
import app.util.ScreenUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import listener.ActionClickListener as ContextClickListener
import ad.core.ItemClickListener
import adapter.StatusAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.menu.MenuItemState
import app.convert.pdf.ImgToPdfCallback
import app.convert.pdf.ActionRunnable
import fileops.FileOperations
import loadfile.LoadFileDataUtil
import app.listeners.SectionsListener
import app.util3.TimeUtils
import app.util3.RecycleFiles
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import androidx.appcompat.app.b.DBDataRepo
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import logging.Logger2
import app.util4.CommonUtils
import model.FileItem
import app.pages.decor.ToastUtils

/**
 * 首页（列表）碎片，负责文件的展示、刷新及操作。
 */
class AllFilesFragment : TimedFragment(), StatusAdapter.SelectionListener, DialogActionListener,
    RenameDialog.OnRenameListener, DualTextPromptDialog.SelectionCallback, OnRefreshListener {

    var tabLayout: TabLayout? = null
    var addFileButton: AppCompatImageView? = null
    var contentView: View? = null
    var emptyView: View? = null
    var gridLayoutManager: GridLayoutManager? = null
    var backButton: AppCompatImageView? = null
    var bottomBar: ConstraintLayout? = null
    var searchButton: AppCompatImageView? = null
    var searchLabel: AppCompatTextView? = null
    var fileAdapter: StatusAdapter? = null
    var pagerAdapter: FileSectionAdapter? = null
    var guideLayout: LoadingFileGuideLayout? = null
    /**
     * Set true once showLoadingAnimation(false) has started the scan animation. onRefresh,
     * refreshOnResume and onDataChanged read it so the animation is started only once and its
     * finished state is only applied after a start.
     */
    @JvmField var hasLoadingAnimation = false
    var isPermissionBeingChecked = false
    /**
     * Counts the onShown calls that got past the resumed-host check. checkPermissionHint only logs
     * once this is above 1, so the first showing never logs.
     */
    var resumeCount = 0
    /**
     * When true, setupViews shows the loading guide, and isGuideShowing reports true even before
     * the guide layout exists.
     */
    var isLoadingGuideNeeded = false
    /**
     * Holds whether the latest onShown or initData saw AppConfig.returningFromExternal. While
     * true, onShown stops before its permission banner and page reload.
     */
    var skipResumeRefresh = false
    /**
     * Page index requested through selectPage before viewPager existed. setupViews applies it once
     * and then clears it.
     */
    var pendingPageIndex: Int? = null
    /**
     * Created on first use in showPermissionDialog and kept, so later calls reuse the same dialog
     * instance.
     */
    var ratingDialog: RatingDialog? = null
    var refreshLayout: SmartRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var viewPager: ViewPager2? = null
    var appBarLayout: AppBarLayout? = null
    var appBarChild: View? = null
    var addFileLayout: ViewGroup? = null
    var countText: AppCompatTextView? = null
    var permissionLayout: View? = null
    var storageHintLayout: View? = null
    var titleText: AppCompatTextView? = null
    var grantAccessLayout: View? = null
    var grantAccessButton: AppCompatTextView? = null
    var noPermissionLayout: View? = null
    var permissionDivider: View? = null
    var sortLabel: AppCompatTextView? = null
    var filterLabel: AppCompatTextView? = null
    var extraLabel: AppCompatTextView? = null
    @JvmField var loadingLayout: View? = null
    var loadingIcon: AppCompatImageView? = null
    var loadingText: AppCompatTextView? = null
    var loadingAnimation: LottieAnimationView? = null
    var bannerLayout: View? = null
    var toolbarLayout: View? = null
    /**
     * Backing list of the category grid. initData clears it and adds seven count items and one
     * storage item, in that order, and StatusAdapter is built over this same list.
     */
    val sideItems = ArrayList<MenuItemState>()
    /**
     * Cached list for page 10. When it is non-empty, loadPendingFiles shows it instead of querying
     * again.
     */
    var selectedFiles = ArrayList<FileItem>()
    /**
     * Cached list for page 11. When it is non-empty, loadPendingFiles shows it instead of querying
     * again.
     */
    var recycledFiles = ArrayList<FileItem>()
    /**
     * Only 10 (recent) and 11 (bookmarked) are handled by loadFiles and loadPendingFiles. onStop
     * stores this value in AppConfig.lastTab.
     */
    var currentTab = 10 // 当前页面类型
    /**
     * False while the full permission layout replaces the list, true otherwise.
     * showPermissionLayout clears it before calling hasPermissionOrPending, so a pending file type
     * counts in that call.
     */
    var isTabVisible = true
    /**
     * Main-thread handler for the delayed actions posted from onShown (400 ms) and onDataChanged
     * (3000 ms).
     */
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Last known storage access. setupViews sets it; refreshOnResume reads the old value and then
     * forces it to true.
     */
    var hasStoragePermission = true
    /**
     * Must be true for checkAddFileLayoutVisible to log its notice event.
     */
    var showAdLayout = true

    /**
     * 打开存储权限设置（Android 11+ 跳转到全部文件访问页）。
     */
    fun openStorageSettings(fragmentActivity: FragmentActivity, fromGrantButton: Boolean) {
        // On SDK 30 and above the all-files-access screen is opened through ManageStorageLauncher;
        // below that, the runtime permission is requested through the host.
        if (Build.VERSION.SDK_INT >= 30) {
            // These two flags are raised before the launch, so they are already set while the user
            // is away in settings.
            ImportState.openedSettings = true
            CommonUtils.skipAppOpenAd = true
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                // Action code 5 marks a request from the grant button, 2 any other caller. If the
                // host is not a MainActivity nothing is launched, but the debug mark and the ad
                // suppression below still run.
                mainActivity.pendingPermissionAction = if (fromGrantButton) 5 else 2
                ManageStorageLauncher.launch(mainActivity)
            }
            DebugSettings.instance.markExternalLaunch(fragmentActivity)
            AdState.getInstance(fragmentActivity).suppressNextAd = true
        } else {
            val mainActivity = activity as? MainActivity
            // Below SDK 30 the grant button passes 5 and other callers pass 3. A non-MainActivity
            // host makes this a no-op.
            mainActivity?.requestStoragePermission(if (fromGrantButton) 5 else 3)
        }
    }

    /**
     * 判断是否需要再次请求权限，需要时记录本次请求。
     */
    fun shouldRequestPermission(context: Context, source: Int, type: Int): Boolean {
        // show is true when the type is available and either source is 0 or the type is already
        // granted. For example, source 0 with an available type gives true even if the type was
        // never granted.
        val show = (source == 0 || FileManagerRepo.getInstance(context).isGrantedFor(type)) &&
            FileManagerRepo.getInstance(context).isAvailable(type)
        // The type is only enabled when permission was not denied forever. The return value is
        // show either way.
        if (show && !PrefStore.get(context).isDeniedForever()) {
            FileManagerRepo.getInstance(context).enableType(type)
        }
        return show
    }

    /**
     * 当前页面加载完成后按文件数量展示底部广告。
     */
    fun showBannerIfNeeded(files: ArrayList<FileItem>, tab: Int) {
        val mainActivity = activity as? MainActivity
        // Only the page currently shown may trigger the banner, so a loadFiles pass over both
        // pages attempts it at most once. canShowBanner gates repeats.
        if (mainActivity != null && mainActivity.canShowBanner && currentTab == tab) {
            // Mode 2 when the page has two or more files, mode 1 for zero or one file. Mode 2 is
            // passed to tryNativeBanner as true.
            val mode = if (files.size > 1) 2 else 1
            // If either container is missing, canShowBanner stays true, so a later load can try
            // again.
            if (mainActivity.bannerContainer != null && mainActivity.nativeContainer != null) {
                // Cleared before the attempt, so a second page load does not retry. onShown and
                // onAdShown set it true again.
                mainActivity.canShowBanner = false
                val prefix = AppHelper.decodeString("", "")
                val suffix = if (mode == 2) {
                    AppHelper.decodeString("", "")
                } else {
                    AppHelper.decodeString("", "")
                }
                Logger2.log(prefix + suffix)
                AdDisplayManager.registerListeners(mainActivity)
                val shown = AdDisplayManager.tryNativeBanner(
                    mainActivity,
                    mainActivity.bannerContainer!!,
                    mainActivity.nativeContainer!!,
                    mode == 2
                )
                // bannerState records the outcome: 2 when tryNativeBanner reported success, 1 when
                // it did not.
                mainActivity.bannerState = if (shown) 2 else 1
            }
        }
    }

    fun updateAddButton() {
        val adapter = pagerAdapter
        // Shown only when the pager adapter exists and the current section has files. INVISIBLE,
        // not GONE, keeps the button's space in the toolbar.
        if (adapter != null && !adapter.isSectionEmpty(currentTab)) {
            addFileButton?.visibility = View.VISIBLE
        } else {
            addFileButton?.visibility = View.INVISIBLE
        }
    }

    /** The top bar's search icon (UiActionHandler case 21): opens the file search. */
    fun onMenuIconClick() {
        activity?.let { FileSearchActivity.start(it) }
    }

    /** After a change elsewhere (a dialog's result): load the files again and redraw the lists. */
    fun reloadData() = loadFiles()

    fun refreshViews() {
        // Re-runs the live permission check first, then redraws every cell of the category grid.
        updatePermissionState()
        fileAdapter?.notifyDataSetChanged()
    }

    fun refreshOnResume() {
        val fragmentActivity = activity ?: return
        // The old value decides the branch below, because the field is forced to true right after.
        // It is false when setupViews last saw no permission.
        val hadPermission = hasStoragePermission
        hasStoragePermission = true
        // The full permission layout is hidden before any loading, which also sets isTabVisible
        // back to true.
        hidePermissionLayout()
        // While the repository is still loading, only the data reload runs and no new scan is
        // started.
        if (FileRepoState.get(fragmentActivity).isLoading.get()) {
            onDataChanged()
        } else {
            val layout = refreshLayout
            if (layout != null) {
                // With permission already known, pending data is reloaded when a request is in
                // progress, and then the same path as a manual pull-to-refresh runs.
                if (hadPermission) {
                    if (hasPermissionOrPending(fragmentActivity)) {
                        onDataChanged()
                    }
                    onRefresh(layout)
                } else {
                    val current = activity
                    if (current != null) {
                        // Permission was just gained. The scan animation starts unless a load is
                        // running, the animation has already started, or no scan was ever recorded
                        // as started.
                        if (!FileRepoState.get(current).isLoading.get() && !hasLoadingAnimation &&
                            PrefStore.get(current).isScanStarted()
                        ) {
                            showLoadingAnimation(false)
                            updateRefreshEnabled()
                            val adapter = fileAdapter
                            if (adapter != null) {
                                // animating makes onItemSelected answer clicks with a scanning
                                // toast. The payload range update redraws every category cell.
                                adapter.animating = true
                                adapter.notifyItemRangeChanged(0, adapter.items.size, AppHelper.decodeString("", ""))
                            }
                        }
                        pagerAdapter?.setEditMode(false)
                        // The storage scan runs in the host's coroutine scope. It is skipped when
                        // the repository has no cache or the host is not a BaseActivity.
                        FileRepoManager.getInstance().cache?.let { repo -> (current as? BaseActivity)?.launch { repo.scanStorage(null) } }
                    }
                }
            }
        }
    }

    /**
     * 生成文件数量文案，取不到上下文或格式化失败时退回简单拼接。
     */
    fun formatFileCount(count: Int): String {
        // Picks the singular resource only for exactly 1. For example, 0 and 5 both use the plural
        // resource, which is why initData's formatFileCount(0) placeholders are plural.
        try {
            val context: Context? = activity
            if (context != null) {
                if (count == 1) {
                    val number = String.format(
                        if (Build.VERSION.SDK_INT >= 24) {
                            // SDK 24 and above reads the first entry of the configuration locale
                            // list; older versions read the single configuration locale.
                            context.resources.configuration.locales.get(0)
                        } else {
                            context.resources.configuration.locale
                        },
                        AppHelper.decodeString("", ""),
                        count
                    )
                    return context.getString(2131755951, number)
                }
                val number = String.format(
                    if (Build.VERSION.SDK_INT >= 24) {
                        context.resources.configuration.locales.get(0)
                    } else {
                        context.resources.configuration.locale
                    },
                    AppHelper.decodeString("", ""),
                    count
                )
                return context.getString(2131755952, number)
            }
        } catch (error: Throwable) {
            ErrorLogger.log(error, AppHelper.decodeString("", ""))
        }
        // Also reached when the fragment has no activity, so the count text is never empty of the
        // number.
        return if (count == 1) {
            count.toString() + AppHelper.decodeString("", "")
        } else {
            count.toString() + AppHelper.decodeString("", "")
        }
    }

    override fun onConfirmed(removeFileModelList: ArrayList<FileItem>) {
        // Nothing is removed unless the host is a BaseActivity.
        val baseActivity = activity as? BaseActivity ?: return
        CommonUtils.logFileMore(AppHelper.decodeString("", ""))
        val iterator = removeFileModelList.iterator()
        // Each item's recentId is reset to 0 before the database removal, so the in-memory models
        // no longer carry a recent entry.
        while (iterator.hasNext()) {
            iterator.next().recentId = 0L
        }
        DBDataRepo.getInstance(baseActivity).removeRecentFile(removeFileModelList)
        // Only page 10 is reloaded, because only the recent list changes.
        loadFiles(10)
    }

    fun postViewUpdate() {
        // The same flag object is shared with SwitchAction, so whatever it writes is visible
        // through this reference.
        val flag = kotlin.jvm.internal.Ref.BooleanRef()
        val view: View? = bottomBar
        if (view != null) {
            val action = SwitchAction(6, this, flag)
            // Posting to bottomBar defers the work until after the view's pending queue. Nothing
            // is posted when bottomBar is null.
            view.post(RunnableDispatcher(7, view, action))
        }
    }

    override fun onRename(newName: String, renameFileModel: FileItem) {
        val baseActivity = activity as? BaseActivity ?: return
        // dirsChecked stays true for the whole rename. The callback clears it whether or not the
        // rename succeeded.
        StorageHelper.dirsChecked = true
        val callback: (Boolean) -> Unit = { success ->
            if (success) pagerAdapter?.updateFileModel(null, renameFileModel)
            ToastUtils.showResultToast(baseActivity, success, true)
            StorageHelper.dirsChecked = false
        }
        // The rename runs in the host's coroutine scope and reports through callback.
        baseActivity.launch(block = { afterRenameFile(baseActivity, renameFileModel, newName, callback) })
    }

    fun isGuideShowing(): Boolean {
        // True when a guide is still requested, even before guideLayout is created, or when the
        // guide is on screen.
        if (!isLoadingGuideNeeded) {
            val layout = guideLayout
            if (layout == null || !layout.isShowing) {
                return false
            }
        }
        return true
    }

    fun checkPermissionHint() {
        val baseActivity = activity as? BaseActivity
        if (baseActivity is MainActivity) {
            val helper = baseActivity.dialogHelper
            val noDialog = if (helper != null) !helper.isShowing() else true
            // Logs only when no dialog of the dialog helper is up, this is at least the second
            // counted onShown, and the home page is active. For example, on the first onShown
            // resumeCount is 1 and nothing happens.
            if (noDialog && resumeCount > 1 && baseActivity.currentPage == MainActivity.Page.HOME) {
                val hasPermission = if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(baseActivity)
                }
                // Skipped when access exists or a request or pending type is in flight.
                if (!hasPermission && !hasPermissionOrPending(baseActivity)) {
                    CommonUtils.logEvent("permission_home11", AppHelper.decodeString("", ""))
                }
            }
        }
    }

    fun updatePermissionHints(context: Context, isGranted: Boolean) {
        val grantLayout = grantAccessLayout
        // The grant strip takes precedence: when it is visible, the notification flag for the
        // current SDK (256 for 30 and above, 16 below) is recorded together with the divider
        // state. The full permission layout is only checked otherwise.
        if (grantLayout != null && grantLayout.visibility == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= 30) {
                NotificationTracker.grantPermissionFlag(context, 256, isGranted)
            } else {
                NotificationTracker.grantPermissionFlag(context, 16, isGranted)
            }
            val divider = permissionDivider
            NotificationTracker.addNotificationFlag(context, 1, divider != null && divider.visibility == View.VISIBLE)
        } else {
            val layout = permissionLayout
            // Neither layout visible means nothing is recorded.
            if (layout != null && layout.visibility == View.VISIBLE) {
                NotificationTracker.grantPermissionFlag(context, 64, isGranted)
                CommonUtils.logEvent("permission_home11", AppHelper.decodeString("", ""))
            }
        }
    }

    fun setupPermissionView() {
        val fragmentActivity = activity ?: return
        // showPermissionLayout chooses between the grant strip and the full layout, so this may
        // still leave the list visible.
        showPermissionLayout(fragmentActivity)
        val layout = permissionLayout
        if (layout != null) {
            layout.findViewById<View>(2131298313)?.setOnClickListener(ContextClickListener(fragmentActivity, 11))
        }
        val prefs = PrefStore.get(fragmentActivity)
        // guideDismissed is a lazily filled cache on PrefStore. It is read from preferences only
        // while it is null, and later calls reuse it.
        if (prefs.guideDismissed == null) {
            prefs.guideDismissed = PrefsHelper.get(prefs.context).getBoolean(PrefStore.KEY_GUIDE_DISMISSED, false)
        }
        val dismissed = prefs.guideDismissed
        // A null value is treated as not dismissed, so the hint is shown.
        if (dismissed ?: false) {
            storageHintLayout?.visibility = View.GONE
        } else {
            storageHintLayout?.visibility = View.VISIBLE
            val closeView = storageHintLayout?.findViewById<View>(2131297115)
            val actionView = storageHintLayout?.findViewById<View>(2131298311)
            // Close and action clicks both receive this fragment and the activity, so their
            // handlers can act on both.
            closeView?.setOnClickListener(ActionClickListener(10, this, fragmentActivity))
            actionView?.setOnClickListener(ItemClickListener(9, this, fragmentActivity))
        }
        // Data is loaded even while the permission UI is up, as long as a request or pending type
        // exists.
        if (hasPermissionOrPending(fragmentActivity)) {
            onDataChanged()
        }
    }

    /**
     * 优先使用已缓存的列表刷新当前页，没有缓存时重新加载。
     */
    fun loadPendingFiles() {
        // Each page prefers its cached list and only queries when the cache is empty. Any
        // currentTab other than 10 or 11 does nothing here.
        if (currentTab == 10) {
            if (!selectedFiles.isEmpty()) {
                pagerAdapter?.let {
                    it.setSectionData(selectedFiles, 10)
                    it.showSection(10)
                }
            } else {
                loadFiles(currentTab)
            }
        }
        if (currentTab == 11) {
            if (!recycledFiles.isEmpty()) {
                pagerAdapter?.let {
                    it.setSectionData(recycledFiles, 11)
                    it.showSection(11)
                }
            } else {
                loadFiles(currentTab)
            }
        }
    }

    override fun onDialogDismissed(dialog: Dialog, dismiss: Boolean, tag: String) {
        val mainActivity = activity as? MainActivity
        // The dismissal is handed to the host as is. Hosts other than MainActivity ignore it.
        mainActivity?.replaceDialog(dialog, dismiss, tag)
    }

    fun hidePermissionLayout() {
        // Set before updateRefreshEnabled at the end, which requires it to be true to enable
        // pull-to-refresh.
        isTabVisible = true
        val mainActivity = activity as? MainActivity
        permissionLayout?.visibility = View.GONE
        if (mainActivity != null) {
            mainActivity.bottomNavigation?.visibility = View.VISIBLE
        }
        refreshLayout?.visibility = View.VISIBLE
        grantAccessLayout?.visibility = View.GONE
        updateRefreshEnabled()
        // With the list shown again, the native-ad preference is reset.
        AdDisplayManager.preferNative = false
    }

    fun showPermissionLayout(context: Context) {
        // Cleared first, so the hasPermissionOrPending call below counts FileManagerRepo's pending
        // types.
        isTabVisible = false
        val mainActivity = activity as? MainActivity
        val deniedForever = PrefStore.get(context).isDeniedForever()
        // A request or pending type keeps the list on screen and adds only the grant strip, unless
        // permission was denied forever.
        if (!deniedForever && hasPermissionOrPending(context)) {
            permissionLayout?.visibility = View.GONE
            if (mainActivity != null) {
                mainActivity.bottomNavigation?.visibility = View.VISIBLE
            }
            refreshLayout?.visibility = View.VISIBLE
            val helper = mainActivity?.dialogHelper
            // The grant strip needs a MainActivity with a dialog helper that is not showing.
            // Without a helper, the strip stays hidden.
            grantAccessLayout?.visibility = if (helper != null && !helper.isShowing()) View.VISIBLE else View.GONE
            val isPro = AdConfig2.get().isProUser()
            // Pro users see the divider and others see the no-permission block; exactly one of the
            // two is visible.
            permissionDivider?.visibility = if (isPro) View.VISIBLE else View.GONE
            noPermissionLayout?.visibility = if (!isPro) View.VISIBLE else View.GONE
            AdDisplayManager.preferNative = false
        } else {
            // Full permission layout: it is scrolled to the bottom, and the bottom navigation and
            // list are hidden.
            permissionLayout?.visibility = View.VISIBLE
            (permissionLayout as? ScrollView)?.fullScroll(View.FOCUS_DOWN)
            if (mainActivity != null) {
                mainActivity.bottomNavigation?.visibility = View.GONE
            }
            refreshLayout?.visibility = View.GONE
            grantAccessLayout?.visibility = View.GONE
            AdDisplayManager.preferNative = true
        }
        // isTabVisible is false on both branches here, so this always disables pull-to-refresh.
        updateRefreshEnabled()
    }

    /**
     * 更新标签的选中/未选中外观。
     */
    fun styleTab(tabItem: TabLayout.Tab?, isSelected: Boolean) {
        // A null tab is ignored.
        if (tabItem == null) return
        var tabText: AppCompatTextView? = null
        try {
            if (isSelected) {
                // The custom tab view is inflated once per tab and reused on later restyles. Both
                // states differ only in text appearance and colour.
                if (tabItem.customView == null) {
                    tabItem.setCustomView(2131493074)
                }
                val custom = tabItem.customView
                if (custom != null) {
                    tabText = custom.findViewById<AppCompatTextView>(2131298527)
                }
                tabText?.text = tabItem.text
                // Without a context the text is still copied, but no style is applied.
                val ctx = context
                if (ctx != null) {
                    tabText?.setTextAppearance(ctx, 2131820872)
                    tabText?.setTextColor(ContextCompat.getColor(ctx, 2131034422))
                }
            } else {
                if (tabItem.customView == null) {
                    tabItem.setCustomView(2131493074)
                }
                val custom = tabItem.customView
                if (custom != null) {
                    tabText = custom.findViewById<AppCompatTextView>(2131298527)
                }
                tabText?.text = tabItem.text
                val ctx = context
                if (ctx != null) {
                    tabText?.setTextAppearance(ctx, 2131820846)
                    tabText?.setTextColor(ContextCompat.getColor(ctx, 2131034408))
                }
            }
        } catch (error: Throwable) {
            ErrorLogger.log(error, AppHelper.decodeString("", ""))
        }
    }

    fun showLoadingGuide() {
        val fragmentActivity = activity
        // With no activity the request is dropped, so isGuideShowing stops reporting true.
        if (fragmentActivity == null) {
            isLoadingGuideNeeded = false
            return
        }
        // An existing guide is reused; only its dismiss listener is replaced.
        if (guideLayout == null) {
            guideLayout = LoadingFileGuideLayout(fragmentActivity)
        }
        guideLayout?.setOnDismissListener(object : LoadingFileGuideLayout.DismissListener {
            override fun onDismiss() {
                val params = appBarChild?.layoutParams as? AppBarLayout.LayoutParams
                if (params != null) {
                    // The app bar child's scroll flags are set to 5 when the guide goes away.
                    params.scrollFlags = 5
                }
                // Runs while guideLayout still holds the dismissed guide, whose isShowing state
                // decides whether refresh is enabled.
                updateRefreshEnabled()
                val mainActivity = fragmentActivity as? MainActivity
                if (mainActivity != null) {
                    val helper = mainActivity.dialogHelper
                    // The host's next guide only follows when its dialog helper is missing or is
                    // not showing a guide of its own.
                    if (if (helper != null) !helper.isGuideShowing() else true) {
                        mainActivity.showNextGuide()
                    }
                }
                // Cleared last, so a later showLoadingGuide builds a fresh layout.
                guideLayout = null
            }
        })
        // Showing the guide is deferred to the recycler view's message queue instead of running
        // now.
        recyclerView?.post(PostedTask(this, 0))
        CommonUtils.logScanPage(AppHelper.decodeString("", ""))
    }

    /**
     * 显示扫描动画；finished 为 true 时切换为扫描完成状态。
     */
    fun showLoadingAnimation(finished: Boolean) {
        val mainActivity = activity as? MainActivity
        // Skipped entirely while the host asks to skip refreshing, or while the guide is up, so
        // hasLoadingAnimation stays unchanged then.
        if (mainActivity != null && mainActivity.skipRefresh) {
            return
        }
        if (isGuideShowing()) {
            return
        }
        val context: Context = activity ?: return
        if (finished) {
            val animation = loadingAnimation
            // The finished state is applied only over a visible animation. loadingLayout itself
            // stays visible, with the icon and finished text.
            if (animation != null && animation.visibility == View.VISIBLE) {
                loadingAnimation?.visibility = View.GONE
                loadingIcon?.visibility = View.VISIBLE
                loadingText?.text = context.getString(2131755504)
            }
        } else {
            loadingLayout?.visibility = View.VISIBLE
            loadingAnimation?.visibility = View.VISIBLE
            // A failure in loading or playing the animation is swallowed, and the rest of the
            // start still runs.
            try {
                loadingAnimation?.setAnimation(AppHelper.decodeString("", ""))
                loadingAnimation?.playAnimation()
            } catch (t: Throwable) {
            }
            loadingIcon?.visibility = View.GONE
            loadingText?.text = context.getString(2131755507)
            // Marks the start, so onDataChanged may later switch to the finished state.
            hasLoadingAnimation = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The guide is tied to this view, so it is dismissed and dropped with it.
        guideLayout?.dismiss()
        guideLayout = null
    }

    /** The dialog that showPermissionDialog puts up is the rating dialog. */
    fun showRatingDialog(baseActivity: BaseActivity) = showPermissionDialog(baseActivity)

    fun showPermissionDialog(baseActivity: BaseActivity) {
        // The pending request flags are cleared even when the dialog is already up and the method
        // returns early. After this, hasPendingLaunchFlags returns false.
        AppConfig.pendingDialogRequest = false
        AppConfig.pendingGuideRequest = false
        AppConfig.pendingScanRequest = false
        AppConfig.pendingOpenRequest = false
        AppConfig.pendingDialogRequest = false
        val dialog: Dialog? = ratingDialog
        if (dialog != null && dialog.isShowing) {
            return
        }
        if (ratingDialog == null) {
            val callback = DialogCallback(owner = this, type = 28)
            val newDialog = RatingDialog(baseActivity, callback)
            newDialog.setUpContent()
            ratingDialog = newDialog
        }
        // The reused dialog refreshes its checked state on every show.
        ratingDialog?.updateCheckedState()
        ratingDialog?.show()
        val mainActivity = baseActivity as? MainActivity
        // Raises a flag on the host's dialog helper after the dialog is shown. Nothing happens for
        // non-MainActivity hosts.
        mainActivity?.dialogHelper?.addFlag(33554432)
    }

    override fun onFilesChanged(dialog: CleanupDialog, list: List<FileItem>) {
        val baseActivity = activity as? BaseActivity
        if (baseActivity != null) {
            baseActivity.launch {
                // The host is checked again inside the coroutine, because the fragment may have
                // lost its activity since the launch.
                if (this@AllFilesFragment.activity !is BaseActivity) {
                    return@launch
                }
                val host = this@AllFilesFragment.activity as BaseActivity
                // Held true until the end of the coroutine, around the recycle work.
                StorageHelper.dirsChecked = true
                ImportState.markChanged()
                // Moving files to the recycle bin runs on the IO dispatcher. Only the files it
                // returns count as moved.
                val recycled: Collection<FileItem> = withContext(Dispatchers.IO) { RecycleFiles(host, list) }
                dialog.dismissAfterDelay()
                // A non-empty result reloads, logs, and shows the moved toast with an action built
                // over the dialog and host. An empty result shows the failure toast.
                if (!recycled.isEmpty()) {
                    onDataChanged()
                    CommonUtils.logFileMore(
                        AppHelper.decodeString("", "") + dialog.getMessage() + AppHelper.decodeString("", "")
                    )
                    ToastUtils.showMovedToRecycleBin(host, false, SwitchAction(7, dialog, host))
                    // If the permission layout replaced the list and nothing is pending any more,
                    // the layout is built again to reflect the new state.
                    if (!isTabVisible && !hasPermissionOrPending(host)) {
                        showPermissionLayout(host)
                    }
                } else {
                    ToastUtils.showRecycleFailed(false, host)
                }
                StorageHelper.dirsChecked = false
            }
        }
    }

    @SuppressLint("")
    fun updateNewFileCount() {
        if (activity is BaseActivity) {
            val size = AppConfig.newFiles.size
            // Counts from 0 to 99 show as "+n", for example 7 gives "+7". 100 or more shows a
            // fixed decoded string. The badge is hidden at 0.
            countText?.text = if (size < 100) "+$size" else AppHelper.decodeString("", "")
            countText?.visibility = if (size > 0) View.VISIBLE else View.GONE
        }
    }

    fun checkNewFiles(onChecked: (() -> Unit)?) {
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            // The check runs on the IO dispatcher in the host's scope, and onChecked is handed to
            // TopDataUpdater.
            baseActivity.launch(Dispatchers.IO, block = { TopDataUpdater(baseActivity, this@AllFilesFragment, onChecked).update() })
            return
        }
        // Without a BaseActivity host, the callback runs at once on the calling thread.
        onChecked?.invoke()
    }

    fun updatePermissionState() {
        val ctx = context
        if (ctx != null) {
            // Reads access live every call: all-files access on SDK 30 and above, the runtime
            // storage permission below.
            val hasPermission = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(ctx)
            }
            if (hasPermission) {
                hidePermissionLayout()
            } else {
                showPermissionLayout(ctx)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Only when remembering is enabled does the current page survive in AppConfig.lastTab.
        if (AppConfig.rememberTab) {
            AppConfig.lastTab = currentTab
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun dispatch(source: Int) {
        val prefix = AppHelper.decodeString("", "")
        // Sources 1 to 6 each get their own log suffix; any other source shares the default one.
        val suffix = when (source) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            6 -> AppHelper.decodeString("", "")
            else -> AppHelper.decodeString("", "")
        }
        Logger2.log(prefix + suffix)
        // Order matters: the permission UI is settled first, the new-file check carries source to
        // PermissionCheckAction, then the refresh spinner stops and both pages reload (loadFiles
        // with no index).
        updatePermissionState()
        checkNewFiles(PermissionCheckAction(this, source))
        refreshLayout?.finishRefresh()
        pagerAdapter?.setEditMode(true)
        fileAdapter?.notifyDataSetChanged()
        loadFiles()
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            // The scan is recorded as started only once, and only after the repository reports a
            // request in progress.
            if (!PrefStore.get(mainActivity).isScanStarted() && FileRepoState.get(mainActivity).isRequesting()) {
                PrefStore.get(mainActivity).setScanStarted()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun postRefresh() = onDataChanged()

    fun onDataChanged() {
        // Reloads only the current page plus the new-file badge data.
        checkNewFiles(null)
        loadFiles(currentTab)
        val ctx = context
        // The finished state is applied only after an animation was started and while scanFinished
        // is not true; a null value counts as not finished.
        if (ctx != null && hasLoadingAnimation && FileRepoState.get(ctx).scanFinished != true) {
            val animation = loadingAnimation
            if (animation != null && animation.visibility == View.VISIBLE) {
                showLoadingAnimation(true)
                // The animation view is now GONE, so this can re-enable pull-to-refresh.
                updateRefreshEnabled()
                // The follow-up action runs 3 seconds after the switch to the finished look.
                uiHandler.postDelayed(ActionRunnable(this, 2), 3000L)
                val adapter = fileAdapter
                if (adapter != null) {
                    // Cleared so category clicks open lists again instead of the scanning toast.
                    adapter.animating = false
                }
            }
        }
    }

    override fun onItemSelected(type: Int, itemType: String) {
        val fragmentActivity = activity ?: return
        // Clicks are ignored while a full-screen ad is showing.
        if (AdState.getInstance(fragmentActivity).isShowing()) {
            return
        }
        val adapter = fileAdapter
        // During a scan animation, a click only shows the scanning toast.
        if (adapter != null && adapter.animating) {
            val mainActivity = fragmentActivity as? MainActivity
            mainActivity?.showScanningToast()
            return
        }
        when (itemType) {
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> CommonUtils.logHome(AppHelper.decodeString("", ""))
        }
        // Type 0 leaves the first-click flag untouched; any other type clears it.
        if (type != 0) {
            PrefStore.get(fragmentActivity).setFirstClick(false)
        }
        // Any open guide is closed before navigating away.
        guideLayout?.dismiss()
        guideLayout = null
        val current = activity
        if (current != null) {
            // One item type opens DirectoriesActivity with an extra of 1. Every other type maps to
            // a list page type from 1 to 6, and unknown types map to 0.
            if (itemType == AppHelper.decodeString("", "")) {
                val intent = Intent(current, DirectoriesActivity::class.java)
                intent.putExtra(AppHelper.decodeString("", ""), 1)
                current.startActivity(intent)
            } else {
                val pageType = when (itemType) {
                    AppHelper.decodeString("", "") -> 5
                    AppHelper.decodeString("", "") -> 6
                    AppHelper.decodeString("", "") -> 3
                    AppHelper.decodeString("", "") -> 1
                    AppHelper.decodeString("", "") -> 4
                    AppHelper.decodeString("", "") -> 2
                    else -> 0
                }
                FileListActivity.start(current, pageType, type, 1, false)
            }
        }
    }

    override fun onNameChanged(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        val mainActivity = activity as? MainActivity
        // Both space strings are forwarded unchanged. Non-MainActivity hosts ignore the callback.
        mainActivity?.showSpaceWarning(dialog, availableSpace, requireSpace)
    }

    override fun getLayoutId(): Int = 2131493023

    override fun onHidden(fragmentActivity: FragmentActivity) {
        // Refreshes the ad configuration and attaches listeners to both banner ad sources on every
        // hide.
        AdConfig2.get().refresh(fragmentActivity, true)
        BottomBannerAd.getInstance(fragmentActivity).addListener(AdDisplayManager.bannerListener)
        FileListBannerAd.factory.getInstance(fragmentActivity).addListener(AdDisplayManager.sourceLogger)
    }

    /** The main screen's full-screen ad came up over the list (MainAdCallback): the list's bottom banner may load again. */
    fun onAdShown() {
        (activity as? MainActivity)?.canShowBanner = true
    }

    /**
     * 页面回到前台时刷新数据，并按权限状态决定是否展示底部广告。
     */
    override fun onShown(fragmentActivity: FragmentActivity) {
        super.onShown(fragmentActivity)
        val baseActivity = activity as? BaseActivity
        // A host that is not resumed ends the call before resumeCount is counted.
        if (baseActivity != null && !baseActivity.isResumed) {
            return
        }
        resumeCount += 1
        // The external-return flag is consumed here. It suppresses the final reload and banner
        // logic for this showing only.
        if (AppConfig.returningFromExternal) {
            skipResumeRefresh = true
            AppConfig.returningFromExternal = false
        } else {
            skipResumeRefresh = false
        }
        refreshLayout?.finishRefresh()
        val adapter = fileAdapter
        val scanning = adapter != null && adapter.animating
        // Edit mode stays off while the scan animation runs.
        pagerAdapter?.setEditMode(!scanning)
        // Tracks whether the current page has already been reloaded, so the final
        // loadFiles(currentTab) is not repeated. For example, needsRecent with currentTab 11
        // reloads page 10 but leaves didLoad false, so page 11 still reloads later.
        var didLoad = false
        // Each ImportState flag is cleared as it is handled, so each import triggers one reload.
        if (ImportState.isImporting) {
            ImportState.isImporting = false
            onDataChanged()
            didLoad = true
        }
        if (ImportState.needsRecent) {
            ImportState.needsRecent = false
            loadFiles(10)
            if (!didLoad) {
                didLoad = currentTab == 10
            }
        }
        if (ImportState.needsFavorite) {
            ImportState.needsFavorite = false
            loadFiles(11)
            if (!didLoad) {
                didLoad = currentTab == 11
            }
        }
        AdConfig2.get().refresh(fragmentActivity, true)
        // This action runs 400 ms later with the activity.
        uiHandler.postDelayed(DelayedAction2(17, this, fragmentActivity), 400L)
        // Runs before any early return below, so the add-file entry is refreshed on every counted
        // showing.
        checkAddFileLayoutVisible()
        AppHelper.decodeString("", "")
        val mainActivity = baseActivity as? MainActivity
        if (mainActivity != null) {
            // Returning from the viewer is consumed once and skips the reload and banner logic.
            if (mainActivity.returnedFromViewer) {
                AppHelper.decodeString("", "")
                mainActivity.returnedFromViewer = false
                return
            }
            if (mainActivity.skipRefresh) {
                return
            }
            if (skipResumeRefresh) {
                return
            }
            val sdk = Build.VERSION.SDK_INT
            // On SDK 30 and above without all-files access, when permission was denied forever or
            // nothing is pending, only the native banner is attempted and the list is not
            // reloaded.
            if (sdk >= 30) {
                val hasManage = if (sdk >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(mainActivity)
                }
                if (!hasManage && (PrefStore.get(fragmentActivity).isDeniedForever() || !hasPermissionOrPending(fragmentActivity))) {
                    AdDisplayManager.preferNative = true
                    val dialog = mainActivity.activeDialog
                    // The banner is only attempted when no dialog is active on the host and both
                    // containers exist. Mode false is passed here, unlike the file-count mode in
                    // showBannerIfNeeded.
                    if ((if (dialog != null) !dialog.isShowing else true) &&
                        mainActivity.bannerContainer != null && mainActivity.nativeContainer != null
                    ) {
                        AppHelper.decodeString("", "")
                        AdDisplayManager.registerListeners(mainActivity)
                        val shown = AdDisplayManager.tryNativeBanner(
                            mainActivity,
                            mainActivity.bannerContainer!!,
                            mainActivity.nativeContainer!!,
                            false
                        )
                        mainActivity.bannerState = if (shown) 2 else 1
                    }
                    return
                }
            }
            AdDisplayManager.preferNative = false
            // Re-armed here, so the loadFiles below can let showBannerIfNeeded try the banner.
            mainActivity.canShowBanner = true
            AppHelper.decodeString("", "")
            if (!didLoad) {
                loadFiles(currentTab)
            }
        }
    }

    override fun onDeleteAction(dialog: ProgressDialog, value: Boolean, list: List<FileItem>) {
        val baseActivity = activity as? BaseActivity ?: return
        // dirsChecked is raised before deletion. Clearing it is left to whatever ListResultHandler
        // does.
        StorageHelper.dirsChecked = true
        FileOperations.deleteFiles(baseActivity, list, null, ListResultHandler(value, dialog, this, list, baseActivity))
        // Runs right after deleteFiles returns, without waiting for the result handler.
        onDataChanged()
    }

    override fun initData(fragmentActivity: FragmentActivity) {
        // Only raises skipResumeRefresh. The AppConfig flag itself is consumed later by onShown.
        if (AppConfig.returningFromExternal) {
            skipResumeRefresh = true
        }
        val menuItems = sideItems
        menuItems.clear()
        val item1 = MenuItemState()
        item1.id = AppHelper.decodeString("", "")
        // Every count label starts as the formatted zero (the plural text) until real counts
        // arrive.
        item1.label = formatFileCount(0)
        menuItems.add(item1)
        val item2 = MenuItemState()
        item2.id = AppHelper.decodeString("", "")
        item2.label = formatFileCount(0)
        menuItems.add(item2)
        val item3 = MenuItemState()
        item3.id = AppHelper.decodeString("", "")
        item3.label = formatFileCount(0)
        menuItems.add(item3)
        val item4 = MenuItemState()
        item4.id = AppHelper.decodeString("", "")
        item4.label = formatFileCount(0)
        menuItems.add(item4)
        val item5 = MenuItemState()
        item5.id = AppHelper.decodeString("", "")
        item5.label = formatFileCount(0)
        menuItems.add(item5)
        val item6 = MenuItemState()
        item6.id = AppHelper.decodeString("", "")
        item6.label = formatFileCount(0)
        menuItems.add(item6)
        val item7 = MenuItemState()
        item7.id = AppHelper.decodeString("", "")
        item7.label = formatFileCount(0)
        menuItems.add(item7)
        val host = activity
        val usedTotal = if (host != null) {
            // Used bytes are derived as total minus available for the data partition. For example,
            // a total of 64,000,000,000 with 20,000,000,000 available gives 44,000,000,000 used.
            val stats = StatFs(Environment.getDataDirectory().path)
            val used = stats.totalBytes - stats.availableBytes
            val total = StatFs(Environment.getDataDirectory().path).totalBytes
            val usedText = TimeUtils.formatFileSize(host, used)
            val totalText = TimeUtils.formatFileSize(host, total)
            // Right-to-left locales show total/used instead of used/total.
            if (LocaleUtils.isRtl(host)) {
                "$totalText/$usedText"
            } else {
                "$usedText/$totalText"
            }
        } else {
            ""
        }
        val storageItem = MenuItemState()
        storageItem.id = AppHelper.decodeString("", "")
        storageItem.label = usedTotal
        menuItems.add(storageItem)
        // Without an activity the adapter is not created, even though the items were built.
        val current = activity ?: return
        fileAdapter = StatusAdapter(current, menuItems, this)
        // setupViews ran before this adapter existed: the category grid gets it now.
        recyclerView?.adapter = fileAdapter
        if (current is MainActivity) {
            val prefs = PrefStore.get(fragmentActivity)
            val helper = PrefsHelper.get(prefs.context)
            val key = PrefStore.KEY_FIRST_OPEN_LOGGED
            // The new-flow event is logged once, guarded by a preference flag that is set before
            // logging.
            if (!helper.getBoolean(key, false)) {
                PrefsHelper.putBoolean(PrefsHelper.get(PrefStore.get(fragmentActivity).context), key, true)
                CommonUtils.logNewFlow(AppHelper.decodeString("", ""))
            }
        }
        val application = ProApplication.getInstance()
        if (application != null) {
            val proState = application.isProUser
            // Pro state decides between divider and no-permission block, so every change re-runs
            // the permission layout choice.
            proState.observeSafely(this, Observer<Boolean> { updatePermissionState() })
        }
    }

    override fun setupViews(fragmentActivity: FragmentActivity) {
        backButton = findView(2131297048) as AppCompatImageView?
        bottomBar = findView(2131296603) as ConstraintLayout?
        searchButton = findView(2131297049) as AppCompatImageView?
        searchLabel = findView(2131298228) as AppCompatTextView?
        val searchTitle = getString(2131755933)
        // The search label shows the title text highlighted in the given colour.
        val fullText = CommonUtils.highlightText(ContextCompat.getColor(fragmentActivity, 2131034409), searchTitle)
        searchLabel?.text = fullText
        val search = searchButton
        if (search != null) {
            // The back and search buttons are throttled to one click per 600 ms.
            ViewUtils.setThrottledClick(search, 600L, UiActionHandler(this, fragmentActivity))
        }
        val back = backButton
        if (back != null) {
            ViewUtils.setThrottledClick(back, 600L, BackClickAction(this, fragmentActivity))
        }
        titleText = findView(2131298432) as AppCompatTextView?
        permissionLayout = findView(2131296652)
        storageHintLayout = findView(2131296653)
        grantAccessLayout = findView(2131297678)
        grantAccessButton = findView(2131297679) as AppCompatTextView?
        noPermissionLayout = findView(2131297503)
        permissionDivider = findView(2131296658)
        sortLabel = findView(2131298458) as AppCompatTextView?
        filterLabel = findView(2131298457) as AppCompatTextView?
        extraLabel = findView(2131298436) as AppCompatTextView?
        if (ScreenUtils.isWidthAtLeast(340, fragmentActivity)) {
            sortLabel?.let { TextSizeUtils.setAutoSize(it, fragmentActivity, 2131100606, 2131100651) }
            filterLabel?.let { TextSizeUtils.setAutoSize(it, fragmentActivity, 2131100603, 2131100651) }
            extraLabel?.let { TextSizeUtils.setAutoSize(it, fragmentActivity, 2131100605, 2131100651) }
            val label = extraLabel
            if (label != null) {
                val paramItem = label.layoutParams
                    ?: throw NullPointerException(AppHelper.decodeString("", ""))
                val layoutParams = paramItem as ConstraintLayout.LayoutParams
                layoutParams.marginStart = resources.getDimensionPixelSize(2131100382)
                label.layoutParams = layoutParams
            }
        } else {
            sortLabel?.let { TextSizeUtils.resetAutoSize(it, fragmentActivity) }
            filterLabel?.let { TextSizeUtils.resetAutoSize(it, fragmentActivity) }
            extraLabel?.let { TextSizeUtils.resetAutoSize(it, fragmentActivity) }
        }
        grantAccessButton?.setOnClickListener(SwitchClickListener(8, this, fragmentActivity))
        extraLabel?.setOnClickListener(ClickDispatcher(13, this, fragmentActivity))
        loadingLayout = findView(2131297942)
        loadingIcon = findView(2131297943) as AppCompatImageView?
        loadingText = findView(2131297944) as AppCompatTextView?
        loadingAnimation = findView(2131297941) as LottieAnimationView?
        bannerLayout = findView(2131297463)
        // Pro users get the banner container without side margins, padded and given a background.
        // Any layout error is swallowed.
        if (AdConfig2.get().isProUser()) {
            try {
                val container = bannerLayout
                if (container != null) {
                    val layoutParams = container.layoutParams
                    val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
                    if (marginParams != null) {
                        marginParams.marginStart = 0
                        marginParams.marginEnd = 0
                    }
                    container.layoutParams = layoutParams
                    val horizontal = container.resources.getDimensionPixelSize(2131100208)
                    val vertical = container.resources.getDimensionPixelSize(2131100170)
                    container.setPadding(horizontal, vertical, horizontal, vertical)
                    container.setBackgroundResource(2131034366)
                }
            } catch (t: Throwable) {
            }
        }
        addFileLayout = findView(2131296359) as ViewGroup?
        countText = findView(2131298276) as AppCompatTextView?
        refreshLayout = findView(2131297814) as SmartRefreshLayout?
        appBarLayout = findView(2131296380) as AppBarLayout?
        appBarChild = findView(2131298201)
        recyclerView = findView(2131297802) as RecyclerView?
        viewPager = findView(2131298655) as ViewPager2?
        val addLayout = addFileLayout
        if (addLayout != null) {
            // The add-file entry dispatches action 27 and is throttled like the top buttons.
            ViewUtils.setThrottledClick(addLayout, 600L, UiEventDispatcher(this, 27))
        }
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), and even
        // then only if updateRefreshEnabled agrees.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            if (offset == 0) updateRefreshEnabled() else refreshLayout?.setEnableRefresh(false)
        })
        val toolbar = findView<View>(2131297317)
        toolbarLayout = toolbar
        addFileButton = toolbar!!.findViewById<AppCompatImageView>(2131297172)
        tabLayout = findView(2131298124) as TabLayout?
        contentView = findView(2131298649)
        emptyView = findView(2131298648)
        val addClickListener = AddFileClickListener(6, this, fragmentActivity)
        addFileButton?.setOnClickListener(addClickListener)
        val tabListener = TabSelectListener(this)
        tabLayout?.addOnTabSelectedListener(tabListener)
        // Tab 0 starts styled as selected and tab 1 as unselected.
        styleTab(tabLayout?.getTabAt(0), true)
        styleTab(tabLayout?.getTabAt(1), false)
        refreshLayout?.setRefreshHeader(HomeRefreshHeader(fragmentActivity, 1))
        if (gridLayoutManager == null) {
            // The 4-column grid manager is created once and reused if the view is rebuilt.
            gridLayoutManager = GridLayoutManager(fragmentActivity as Context, 4)
        }
        val gridLayout = gridLayoutManager
        if (gridLayout != null) {
            recyclerView?.layoutManager = gridLayout
        }
        // fileAdapter may still be null here.
        recyclerView?.adapter = fileAdapter
        // Section changes call updateAddButton, so the toolbar add button follows the current
        // page's contents.
        val pageAdapter = FileSectionAdapter(fragmentActivity, this, SectionsListener { updateAddButton() })
        pagerAdapter = pageAdapter
        viewPager?.adapter = pageAdapter
        viewPager?.registerOnPageChangeCallback(PagerPageListener(this))
        // With a limit of 2, both pages stay created while either is shown.
        viewPager?.offscreenPageLimit = 2
        val pageTitle = ImgToPdfCallback(this, 4)
        val tabs = tabLayout
        val pager = viewPager
        if (tabs != null && pager != null) {
            TabLayoutMediator(tabs, pager, pageTitle).attach()
        }
        titleText?.text = getString(2131755114, getString(2131755383))
        refreshLayout?.setOnRefreshListener(this)
        if (isLoadingGuideNeeded) {
            showLoadingGuide()
        }
        val hasPermission = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(fragmentActivity)
        }
        // Access decides between the refresh path and the permission views, and the result is
        // stored for the next refreshOnResume.
        if (hasPermission) {
            hasStoragePermission = true
            refreshOnResume()
        } else {
            hasStoragePermission = false
            setupPermissionView()
        }
        // Applies a selectPage call that came in before the pager existed.
        val pendingIndex = pendingPageIndex
        if (pendingIndex != null) {
            selectPage(pendingIndex)
            pendingPageIndex = null
        }
        // Both pages load regardless of permission, and the badge count is set from
        // AppConfig.newFiles.
        loadFiles()
        updateNewFileCount()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        val fragmentActivity = activity ?: return
        // Same start condition as in refreshOnResume: no load running, no animation already
        // started, and a scan recorded as started.
        if (!FileRepoState.get(fragmentActivity).isLoading.get() && !hasLoadingAnimation &&
            PrefStore.get(fragmentActivity).isScanStarted()
        ) {
            showLoadingAnimation(false)
            updateRefreshEnabled()
            val adapter = fileAdapter
            if (adapter != null) {
                adapter.animating = true
                // The decoded payload lets the adapter redraw the category items partially rather
                // than rebinding them.
                adapter.notifyItemRangeChanged(0, adapter.items.size, AppHelper.decodeString("", ""))
            }
        }
        pagerAdapter?.setEditMode(false)
        // Edit mode is switched off before the shared permission check continues the refresh.
        Refreshable.RefreshHelper.checkStoragePermission(this, fragmentActivity)
    }

    fun hasPermissionOrPending(context: Context): Boolean {
        // && binds tighter than ||, so this is requesting OR (list hidden AND a pending type). For
        // example, with no request and the list visible it is false even if a type is pending.
        return FileRepoState.get(context).isRequesting() || !isTabVisible && FileManagerRepo.getInstance(context).hasPendingType()
    }

    /**
     * 切换到指定页；页面尚未创建时先记下，创建后再切换。
     */
    fun selectPage(pageIndex: Int) {
        val pager = viewPager
        if (pager == null) {
            // The pager does not exist before setupViews, so the index is kept for later.
            pendingPageIndex = pageIndex
            return
        }
        // Switches without a scroll animation.
        pager.setCurrentItem(pageIndex, false)
    }

    /**
     * 根据文件数量决定是否显示“添加文件”入口。
     */
    fun checkAddFileLayoutVisible() {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            mainActivity.launch {
                // Counts the cached file list off the main thread. On error the count reached so
                // far is used, which is 0 if the list could not be fetched.
                val fileCount = withContext(Dispatchers.Default) {
                    var count = 0
                    try {
                        for (file in DBDataRepo.getInstance(mainActivity).getCacheFileList()) {
                            count++
                        }
                    } catch (error: Throwable) {
                        ErrorLogger.log(error, "lfdugrfl")
                    }
                    count
                }
                val layout = addFileLayout
                if (layout != null) {
                    // Visible only when the list is shown, no loading layout is visible, and at
                    // least one cached file exists.
                    val visibility = if (isTabVisible) {
                        val loading = loadingLayout
                        if (loading == null || loading.visibility != View.VISIBLE) {
                            if (fileCount > 0) View.VISIBLE else View.GONE
                        } else {
                            View.GONE
                        }
                    } else {
                        View.GONE
                    }
                    layout.visibility = visibility
                }
                val shownLayout = addFileLayout
                // Logs the notice only when the entry is visible, showAdLayout is set, and the ad
                // is neither ready nor showing; a missing AdState counts as both.
                if (shownLayout != null && shownLayout.visibility == View.VISIBLE && showAdLayout) {
                    val ad = AdState.instance
                    if (ad == null || !ad.isAdReady(mainActivity)) {
                        val current = AdState.instance
                        if (current == null || !current.isShowing()) {
                            CommonUtils.logNotice(AppHelper.decodeString("", ""))
                        }
                    }
                }
            }
        }
    }

    fun updateRefreshEnabled() {
        // Enabled only when the list is shown, the scan animation is not visible, and no guide is
        // showing.
        val enabled = if (isTabVisible) {
            val animation = loadingAnimation
            if (animation == null || animation.visibility != View.VISIBLE) {
                val layout = guideLayout
                !(layout != null && layout.isShowing)
            } else {
                false
            }
        } else {
            false
        }
        refreshLayout?.setEnableRefresh(enabled)
    }

    /**
     * 加载文件列表，index 为空时加载全部页。
     */
    fun loadFiles(index: Int? = null, onLoaded: () -> Unit = {}) {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            // Runs on the main dispatcher in the host's scope. Without a MainActivity host nothing
            // loads and onLoaded is never called.
            mainActivity.launch(Dispatchers.Main, block = {
                // Page 10 lists the recent files, page 11 the bookmarked ones.
                for (tab in if (index == null) listOf(10, 11) else listOf(index)) {
                    val files = withContext(Dispatchers.IO) {
                        // Page 11 copies the bookmarked list into a new ArrayList; every other tab
                        // value gets the recent file list.
                        if (tab == 11) ArrayList(DBDataRepo.getInstance(mainActivity).favoriteFiles)
                        else LoadFileDataUtil.getRecentFileList(mainActivity)
                    }
                    // Each page is filled in turn, so with both pages the recent page is set
                    // before the bookmarked one.
                    pagerAdapter?.setSectionData(files, tab)
                    pagerAdapter?.showSection(tab)
                    showBannerIfNeeded(files, tab)
                }
                updateAddButton()
                onLoaded()
            })
        }
    }

    companion object {
        @JvmStatic
        fun hasPendingLaunchFlags(): Boolean {
            // Only these three flags count; pendingDialogRequest is not checked.
            return AppConfig.pendingGuideRequest || AppConfig.pendingScanRequest || AppConfig.pendingOpenRequest
        }

        /**
         * 检查存储权限；callback 参数表示是否已转去请求权限。
         */
        @JvmStatic
        fun checkStoragePermission(activity: MainActivity, source: Int, callback: (Boolean) -> Unit) {
            val sdk = Build.VERSION.SDK_INT
            val hasPermission = if (sdk >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            // The callback receives true when the permission page was opened, and false when
            // access already exists or the source is not available.
            if (!hasPermission) {
                // On SDK 30 and above, a permanent denial goes straight to the permission page
                // without checking the source.
                if (sdk >= 30 && PrefStore.get(activity).isDeniedForever()) {
                    activity.openPermissionPage(AppConfig.permissionSource)
                    callback(true)
                } else if (!FileManagerRepo.getInstance(activity).isAvailable(source)) {
                    callback(false)
                } else if (FileRepoState.get(activity).isRequesting()) {
                    // While a request is in progress, the decision is handed to
                    // checkShowPermission in a coroutine, which receives the same callback.
                    activity.launch(block = { checkShowPermission(activity, source, callback) })
                } else {
                    activity.openPermissionPage(AppConfig.permissionSource)
                    callback(true)
                }
            } else {
                callback(false)
            }
        }
    }
}
