/*
 * Runs the home screen. It shows a grid of file-category shortcuts with a storage-usage entry, and
 * two ViewPager2 pages of recent (page id 10) and bookmarked (page id 11) files under a pair of
 * mirrored tab strips. setupViews binds the views and listeners and then branches on storage
 * access: with access it loads or refreshes data, without it it shows the permission UI. onRefresh
 * starts a load through LoadFileRepo with this fragment as listener, and onLoadFinished updates
 * the permission UI, the grid and both file lists. onShown reads and clears the shared
 * RefreshFlags set by other screens, so each change is reloaded once.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import ads.BannerAdManager
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.HomePageAdapter
import all.documentreader.filereader.office.viewer.data.AppDataHolder
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.data.FileTypeHelper
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.main.home.HomePagerAdapter
import all.documentreader.filereader.office.viewer.main.home.RecentAndBookmarkRCVAdapter
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.process.afterDeleteFile
import all.documentreader.filereader.office.viewer.process.afterRenameFile
import all.documentreader.filereader.office.viewer.refresh.HomeRefreshHeader
import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.view.ToastHelper
import utils.ViewClickUtils
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui2.BaseActivity
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.common.PermissionUtils
import app.common.PrefsHelper
import config.AdConfig2
import dialog.FileOperationListener
import dialog.FileOperationDialog
import app.dialog.LoadingDialog
import dialog.MoreMenuDialog
import app.dialog.RenameDialog
import dialog.RemoveRecentDialog
import dialog.SdCardPermissionListener
import operation.FileOperationState
import app.util3.TimeUtils
import app.ui2.BaseFragment
import androidx.fragment.app.FragmentActivity
import fragment.FragmentTracker
import app.util3.UpdateChecker
import app.util3.StatusBarUtils
import item.HomeItem
import app.menu.MenuItem
import app.menu.MenuBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ActionClickListener
import listener.FileManageTipClickListener
import listener.HomeClickListener
import listener.HomeLayoutChangeListener
import listener.HomeScrollChangeListener
import listener.HomeTabConfigurationStrategy
import listener.PageHeightRunnable
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import model.FileItem
import i1.LoadFileListener
import state.OpenFileState
import refresh.RefreshFlags
import tip.TipManager
/**
 * Shared by both tab strips, the pager, the dialogs and the list adapters. Page ids 10 and 11
 * match pager positions 0 and 1 throughout, and most callbacks return early when the fragment has
 * no host activity.
 */
class HomeFragment : BaseFragment(),
    LoadFileListener,
    OnRefreshListener,
    HomePageAdapter.OnItemClickListener,
    RecentAndBookmarkRCVAdapter.ItemActionListener,
    FileOperationListener,
    SdCardPermissionListener,
    RenameDialog.OnRenameListener,
    RemoveRecentDialog.Listener {

    var toolbarView: View? = null
    var refreshLayout: SmartRefreshLayout? = null
    var noPermissionTipText: AppCompatTextView? = null
    var recyclerView: RecyclerView? = null
    var searchIcon: AppCompatImageView? = null
    var sidebarView: View? = null
    var sidebarNotifyIcon: AppCompatImageView? = null
    var noPermissionLayout: View? = null
    var openFileLayout: View? = null
    var noticeLayout: View? = null
    var scrollView: NestedScrollView? = null
    var gapView: View? = null
    var scrollTabContainer: View? = null
    var scrollTabLayout: TabLayout? = null
    var scrollGotoIcon: AppCompatImageView? = null
    var frozenTabContainer: View? = null
    var frozenTabLayout: TabLayout? = null
    var frozenGotoIcon: AppCompatImageView? = null
    var viewPager: ViewPager2? = null
    var adLayout: LinearLayout? = null
    var adContainer: View? = null

    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Set only while a dialog created in onRefresh is up; dismissLoadingDialog clears it together
     * with loadingShown.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Guards against a second loading dialog and tells dismissLoadingDialog whether to clear host
     * flag 32 on MainActivity.
     */
    var loadingShown: Boolean = false
    /**
     * Counts onShown calls that pass the resumed check; logNoPermissionState only logs once this
     * is above 1.
     */
    var resumeCount: Int = 0

    /**
     * Posts to the main thread, as onShown does with its delayed runnable, so UI work never runs
     * off the main looper.
     */
    val handler = Handler(Looper.getMainLooper())

    var pagerAdapter: HomePagerAdapter? = null
    var tabMediator: TabLayoutMediator.TabConfigurationStrategy? = null

    // saved scroll positions of the recent (10) and bookmark (11) pages
    var scrollTopFrozen = 0
    /**
     * A value of -1 means no saved position; onPageSelected resets both to -1 whenever the frozen
     * tab strip is hidden.
     */
    var scrollTopScroll = 0
    /**
     * Tracks the visible page id, not the pager position, so it can be passed straight to the
     * adapter and the list loader.
     */
    var currentPage = 10
    /**
     * Cleared by showPermissionDeniedUI and set by showPermissionGrantedUI; shouldShowNotice reads
     * it.
     */
    var hasFileAccess = true

    /**
     * Lets the first onPageSelected call skip logging and the tip, so only page changes after that
     * are counted.
     */
    var skipFirst = true

    /**
     * Added to the banner manager in onShown and removed in onDestroyView, so the manager holds it
     * only while the view exists.
     */
    val toggleCallback = ToggleCallback()

    var homeItems = ArrayList<HomeItem>()
    var recentFiles = ArrayList<FileItem>()
    var bookmarkFiles = ArrayList<FileItem>()

    var homeAdapter: HomePageAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * True only when hasMissingFlagAt(type) holds and either scene is 0 or hasFlagAt(type) holds.
     * Example: scene 0 with the missing flag set gives true; scene 1 with no flag at type gives
     * false. On true the flag is also added, unless AppDataHolder says permission is still
     * required, so the result is returned either way but recorded only with permission.
     */
    fun checkFileTypeTip(context: Context, scene: Int, type: Int): Boolean {
        val canShow = !(scene != 0 && !FileManagerRepo.getInstance(context).hasFlagAt(type)
                || !FileManagerRepo.getInstance(context).hasMissingFlagAt(type))
        if (canShow && !AppDataHolder.accessor.get(context).isPermissionRequired()) {
            FileManagerRepo.getInstance(context).addFlagAt(type)
        }
        return canShow
    }

    /**
     * Passing null reloads both pages, 10 or 11 reloads one. Recent files are read on
     * Dispatchers.IO; bookmarks are copied from DBDataRepo on the main thread. onFinish runs after
     * both lists and the goto arrows are updated, on the main dispatcher. Nothing runs if the host
     * is not a MainActivity.
     */
    fun updateRecentAndBookMarkList(page: Int? = null, onFinish: () -> Unit = {}) {
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.launch(Dispatchers.Main) {
            if (page == null || page == 10) {
                recentFiles = withContext(Dispatchers.IO) { LoadRecentFilesTask(this@HomeFragment).load() }
                pagerAdapter?.setFiles(10, recentFiles)
            }
            if (page == null || page == 11) {
                // Copied into a new list so the fragment's reference does not share storage with
                // the repository's list.
                bookmarkFiles = ArrayList(DBDataRepo.getInstance(mainActivity).favoriteFiles)
                pagerAdapter?.setFiles(11, bookmarkFiles)
            }
            updateTabArrows()
            onFinish()
        }
    }

    /**
     * Binds every view first, then wires listeners, adapters and tabs, and finally picks loaded
     * content or the permission screen. The order matters: showLoadedContent and showNoPermission
     * touch views and the pager adapter created above.
     */
    override fun setupViews(context: FragmentActivity) {
        toolbarView = findView(R.id.cl_toolbar)
        refreshLayout = findView(R.id.swipe_refresh_layout) as SmartRefreshLayout
        noPermissionTipText = findView(R.id.tv_no_permission_open_manage_tip) as AppCompatTextView
        recyclerView = findView(R.id.rcv_list) as RecyclerView
        searchIcon = findView(R.id.iv_search) as AppCompatImageView
        sidebarView = findView(R.id.iv_sidebar)
        sidebarNotifyIcon = findView(R.id.iv_sidebar_notify) as AppCompatImageView
        noPermissionLayout = findView(R.id.cl_no_permission)
        openFileLayout = findView(R.id.cl_open_file_from_file_manage)
        noticeLayout = findView(R.id.noticeLayout)
        findView<View>(R.id.noticeSetTv).setOnClickListener(
            HomeClickListener(
                this,
                context
            )
        )

        scrollView = findView(R.id.nsv) as NestedScrollView
        gapView = findView(R.id.view_gap_frozen_tab)
        scrollTabContainer = findView(R.id.layout_scroll_tab)
        // The scrolling and frozen strips come from the same included layout, so ids are looked up
        // inside each container to get two separate TabLayouts and goto icons.
        scrollTabLayout = scrollTabContainer!!.findViewById(R.id.tab_layout)
        scrollGotoIcon = scrollTabContainer?.findViewById(R.id.iv_goto_select)
        frozenTabContainer = findView(R.id.layout_frozen_tab)
        frozenTabLayout = frozenTabContainer!!.findViewById(R.id.tab_layout)
        frozenGotoIcon = frozenTabContainer?.findViewById(R.id.iv_goto_select)
        viewPager = findView(R.id.vp_content) as ViewPager2
        adLayout = findView(R.id.ll_ad) as LinearLayout
        adContainer = findView(R.id.adContainer)

        // The frozen strip starts hidden; HomeScrollChangeListener is attached to the scroll view
        // further down, and onPageSelected treats this visibility as whether the header has been
        // scrolled past.
        frozenTabContainer?.visibility = View.INVISIBLE
        sidebarNotifyIcon?.visibility = if (shouldShowSidebarNotify(context)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // init refresh layout
        refreshLayout?.setRefreshHeader(HomeRefreshHeader(context, 1))
        // One click listener instance serves both goto icons, so either strip behaves the same.
        val clickListener = HomeClickListener(
            context,
            this
        )
        scrollGotoIcon?.setOnClickListener(clickListener)
        frozenGotoIcon?.setOnClickListener(clickListener)
        noPermissionTipText?.text = getString(
            2131886210,
            getString(
                2131886367
            )
        )
        refreshLayout?.setOnRefreshListener(this)
        sidebarView?.setOnClickListener(ActionClickListener(this, 0))

        searchIcon?.postDelayed(
            HomeDelayedRunnable(
                this,
                context,
                1
            ), 1000
        )

        // The GridLayoutManager is created once with 4 spans and reused if the view is rebuilt. A
        // flag that the home screen has been opened is stored in preferences.
        activity?.let {
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(it, 4)
            }
            gridLayoutManager?.let { manager -> recyclerView?.layoutManager = manager }
            val appData = AppDataHolder.accessor.get(it)
            PrefsHelper.Companion.get(appData.context).putInt(
                AppDataHolder.KEY_HOME_OPENED,
                1
            )
        }

        // homeAdapter is created in initData; if initData has not run, the list gets a null
        // adapter here.
        recyclerView?.adapter = homeAdapter
        // The page data callback refreshes the goto arrows whenever a page's list changes, so the
        // arrows match the current page's content.
        val adapter = HomePagerAdapter(
            context,
            this,
            object : HomePagerAdapter.OnPageDataListener {
                override fun onDataChanged(page: Int) {
                    updateTabArrows()
                }
            }
        )
        pagerAdapter = adapter
        viewPager?.adapter = adapter

        // Registered on both strips. Each selection change restyles the tab that gained or lost
        // selection through selectTabItem.
        val tabSelectListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTabItem(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                selectTabItem(tab, false)
            }

        }
        scrollTabLayout?.let {
            it.addOnTabSelectedListener(tabSelectListener)
        }
        frozenTabLayout?.let {
            it.addOnTabSelectedListener(tabSelectListener)
        }
        // Gives both strips an initial look with the first tab selected and the second not;
        // selectTabItem returns at once for a tab that does not exist.
        selectTabItem(scrollTabLayout?.getTabAt(0), true)
        selectTabItem(scrollTabLayout?.getTabAt(1), false)
        selectTabItem(frozenTabLayout?.getTabAt(0), true)
        selectTabItem(frozenTabLayout?.getTabAt(1), false)
        val strategy = HomeTabConfigurationStrategy(this, 0)
        tabMediator = strategy

        val scrollTabs = scrollTabLayout
        val scrollPager = viewPager
        // Both TabLayoutMediators attach to the same ViewPager2, so choosing a tab on either strip
        // moves the pager and both strips follow it.
        if (scrollTabs != null && scrollPager != null) {
            TabLayoutMediator(scrollTabs, scrollPager, strategy).attach()
        }
        val frozenTabs = frozenTabLayout
        val frozenPager = viewPager
        val frozenStrategy = tabMediator
        if (frozenTabs != null && frozenPager != null && frozenStrategy != null) {
            TabLayoutMediator(frozenTabs, frozenPager, frozenStrategy).attach()
        }
        val pager = viewPager
        if (pager != null) {
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Saves the scroll position of the page being left and restores the one being
                // entered, so each list keeps its own position while the frozen strip is up.
                // Example: on page 10 at scrollY 900 and switching to 11, 900 goes into
                // scrollTopFrozen and scrollTopScroll is restored, or the header offset if it is
                // not positive.
                override fun onPageSelected(position: Int) {
                    currentPage = if (position == 0) 10 else 11
                    updateTabArrows()
                    if (frozenTabContainer?.visibility == View.VISIBLE) {
                        // The position at which the scrolling strip sits just below the toolbar,
                        // used when a page has no saved position.
                        val offset = (scrollTabContainer?.top ?: 0) + (toolbarView?.height ?: 0)
                        if (currentPage == 10) {
                            scrollTopScroll = scrollView?.scrollY ?: 0
                            if (scrollTopFrozen > 0) {
                                scrollView?.scrollY = scrollTopFrozen
                            } else {
                                scrollView?.scrollY = offset
                            }
                        } else {
                            scrollTopFrozen = scrollView?.scrollY ?: 0
                            if (scrollTopScroll > 0) {
                                scrollView?.scrollY = scrollTopScroll
                            } else {
                                scrollView?.scrollY = offset
                            }
                        }
                    } else {
                        // With the header on screen both positions are dropped, since the page
                        // switch does not change the scroll.
                        scrollTopFrozen = -1
                        scrollTopScroll = -1
                    }
                    // Applied after the branch above: a stored value of zero or more is written
                    // again, while -1 leaves the scroll as it is.
                    if (currentPage == 10 && scrollTopFrozen >= 0) {
                        scrollView?.scrollY = scrollTopFrozen
                    } else if (currentPage == 11) {
                        if (scrollTopScroll >= 0) {
                            scrollView?.scrollY = scrollTopScroll
                        }
                    }
                    if (!skipFirst) {
                        if (position == 0) {
                            val state = if (pagerAdapter?.isEmpty(10) == true) {
                                AppHelper.decodeString("", "")
                            } else {
                                AppHelper.decodeString("", "")
                            }
                            ViewClickUtils.logHomeEvent(AppHelper.decodeString("", "") + state)
                        } else {
                            val state = if (pagerAdapter?.isEmpty(11) == true) {
                                AppHelper.decodeString("", "")
                            } else {
                                AppHelper.decodeString("", "")
                            }
                            ViewClickUtils.logHomeEvent(AppHelper.decodeString("", "") + state)
                        }
                        // Only the switch to the recent page can show the tip. Bit 8 is added to
                        // the trigger flags every time, but the tip is shown and marked only when
                        // the recent list is not empty and canShow(8) allows it.
                        if (position == 0) {
                            val hostActivity = activity
                            if (hostActivity != null) {
                                val tipManager = TipManager.Companion.get(hostActivity)
                                val size = DBDataRepo.getInstance(hostActivity).recentFileList.size
                                tipManager.triggerFlags = tipManager.triggerFlags or 8
                                if (size > 0 && tipManager.canShow(8)) {
                                    tipManager.source = 4
                                    ViewClickUtils.logGuideEvent(AppHelper.decodeString("", ""))
                                    tipManager.show(hostActivity, 3)
                                    tipManager.markShown(8)
                                }
                            }
                        }
                    } else {
                        skipFirst = false
                    }
                    // Runs on every selection, including the first, so the pager height and the
                    // entered page's list are always updated.
                    updatePagerHeight()
                    updateRecentAndBookMarkList(currentPage)
                }
            })
        }
        // Keeps both page views alive, which updatePagerHeight relies on when it asks the adapter
        // for both pages.
        viewPager?.offscreenPageLimit = 2

        scrollView?.setOnScrollChangeListener(HomeScrollChangeListener(this))
        scrollView?.addOnLayoutChangeListener(HomeLayoutChangeListener(this))

        // On Android R and later this needs all-files access; below R the runtime storage
        // permission is enough.
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(context)
            }
        ) {
            showLoadedContent()
        } else {
            showNoPermission()
        }
        updateStatusBar()
    }

    /**
     * Pairs with onShown: the ad config is refreshed and the banner callback added there is
     * removed, so the banner manager stops calling back into this fragment once its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val context = activity ?: return
        AdConfig2.Companion.get().refresh(context, true)
        BannerAdManager.Companion.get(context).removeListener(toggleCallback)
    }

    /**
     * Returns after tracking when the host BaseActivity is not resumed, so the counter, flags and
     * banner are only handled while the screen is really in front.
     */
    override fun onShown(context: FragmentActivity) {
        activity?.let {
            FragmentTracker.Companion.track(
                this,
                it
            )
        }

        val baseActivity = activity as? BaseActivity
        if (baseActivity != null && !baseActivity.isResumed) {
            return
        }
        resumeCount++
        if (OpenFileState.needReload) {
            OpenFileState.needReload = false
        }
        refreshLayout?.finishRefresh()
        // Each shared flag is reset before its work starts, so a change made on another screen is
        // applied once. Home changes refresh the grid and the current page, recent and bookmark
        // changes reload only their page.
        if (RefreshFlags.homeChanged) {
            RefreshFlags.homeChanged = false
            refreshData()
        }
        if (RefreshFlags.recentChanged) {
            RefreshFlags.recentChanged = false
            updateRecentAndBookMarkList(10)
        }
        if (RefreshFlags.bookmarkChanged) {
            RefreshFlags.bookmarkChanged = false
            updateRecentAndBookMarkList(11)
        }

        val config = AdConfig2.Companion
        config.get().refresh(context, true)
        // Delayed by 400 ms and run on the main looper.
        handler.postDelayed(HomeDelayedRunnable(this, context, 0), 400)

        if (baseActivity != null) {
            val debugConfig = DebugSettings.get(baseActivity)
            val holder = AppDataHolder.accessor

            // A banner is shown unless all three conditions hold and storage access is granted.
            // Example: launch count 5 gives true; launch count 20, not premium, another ad mode
            // and access granted gives false; the same with access missing gives true.
            val showBanner = if (holder.get(baseActivity).getLaunchCount() >= 11L
                && config.get().mode != AppHelper.decodeString("", "")
                && !holder.get(baseActivity).isPremiumUser()
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    !Environment.isExternalStorageManager()
                } else {
                    !PermissionUtils.hasStoragePermission(baseActivity)
                }
            } else {
                true
            }
            if (showBanner) {
                val bannerManager = BannerAdManager.Companion
                // The toggle callback is added before showBanner, so it is registered whenever a
                // banner is requested.
                bannerManager.get(baseActivity).addListener(toggleCallback)
                adLayout?.let {
                    bannerManager.get(baseActivity).showBanner(baseActivity, it)
                }
            }
        }
    }

    /**
     * True when LoadFileRepo reports partial access, or when file access is off and
     * FileManagerRepo has its pending flag set.
     */
    fun shouldShowNotice(context: Context) = LoadFileRepo.getInstance(
        context
    ).isPartialAccess() || (!hasFileAccess && FileManagerRepo.getInstance(
        context
    ).hasPendingFlag())

    /**
     * Rebuilds the home grid items from scratch each time, clearing the list first so repeated
     * calls add no duplicates. Every category entry starts with a count of 0 and is updated later
     * through the adapter.
     */
    override fun initData(context: FragmentActivity) {
        homeItems.clear()
        val item1 = HomeItem()
        item1.setKey(AppHelper.decodeString("", ""))
        item1.setDesc(getCountText(0))
        homeItems.add(item1)

        val item2 = HomeItem()
        item2.setKey(AppHelper.decodeString("", ""))
        item2.setDesc(getCountText(0))
        homeItems.add(item2)

        val item3 = HomeItem()
        item3.setKey(AppHelper.decodeString("", ""))
        item3.setDesc(getCountText(0))
        homeItems.add(item3)

        val item4 = HomeItem()
        item4.setKey(AppHelper.decodeString("", ""))
        item4.setDesc(getCountText(0))
        homeItems.add(item4)

        val item5 = HomeItem()
        item5.setKey(AppHelper.decodeString("", ""))
        item5.setDesc(getCountText(0))
        homeItems.add(item5)

        val item6 = HomeItem()
        item6.setKey(AppHelper.decodeString("", ""))
        item6.setDesc(getCountText(0))
        homeItems.add(item6)

        val item8 = HomeItem()
        item8.setKey(AppHelper.decodeString("", ""))
        item8.setDesc(getCountText(0))
        homeItems.add(item8)

        val activity = activity
        val space = if (activity != null) {
            // calculate storage usage
            val statFs = StatFs(Environment.getDataDirectory().path)
            val memorySize = statFs.totalBytes - statFs.availableBytes
            // A second StatFs on the same path gives the total shown next to the used figure.
            val totalStorage = StatFs(Environment.getDataDirectory().path).totalBytes
            val configuration = activity.resources.configuration
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
            val direction: Int = TextUtils.getLayoutDirectionFromLocale(locale)
            // For right-to-left locales the order is total then used, with the label formatter;
            // otherwise it is used then total with the plain formatter, so the text reads used
            // before total in either direction.
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                val memorySizeStr = TimeUtils.formatFileSizeLabel(
                    activity,
                    memorySize
                )
                val totalStorageStr = TimeUtils.formatFileSizeLabel(
                    activity,
                    totalStorage
                )

                totalStorageStr + "/" + memorySizeStr
            } else {
                val memorySizeStr = TimeUtils.formatFileSize(activity, memorySize)
                val totalStorageStr =
                    TimeUtils.formatFileSize(activity, totalStorage)
                memorySizeStr + "/" + totalStorageStr
            }
        } else {
            ""
        }
        val item9 = HomeItem()
        item9.setKey(AppHelper.decodeString("", ""))
        item9.setDesc(space)
        homeItems.add(item9)

        // Without a host the adapter is not created and setupViews will attach a null adapter to
        // the grid.
        val hostActivity = this.activity ?: return
        // init home adapter
        homeAdapter = HomePageAdapter(
            hostActivity,
            homeItems,
            this
        )

        if (hostActivity is MainActivity) {
            val holder = AppDataHolder.accessor

            // The preference makes the first-open event fire once per install, and only when the
            // host is a MainActivity.
            if (
                !PrefsHelper.Companion.get(
                    holder.get(
                        context
                    ).context
                ).getBoolean(AppDataHolder.KEY_HOME_SHOWN_LOGGED, false)
            ) {
                PrefsHelper.Companion.get(holder.get(context).context).putBoolean(
                    AppDataHolder.KEY_HOME_SHOWN_LOGGED,
                    true
                )
                ViewClickUtils.logFirstOpenEvent(AppHelper.decodeString("", ""))
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLoadFinished(state: Int) {
        refreshPermissionState()
        updateTopData()
        refreshLayout?.finishRefresh()
        homeAdapter?.notifyDataSetChanged()

        updateRecentAndBookMarkList()
        dismissLoadingDialog()
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity
            // Cleared before the check runs, so a pending permission check happens once.
            if (mainActivity.pendingPermissionCheck) {
                mainActivity.pendingPermissionCheck = false
                mainActivity.checkPendingPermission()
            }
            val holder = AppDataHolder.accessor
            if (!holder.get(mainActivity).isPremiumUser()
                && LoadFileRepo.getInstance(mainActivity).isPartialAccess()
            ) {
                // With partial access for a non-premium user and no guide dialog showing, the
                // dialog state becomes 2 and is saved, unless it is already 1 or 2; a null state
                // counts as neither. Example: state 0 becomes 2, state 1 stays 1.
                val dialog = mainActivity.guideDialog
                if (!(dialog != null && dialog.isShowing)) {
                    val appData = holder.get(mainActivity)
                    val q1 = appData.dialogState
                    if (q1 == null || q1.toInt() != 1) {
                        val q2 = appData.dialogState
                        if (q2 == null || q2.toInt() != 2) {
                            appData.dialogState = 2
                            PrefsHelper.Companion.get(appData.context).putInt(
                                AppDataHolder.KEY_DIALOG_STATE,
                                2
                            )
                        }
                    }
                    OpenFileState.pendingDialog = false
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun refreshData() {
        updateTopData()
        updateRecentAndBookMarkList(currentPage)
        val context = context
        if (context != null && loadingShown) {
            val isLoading = LoadFileRepo.getInstance(context).isLoading
            if (isLoading != true) {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Ignored while an ad is on screen. A positive favoriteId takes the add path, anything else
     * the remove path, each with its log and toast.
     */
    override fun onFavoriteClick(fileItem: FileItem, pageId: Int) {
        val activity = activity as? BaseActivity ?: return
        if (AdState.getInstance(
                activity
            ).isShowing()
        ) {
            return
        }
        if (fileItem.favoriteId > 0) {
            FileTypeHelper.logBookmarkAdded(pageId, fileItem.type)
            ToastHelper.showFavoriteStateToast(activity, true)
            DBDataRepo.getInstance(activity).addFavoriteFile(fileItem)
        } else {
            FileTypeHelper.logBookmarkRemoved(pageId, fileItem.type)
            ToastHelper.showFavoriteStateToast(activity, false)
            DBDataRepo.getInstance(activity).removeFavoriteFile(fileItem)
        }

        // A click on the recent page only reloads bookmarks. A click on the bookmark page also
        // updates the same file in the recent page's list, so its mark matches there.
        if (pageId == 10) {
            updateRecentAndBookMarkList(11)
        } else if (pageId == 11) {
            pagerAdapter?.updateFile(10, fileItem)
            updateRecentAndBookMarkList(11)
        }
    }

    /**
     * Each page gets its own menu and listener: page 10 uses MenuBuilder.buildItems with
     * DeleteActionListener's counterpart FileActionListener, page 11 builds its items by hand with
     * DeleteActionListener, and other page ids show nothing.
     */
    override fun onMoreClick(fileItem: FileItem, pageId: Int) {
        val activity = activity as? BaseActivity ?: return
        if (AdState.getInstance(activity).isShowing()) {
            return
        }
        if (pageId != 10) {
            if (pageId == 11) {
                FileTypeHelper.logMoreClicked(11, fileItem.type)
                // A path that has the repository prefix is treated as not writable, and the second
                // menu item is then left out.
                val writable = !FileManagerRepo.getInstance(activity).hasPrefix(fileItem.path)
                // MenuBuilder.items is a shared list, so it is cleared before four or three items
                // are added.
                MenuBuilder.items.clear()
                val firstItem = MenuItem()
                firstItem.id = AppHelper.decodeString("", "")
                firstItem.label = activity.getString(2131886601)
                MenuBuilder.items.add(firstItem)
                if (writable) {
                    val writableItem = MenuItem()
                    writableItem.id = AppHelper.decodeString("", "")
                    writableItem.label = activity.getString(2131886555)
                    MenuBuilder.items.add(writableItem)
                }
                val thirdItem = MenuItem()
                thirdItem.id = AppHelper.decodeString("", "")
                thirdItem.label = activity.getString(2131886308)
                MenuBuilder.items.add(thirdItem)
                val lastItem = MenuItem()
                lastItem.id = AppHelper.decodeString("", "")
                lastItem.label = activity.getString(2131886300)
                MenuBuilder.items.add(lastItem)
                MoreMenuDialog.create(
                    activity,
                    11,
                    MenuBuilder.items,
                    fileItem,
                    DeleteActionListener(activity, this, pageId)
                ).show()
            }
        } else {
            FileTypeHelper.logMoreClicked(10, fileItem.type)
            MoreMenuDialog.create(
                activity,
                10,
                MenuBuilder.buildItems(
                    activity,
                    2,
                    !FileManagerRepo.getInstance(activity).hasPrefix(fileItem.path)
                ),
                fileItem,
                FileActionListener(activity, this)
            ).show()
        }
    }

    /**
     * Opens the multi-select screen for the given page with the pressed file passed in.
     */
    override fun onItemLongClick(fileItem: FileItem, pageId: Int) {
        val activity = activity as? BaseActivity ?: return
        SelectRecentAndBookmarkFileActivity.Companion.start(activity, pageId, false, fileItem)
    }

    override fun onItemClick(fileItem: FileItem, pageId: Int) {
        val activity = activity as? BaseActivity ?: return
        if (AdState.getInstance(
                activity
            ).isShowing()
        ) {
            return
        }
        // After the open call the shared open state is reset: no last path, no last page, not
        // opening.
        ProcessFileUtil.openFileModelFileWithPwd(
            activity,
            fileItem,
            pageId
        )
        OpenFileState.setLastPath("")
        OpenFileState.lastPage = -1
        OpenFileState.isOpening = false
    }

    /**
     * FileOperationState.isOperating stays true until the rename callback runs, on success or
     * failure. On success the file is updated in all pages by passing a null page.
     */
    override fun onRename(
        newName: String,
        fileItem: FileItem
    ) {
        val activity = activity as? BaseActivity ?: return
        FileOperationState.isOperating = true
        activity.launch {
            afterRenameFile(
                activity, fileItem,
                newName
            ) { isSuccess ->
                if (isSuccess) {
                    pagerAdapter?.updateFile(null, fileItem)
                }
                ToastHelper.showResultTextToast(activity, isSuccess, false)
                FileOperationState.isOperating = false
            }
        }
    }

    override fun onRemoveRecentFiles(list: List<FileItem>) {
        val activity = activity as? BaseActivity ?: return
        ViewClickUtils.logFileEvent(AppHelper.decodeString("", ""))

        // Each file's recentId is set to 0 before the database removal, and the recent page is
        // reloaded after it.
        for (file in list) {
            file.recentId = 0L
        }

        DBDataRepo.getInstance(
            activity
        ).removeRecentFile(list)

        updateRecentAndBookMarkList(10)
    }

    /**
     * The host is checked again inside the coroutine because the fragment may lose its activity
     * before the coroutine runs. RefreshFlags are set first so other screens reload when shown
     * next.
     */
    override fun onFileRecycleConfirm(dialog: FileOperationDialog, list: List<FileItem>) {
        val baseActivity = activity as? BaseActivity ?: return
        baseActivity.launch {
            if (activity !is BaseActivity) {
                return@launch
            }
            val hostActivity = activity as BaseActivity
            FileOperationState.isOperating = true
            RefreshFlags.homeChanged = true
            RefreshFlags.fileListChanged = true
            RefreshFlags.searchChanged = true
            RefreshFlags.directoryChanged = true
            val recycledFiles: Collection<FileItem> = FileRecycleHelper.recycleFiles(hostActivity, list)
            dialog.dismissDialog()
            // An empty result counts as failure and shows the failure toast; otherwise data is
            // refreshed and the toast offers an action that opens the recycle bin.
            if (!recycledFiles.isEmpty()) {
                refreshData()
                ViewClickUtils.logFileEvent(AppHelper.decodeString("", "") + dialog.getSource() + AppHelper.decodeString("", ""))
                ToastHelper.showRecycleResultToast(hostActivity, false, OpenRecycleBinAction(dialog, hostActivity))
            } else {
                ToastHelper.showResultToast(hostActivity, false, false)
            }
            FileOperationState.isOperating = false
        }
    }

    /**
     * refreshData is called as soon as launch returns, without waiting for the coroutine;
     * DeleteConfirmAction receives the dialog, this fragment and the list for the work after
     * deletion.
     */
    override fun onFileDeleteConfirm(dialog: FileOperationDialog, list: List<FileItem>) {
        val activity = activity as? BaseActivity ?: return
        FileOperationState.isOperating = true
        activity.launch {
            afterDeleteFile(
                activity,
                list.toMutableList(),
                DeleteConfirmAction(dialog, this@HomeFragment, list, activity)
            )
        }
        refreshData()
    }

    /**
     * Handles grid taps, ignored while an ad is showing. The when only logs, with the first
     * matching key winning. Any index other than 0 hides the new badge.
     */
    override fun onItemClick(key: String, index: Int) {
        val activity = activity ?: return
        if (AdState.getInstance(
                activity
            ).isShowing()
        ) {
            return
        }
        when (key) {
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
            AppHelper.decodeString("", "") -> ViewClickUtils.logHomeEvent(AppHelper.decodeString("", ""))
        }

        if (index != 0) {
            AppDataHolder.accessor.get(
                activity
            ).setNewBadgeVisible(false)
        }

        val hostActivity = this.activity
        if (hostActivity != null) {
            // One key opens DirectoriesActivity with mode 1; every other key opens
            // FileListActivity with the key and index.
            if (key == AppHelper.decodeString("", "")) {
                DirectoriesActivity.Companion.start(
                    hostActivity,
                    1
                )
            } else {
                FileListActivity.Companion.start(
                    hostActivity, key, index
                )
            }
        }
    }

    // The home tab's delete sheet offers no more options.
    override fun onMoreOptionChecked(bottomDialog: FileOperationDialog, renameFile: Boolean, newFileName: String) {}

    override fun onMoreOptionSelected(bottomDialog: FileOperationDialog, item: String, key: String) {}

    /**
     * Handled only when the host is a MainActivity; other hosts ignore the request.
     */
    override fun onDeleteMeetSdCardPermission(
        dialog: FileOperationDialog,
        isMove: Boolean,
        destPath: String
    ) {
        val activity = activity
        if (activity is MainActivity) {
            activity.handleDeleteMeetSdCardPermission(
                dialog,
                isMove,
                destPath
            )
        }
    }

    /**
     * Handled only by a MainActivity host, which shows a text dialog with both paths.
     */
    override fun onSdCardPathChanged(
        dialog: FileOperationDialog,
        oldSdCardPath: String,
        newSdCardPath: String
    ) {
        val activity = activity
        if (activity is MainActivity) {
            activity.showTextDialog(dialog, oldSdCardPath, newSdCardPath)
        }
    }

    /**
     * While a file is being opened, the current page is saved into OpenFileState, and on the
     * recent page the scroll view goes back to the top.
     */
    override fun onResume() {
        super.onResume()
        if (OpenFileState.isOpening) {
            OpenFileState.lastPage = currentPage
            if (currentPage == 10) {
                scrollView?.scrollTo(0, 0)
            }
        }
    }

    /**
     * The goto arrows show only when the current page has files. INVISIBLE keeps their space so
     * the tab strips do not shift.
     */
    fun updateTabArrows() {
        val visible = pagerAdapter != null && !pagerAdapter!!.isEmpty(currentPage)
        val vis = if (visible) View.VISIBLE else View.INVISIBLE
        scrollGotoIcon?.visibility = vis
        frozenGotoIcon?.visibility = vis
    }

    /**
     * A count of 1 uses the singular string resource and any other count, 0 included, the plural
     * one, with the number formatted in the current locale. With no host activity or on a failure
     * it falls back to the count followed by a suffix.
     */
    fun getCountText(count: Int): String {
        try {
            val activity = activity
            if (activity != null) {
                if (count == 1) {
                    val configuration = activity.resources.configuration
                    val number = String.format(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            configuration.locales.get(0)
                        } else {
                            configuration.locale
                        },
                        AppHelper.decodeString("", ""),
                        count
                    )
                    return activity.getString(2131886640, number)
                }
                val configuration = activity.resources.configuration
                val number = String.format(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        configuration.locales.get(0)
                    } else {
                        configuration.locale
                    },
                    AppHelper.decodeString("", ""),
                    count
                )
                return activity.getString(2131886641, number)
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
        return if (count == 1) {
            count.toString() + AppHelper.decodeString("", "")
        } else {
            count.toString() + AppHelper.decodeString("", "")
        }
    }

    /**
     * Logs only when the permission dialog is not up, onShown has run more than once, no
     * permission request is in progress, access is missing, no notice applies and the API level is
     * 30 or higher.
     */
    fun logNoPermissionState() {
        val activity = activity as? BaseActivity
        if (activity is MainActivity) {
            val dialog = activity.permissionDialog
            val isVisible = if (dialog == null) {
                false
            } else {
                dialog.isShowing
            }
            if (!isVisible && resumeCount > 1 && !activity.isRequestingPermission) {
                val noPermission: Boolean = if (Build.VERSION.SDK_INT >= 30) {
                    !Environment.isExternalStorageManager()
                } else {
                    !PermissionUtils.hasStoragePermission(activity)
                }

                if (noPermission && !shouldShowNotice(activity) &&
                    Build.VERSION.SDK_INT >= 30
                ) {
                    ViewClickUtils.logPermissionEvent(AppHelper.decodeString("", ""))
                }
            }
        }
    }

    /**
     * With data already loaded it only refreshes; otherwise it calls onRefresh directly, which may
     * show the loading dialog and starts the first load.
     */
    fun showLoadedContent() {
        val activity = activity ?: return
        showPermissionGrantedUI()
        if (LoadFileRepo.getInstance(activity).hasLoadedData()) {
            refreshData()
        } else {
            refreshLayout?.let { onRefresh(it) }
        }
    }

    /**
     * Shows the denied UI, wires the settings button, and shows the file-manager tip unless it was
     * closed earlier, as saved in preferences.
     */
    fun showNoPermission() {
        val activity = activity ?: return
        showPermissionDeniedUI(activity)
        noPermissionLayout?.findViewById<View>(R.id.tv_bt_no_permission_go_to_set)
            ?.setOnClickListener(ActionClickListener(activity, 1))
        val appData = AppDataHolder.accessor.get(activity)
        if (PrefsHelper.Companion.get(appData.context)
                .getBoolean(AppDataHolder.KEY_FILE_MANAGE_TIP_CLOSED, false)
        ) {
            openFileLayout?.visibility = View.GONE
        } else {
            openFileLayout?.visibility = View.VISIBLE
            val closeView = openFileLayout?.findViewById<View>(R.id.iv_close_open_file_from_file_manage)
            val manageView = openFileLayout?.findViewById<View>(R.id.tv_bt_file_manage)
            closeView?.setOnClickListener(FileManageTipClickListener(this, activity, 0))
            manageView?.setOnClickListener(FileManageTipClickListener(this, activity, 1))
        }
        // When the notice applies the content stays visible, so its data is refreshed too.
        if (shouldShowNotice(activity)) {
            refreshData()
        }
    }

    /**
     * Sets a white status bar and then, in a try block, clears the appearance bits in mask 16 on R
     * and later, or the light navigation bar flag on API 26 to 29. The sidebar dot is updated at
     * the end.
     */
    fun updateStatusBar() {
        val hostActivity = activity ?: return
        StatusBarUtils.setStatusBarColorAndAppearance(hostActivity, resources.getColor(R.color.white), true)

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val decor = hostActivity.window?.decorView
                val controller = decor?.windowInsetsController
                controller?.setSystemBarsAppearance(0, 16)
            } else {
                val decorView = hostActivity.window?.decorView
                if (decorView != null) {
                    val flags = decorView.systemUiVisibility
                    decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= 26) {
                        flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    } else {
                        flags
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }

        sidebarNotifyIcon?.let {
            it.visibility = if (!shouldShowSidebarNotify(hostActivity)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Posts to the first page's view so the height work runs after layout; when the first page has
     * no view nothing is posted.
     */
    fun updatePagerHeight() {
        try {
            val firstPage = pagerAdapter?.getPageView(0)
            val secondPage = pagerAdapter?.getPageView(1)
            firstPage?.post(PageHeightRunnable(secondPage, firstPage, this, 0))
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Uses the same access check as setupViews and switches between the granted and denied UI.
     */
    fun refreshPermissionState() {
        val context = context ?: return
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(context)
        }
        if (granted) {
            showPermissionGrantedUI()
        } else {
            showPermissionDeniedUI(context)
        }
    }

    /**
     * Can be called when no dialog exists. Host flag 32 is removed only when a dialog was shown,
     * matching updateFlags(32) in onRefresh.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dismissAllowingStateLoss()
        val wasShown = loadingShown
        loadingDialog = null
        loadingShown = false
        if (wasShown) {
            val activity = activity
            if (activity is MainActivity) {
                activity.removeFlag(
                    32
                )
            }
        }
    }

    /**
     * On R and later the full no-permission screen replaces the content when permission is still
     * required or no notice applies; otherwise the content stays with the notice bar. Below R the
     * content is always kept. Either way the pager adapter's shared denied flag is set and
     * pull-to-refresh is off.
     */
    fun showPermissionDeniedUI(context: Context) {
        hasFileAccess = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val holder = AppDataHolder.accessor
            if (holder.get(
                    context
                ).isPermissionRequired() || !shouldShowNotice(context)
            ) {
                noPermissionLayout?.visibility = View.VISIBLE
                searchIcon?.visibility = View.INVISIBLE
                refreshLayout?.visibility = View.GONE
                noticeLayout?.visibility = View.GONE
            } else {
                noPermissionLayout?.visibility = View.GONE
                searchIcon?.visibility = View.VISIBLE
                refreshLayout?.visibility = View.VISIBLE
                noticeLayout?.visibility =
                    if (shouldShowNotice(context)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

        } else {
            noPermissionLayout?.visibility = View.GONE
            searchIcon?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.VISIBLE
            noticeLayout?.visibility =
                if (shouldShowNotice(context)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        }
        HomePagerAdapter.isPermissionDenied = true
        refreshLayout?.setEnableRefresh(false)
    }

    /**
     * Undoes every change made by showPermissionDeniedUI, including the adapter's shared flag and
     * pull-to-refresh.
     */
    fun showPermissionGrantedUI() {
        hasFileAccess = true
        noPermissionLayout?.visibility = View.GONE
        searchIcon?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.VISIBLE
        noticeLayout?.visibility = View.GONE
        HomePagerAdapter.isPermissionDenied = false
        refreshLayout?.setEnableRefresh(true)
    }

    /**
     * Inflates the custom tab view on first use, then copies the tab text into it and styles it:
     * blue with the tab style when selected, gray otherwise. Failures are logged, not thrown.
     */
    fun selectTabItem(tab: TabLayout.Tab?, selected: Boolean) {
        if (tab == null) {
            return
        }
        var view: AppCompatTextView? = null
        try {
            if (selected) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.item_tab)
                }
                val customView = tab.customView
                if (customView != null) {
                    view = customView.findViewById(R.id.tv_tab_content)
                }
                view?.text = tab.text
                view?.setTextAppearance(context, R.style.TabLayoutStyle)
                view?.setTextColor(resources.getColor(R.color.text_blue_color))
            } else {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.item_tab)
                }
                val customView = tab.customView
                if (customView != null) {
                    view = customView.findViewById(R.id.tv_tab_content)
                }
                view?.text = tab.text
                view?.setTextAppearance(context, R.style.SearchPageTabItemText)
                view?.setTextColor(resources.getColor(R.color.text_gray_color))
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    /**
     * The loading dialog appears only for a first load, when no data is loaded yet and none is
     * shown, and not when MainActivity asks to skip it. A positive saved duration sets its planned
     * time. The repository refresh starts in every case, with this fragment as the listener for
     * onLoadFinished.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val activity = activity ?: return
        if (!LoadFileRepo.getInstance(
                activity
            ).hasLoadedData() && !loadingShown
        ) {
            val currentActivity = this.activity
            if (!(currentActivity is MainActivity && currentActivity.skipLoadingDialog)) {
                this.activity?.let {
                    val duration = AppDataHolder.accessor.get(
                        it
                    ).getLoadingDuration()
                    val dialog = LoadingDialog()
                    if (duration > 0L) {
                        dialog.planTime = duration
                    }
                    loadingDialog = dialog
                    dialog.showDialog(childFragmentManager)
                    loadingShown = true
                    val host = this.activity
                    if (host is MainActivity) {
                        host.updateFlags(32)
                    }
                }
            }
            if (activity is MainActivity) {
                activity.onRefreshStarted()
            }
        }
        LoadFileRepo.getInstance(activity).activeRefresh(this)
    }

    /**
     * Returns true for an update notice when an update check with 40 passes, the notice is not
     * both limited and unread, and it has not been clicked. Otherwise it returns true only when
     * the sidebar notice is unread and a MainActivity host has a notice enabled in the ad config.
     */
    fun shouldShowSidebarNotify(context: Context): Boolean {
        if (UpdateChecker.shouldShowUpdate(
                context,
                40L
            )
        ) {
            val holder = AppDataHolder.accessor
            if (!(holder.get(
                    context
                ).isNoticeLimited() && !holder.get(
                    context
                ).isNoticeRead())
            ) {
                if (!holder.get(
                        context
                    ).isNoticeClicked()
                ) {
                    return true
                }
            }
        }
        if (!AppDataHolder.accessor.get(
                context
            ).isSidebarNoticeRead() && activity is MainActivity
        ) {
            val mainActivity = activity as MainActivity
            if (mainActivity.isNoticeAvailable() &&
                AdConfig2.Companion.get().isNoticeEnabled()
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Same rule as in setupViews, applied again when the notice state changes.
     */
    fun updateSidebarNotify() {
        activity?.let {
            sidebarNotifyIcon?.visibility =
                if (shouldShowSidebarNotify(it)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTopData() {
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            baseActivity.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    homeAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {

        const val TAB_INDEX = 0
    }
}
