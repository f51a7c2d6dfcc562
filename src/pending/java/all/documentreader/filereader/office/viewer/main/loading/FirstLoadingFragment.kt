/*
 * Runs a loading page that turns into a home grid of file-type counts and storage usage. pageState
 * starts at 2: a looping animation plays, the search button is hidden, and item taps only show a
 * toast. onCreated schedules updateRunnable and timeoutRunnable on the main-thread handler, and
 * scanListener can repost updateRunnable early. showScanComplete switches the state to 3, and
 * updateFileCount tallies the cached files on an IO coroutine, then rewrites the texts of
 * homeItems on the main thread. The same w_2.v0() flag picks banner or native ads in initData,
 * onCreated and onDetach, so the listener added at start and the one removed at detach match.
 */
package all.documentreader.filereader.office.viewer.main.loading

import app.core2.AppHelper
import a.StringUtils
import a0.DeviceUtil
import a0.MainThreadUtil
import a0.SystemBarHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.HomePageAdapter
import all.documentreader.filereader.office.viewer.data.AppDataHolder
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b9.PermissionChecker
import c.AdLoader
import c.BannerAdLoader
import c.BannerAdManager
import c.NativeAdManager
import c.PreferenceManager
import c.ScanListener
import c9.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import g5.ViewClickUtils
import i1.BaseFragment
import i1.FragmentHelper
import j.HomeItemModel
import k.AppFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m.FragmentClickListener
import md.AdInfo
import pd.PageCallbacks
import r.TaskRunnable
import vh.w_2
import w.AppConfig
import x0.FileItem
import ya.ArraysKt
import kotlin.math.abs

/**
 * Implements the adapter's item-click interface so that the HomePageAdapter built in initData with
 * this as its listener routes taps to onItemClick.
 */
class FirstLoadingFragment : BaseFragment(), PageCallbacks,
    HomePageAdapter.OnItemClickListener {
    var toolbarView: View? = null
    var stateSpace: View? = null
    var stateAnimation: LottieAnimationView? = null
    var stateText: AppCompatTextView? = null
    var recyclerView: RecyclerView? = null
    var homePageAdapter: HomePageAdapter? = null
    var searchButton: AppCompatImageView? = null
    var sidebarButton: View? = null
    var sidebarNotifyDot: AppCompatImageView? = null
    var adLayout: LinearLayout? = null
    var bannerAdLayout: LinearLayout? = null
    var adContainer: View? = null
    var bannerAdContainer: View? = null
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Shared by the adapter and updateFileCount. initData refills it with eight entries, and
     * updateFileCount edits those entries in place and then notifies the adapter.
     */
    var homeItems = ArrayList<HomeItemModel>()
    var isReady = false
    var isSearchOpen = false
    /**
     * Set by scanListener when a scan finishes before the page is ready. onCreated and onAttached
     * then return early, so they neither schedule nor cancel the runnables that scanListener has
     * already posted.
     */
    var isScanRestored = false
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * These three are kept in fields because handler.removeCallbacks matches by reference.
     * onAttached and onDetach can only cancel them if the same instances were posted.
     */
    var updateRunnable: Runnable = TaskRunnable(this, 1)
    var finishRunnable: Runnable = TaskRunnable(this, 2)
    var timeoutRunnable: Runnable = TaskRunnable(this, 3)
    var countDownTimer: CountDownTimer? = null
    var resumeTime: Long = 0
    /**
     * Time of the last loading toast; showFirstLoadingToast skips a new toast within 1700 ms of
     * it.
     */
    var lastToastTime: Long = 0
    /**
     * 2 means loading and 3 means loaded. setPageState styles only these two values, and
     * onItemClick and onResumed branch on them.
     */
    var pageState = 2
    /**
     * AdLoader.listener is set to this in initData and cleared in onDetach. Each scan completion
     * consumes the pendingScan flag once. If the page is not ready, the pending update is pulled
     * forward to run at once.
     */
    val scanListener: ScanListener = object : ScanListener {
        override fun onScanComplete() {
            ViewClickUtils.log(w_2.V("", ""))
            if (AppFlags.pendingScan) {
                AppFlags.pendingScan = false
                if (!isReady) {
                    // Removing first drops the delayed copy posted in onCreated, so the update
                    // runs once instead of twice.
                    handler.removeCallbacks(updateRunnable)
                    isScanRestored = true
                    handler.post(updateRunnable)
                    ViewClickUtils.log(w_2.V("", ""))
                }
            }
        }
    }

    /**
     * While this guide is visible, search taps are ignored; onDetach releases it and drops the
     * reference.
     */
    var fileGuideLayout: LoadingFileGuideLayout? = null

    override fun layoutId(): Int {
        return R.layout.fragment_first_loading
    }


    override fun initView(context: Context) {
        toolbarView = findView(R.id.cl_toolbar)
        recyclerView = findView(R.id.rcv_list) as RecyclerView?
        searchButton = findView(R.id.iv_search) as AppCompatImageView?
        sidebarButton = findView(R.id.iv_sidebar)
        sidebarNotifyDot = findView(R.id.iv_sidebar_notify) as AppCompatImageView?
        stateSpace = findView(R.id.stateSpace)
        stateAnimation = findView(R.id.lav_state) as LottieAnimationView?
        stateText = findView(R.id.tv_state_content) as AppCompatTextView?
        adLayout = findView(R.id.ll_ad) as LinearLayout?
        bannerAdLayout = findView(R.id.ll_banner_ad) as LinearLayout?
        adContainer = findView(R.id.ll_ad_container)
        bannerAdContainer = findView(R.id.ll_banner_ad_container)

        // Same rule as refreshSidebarNotify: the dot shows only when shouldShowBanner holds for
        // this context.
        sidebarNotifyDot?.setVisibility(if (this.shouldShowBanner(context)) View.VISIBLE else View.GONE)

        sidebarButton?.setOnClickListener(FragmentClickListener(this, 9))

        val search = searchButton
        if (search != null) {
            ViewClickUtils.setOnSingleClick(search) {
                val guide = fileGuideLayout
                // A visible guide layout swallows the tap, so no search screen opens and the
                // drawer stays locked.
                if (guide != null && guide.getVisibility() == View.VISIBLE) {
                    return@setOnSingleClick
                }
                ViewClickUtils.logEvent(w_2.V("", ""))
                FileSearchActivity.start(context)
                unlockDrawer()
            }
        }

        // Starts in the loading look, with the search button invisible until setPageState(3) shows
        // it.
        setPageState(2)

        val activity = activity
        if (activity != null) {
            // homePageAdapter is only created in initData; until then this call and setAdapter
            // below receive null.
            homePageAdapter?.editMode = true
            // The layout manager is created once with 4 columns and reused whenever the view is
            // rebuilt.
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(activity, 4)
            }
            val layoutManager = gridLayoutManager
            if (layoutManager != null) {
                recyclerView?.setLayoutManager(layoutManager)
            }
        }
        recyclerView?.setAdapter(homePageAdapter)

        setStatusBarStyle()
        ViewClickUtils.logPageEvent("scan_page", w_2.V("", ""))
        isSearchOpen = false
        val activity1 = getActivity()
        if (activity1 is MainActivity) {
            // The drawer stays locked closed on this page; unlockDrawer unlocks it when the user
            // leaves for another screen.
            activity1.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }


    override fun initData(context: Context) {
        // Clearing first keeps a repeated call from stacking duplicate tiles. The titles set below
        // are the keys that updateFileCount matches in its when.
        homeItems.clear()

        var item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        // Every count tile starts at the formatted text for zero until updateFileCount replaces
        // it.
        item.setText(formatCount(0))
        homeItems.add(item)

        item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        item.setText(formatCount(0))
        homeItems.add(item)

        item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        item.setText(formatCount(0))
        homeItems.add(item)

        item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        item.setText(formatCount(0))
        homeItems.add(item)

        item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        item.setText(formatCount(0))
        homeItems.add(item)

        item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        item.setText(formatCount(0))
        homeItems.add(item)

        item = HomeItemModel()
        item.setTitle(w_2.V("", ""))
        item.setText(formatCount(0))
        homeItems.add(item)

        // Stays empty when there is no activity, so the storage tile then shows no text.
        var storageText = ""
        val activity = getActivity()
        if (activity != null) {
            val statFs = StatFs(Environment.getDataDirectory().getPath())
            // Used space is total minus available bytes on the data partition; for example, 64 GB
            // total with 20 GB available gives 44 GB used.
            val usedBytes = statFs.totalBytes - statFs.availableBytes
            val totalBytes = StatFs(Environment.getDataDirectory().getPath()).totalBytes
            val configuration = activity.resources.configuration
            @Suppress("DEPRECATION")
            val locale = if (Build.VERSION.SDK_INT >= 24) configuration.locales.get(0) else configuration.locale

            // A result of 1 is a right-to-left layout. There the total is joined first and the
            // used space after it, with the other byte formatter, so that the pair reads in that
            // direction.
            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                val formatBytes = ArraysKt.formatBytes(activity, usedBytes)
                storageText = StringUtils.joinWith(
                    ArraysKt.formatBytes(activity, totalBytes),
                    '/',
                    formatBytes
                )
            } else {
                storageText = StringUtils.joinWith(
                    ArraysKt.formatBytesShort(activity, usedBytes),
                    '/',
                    ArraysKt.formatBytesShort(activity, totalBytes)
                )
            }
        }
        val storageItem = HomeItemModel()
        storageItem.setTitle(w_2.V("", ""))
        storageItem.setText(storageText)
        homeItems.add(storageItem)

        // Without an activity, no adapter is made and no ad listener is registered, so onDetach
        // has nothing it must unregister.
        val activity2 = getActivity() ?: return

        homePageAdapter = HomePageAdapter(activity2, homeItems, this)

        AdLoader.listener = scanListener
        ViewClickUtils.log(w_2.V("", "") + w_2.v0())

        // The branch taken here must match the one in onDetach, or the listener added now would
        // stay registered.
        if (w_2.v0()) {
            BannerAdManager.getInstance(activity2).addListener(AdLoader.bannerListener)
        } else {
            NativeAdManager.getInstance(activity2).addListener(AdLoader.nativeListener)
        }
    }

    override fun initEvent(adInfo: AdInfo) {
    }

    /**
     * Counts are refreshed on resume only once loading has finished; during state 2 the scheduled
     * runnables handle it.
     */
    override fun onResumed() {
        if (this.pageState == 3) {
            this.updateFileCount()
        }
    }

    /**
     * Selecting the page finishes loading immediately if the page is already ready.
     */
    override fun onPageSelected(position: Int) {
        if (isReady) {
            showScanComplete()
        }
    }

    override fun onCreated(context: Context) {
        var activity = getActivity()
        if (activity != null) {
            FragmentHelper.attach(this, activity)
        }

        // The pending-restore flag is only consumed here, so it takes effect at most once.
        if (AppFlags.pendingRestore) {
            AppFlags.pendingRestore = false
        }
        val config = AppConfig.instance
        config.get().refresh(context, true)

        activity = getActivity()
        if (activity != null) {
            val adNow = this.adLayout
            if (adNow != null) {
                val bannerNow = this.bannerAdLayout
                if (bannerNow != null) {
                    ViewClickUtils.log(w_2.V("", "") + w_2.v0())

                    // Exactly one ad slot stays: the banner when w_2.v0() holds, the native layout
                    // otherwise, with the other layout hidden.
                    if (w_2.v0()) {
                        adNow.setVisibility(View.GONE)
                        BannerAdManager.getInstance(activity).show(activity, bannerNow)
                    } else {
                        bannerNow.setVisibility(View.GONE)
                        NativeAdManager.getInstance(activity).show(activity, adNow)
                    }
                }
            }
        }

        // When a scan was already restored, scanListener has posted updateRunnable itself, so no
        // timers are scheduled here.
        if (isScanRestored) return
        ViewClickUtils.log(w_2.V("", ""))
        // Yields a strictly increasing timestamp shared through w_2.g: if the clock has not passed
        // the last stamp, the next value is that stamp plus 1. With g = 1000 and a clock reading
        // of 1000, time becomes 1001 and g becomes 1001.
        var time = System.currentTimeMillis()
        if (time > w_2.g) {
            w_2.g = time
        } else {
            time = w_2.g + 1L
            w_2.g = time
        }
        resumeTime = time
        ViewClickUtils.log(w_2.V("", "") + w_2.v0())
        if (!w_2.v0()) {
            val start = config.get()
            // The delay comes from the config's scanDelay string. An empty or non-numeric value
            // leaves 5000 ms, because the NumberFormatException is swallowed, and "3000" gives
            // 3000 ms.
            var waitTime: Long = 5000
            try {
                if (start.scanDelay.isEmpty()) waitTime = 5000 else waitTime =
                    start.scanDelay.toLong()
            } catch (ignored: Exception) {
            }

            handler.postDelayed(updateRunnable, waitTime)
            handler.postDelayed(timeoutRunnable, 1000L)
        } else {
            // On this path the update fires after 1000 ms and the timeout after 900 ms, so the
            // timeout runs first.
            handler.postDelayed(updateRunnable, 1000L)
            handler.postDelayed(timeoutRunnable, 900L)
        }
    }

    /**
     * Cancels the pending update and timeout unless a scan was restored, in which case the
     * runnable that scanListener posted is left to run.
     */
    override fun onAttached(context: Context) {
        AppConfig.instance.get().refresh(context, true)
        if (isScanRestored) return
        ViewClickUtils.log(w_2.V("", ""))
        handler.removeCallbacks(updateRunnable)
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Clears AdLoader's static listener so scan callbacks stop reaching this detached fragment,
     * and removes the update and finish runnables from the handler.
     */
    override fun onDetach() {
        super.onDetach()
        fileGuideLayout?.release()
        fileGuideLayout = null

        handler.removeCallbacks(updateRunnable)
        handler.removeCallbacks(finishRunnable)

        AdLoader.listener = null

        val activity = getActivity()
        if (activity != null) {
            ViewClickUtils.log(w_2.V("", "") + w_2.v0())

            if (w_2.v0()) {
                BannerAdManager.getInstance(activity).removeListener(AdLoader.bannerListener)
            } else {
                // On the native path the manager is also destroyed, while on the banner path only
                // the listener is removed.
                val adTabPage = NativeAdManager.getInstance(activity)
                adTabPage.removeListener(AdLoader.nativeListener)
                adTabPage.destroy(activity)
            }
        }
    }

    /**
     * Marks search as open, unlocks the drawer for the screen being opened, and posts a follow-up
     * task one second later.
     */
    fun unlockDrawer() {
        MainThreadUtil.postDelayed(TaskRunnable(this, 4), 1000L)
        isSearchOpen = true
        val activity = getActivity()
        if (activity is MainActivity) {
            activity.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }


    /**
     * Returns true early when the device passes the threshold of 40 and the notice has not been
     * shown, provided notifications are not both enabled and unflagged. Otherwise it returns true
     * only when the sidebar was never opened, the host is a MainActivity with a sidebar notice,
     * and the config enables it.
     */
    fun shouldShowBanner(context: Context): Boolean {
        val passed = DeviceUtil.meetsThreshold(context, 40L)
        var z = false
        if (passed) {
            val holder = AppDataHolder.getInstance(context)
            if (!(holder.isNotifyEnabled() && !DeviceUtil.isFlagged(context)) && !holder.isNotifyShown()) {
                return true
            }
        }
        if (!AppDataHolder.getInstance(context).isSidebarOpened() && getActivity() is MainActivity) {
            val mainActivity = getActivity() as MainActivity
            if (mainActivity.hasSidebarNotice() && AppConfig.instance.get().isSidebarNoticeEnabled()) {
                z = true
            }
        }
        return z
    }

    /**
     * Taps are dropped without an activity or when preferences are blocked, and answered with a
     * toast while loading. Otherwise a tap logs an event for its type, clears the new-file flag
     * for any position but 0, and opens either the directory screen or the file list for that type
     * and position.
     */
    override fun onItemClick(type: String, position: Int) {
        val context1 = getActivity()
        if (context1 == null) return
        if (PreferenceManager.instance.get(context1).isBlocked()) return
        if (pageState == 2) {
            showFirstLoadingToast()
            return
        }
        when (type) {
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
            w_2.V("", "") -> ViewClickUtils.logEvent(w_2.V("", ""))
        }
        if (position != 0) {
            AppDataHolder.getInstance(context1).setNewFileFlag(false)
        }
        if (type == w_2.V("", "")){
            DirectoriesActivity.start(context1, 1)
        }else{
            FileListActivity.start(context1, type, position)
        }
        unlockDrawer()
    }

    /**
     * Picks one of two string resources, the first for a count of exactly 1 and the second for any
     * other count, and formats the number in the current locale. If there is no activity, or
     * something throws, it falls back to the number followed by a fixed suffix chosen by the same
     * 1-versus-other test.
     */
    fun formatCount(count: Int): String {
        try {
            val activity = getActivity()
            if (activity != null) {
                if (count == 1) {
                    val configuration = activity.resources.configuration
                    @Suppress("DEPRECATION")
                    val locale = if (Build.VERSION.SDK_INT >= 24) configuration.locales.get(0) else configuration.locale
                    val str = String.format(locale, w_2.V("", ""), *arrayOf<Any>(count))
                    return activity.getString(2131886640, *arrayOf<Any>(str))
                }
                val configuration2 = activity.resources.configuration
                @Suppress("DEPRECATION")
                val locale2 = if (Build.VERSION.SDK_INT >= 24) configuration2.locales.get(0) else configuration2.locale
                val str2 = String.format(locale2, w_2.V("", ""), *arrayOf<Any>(count))
                return activity.getString(2131886641, *arrayOf<Any>(str2))
            }
        } catch (th: Throwable) {
            ErrorLogger.log(th, w_2.V("", ""))
        }
        return if (count == 1) {
            count.toString() + w_2.V("", "")
        } else {
            count.toString() + w_2.V("", "")
        }
    }

    /**
     * Counts are refreshed on every call, but the switch to state 3 and the two delayed posts
     * happen only on the first call; later calls return after updateFileCount.
     */
    fun showScanComplete() {
        try {
            val timer = countDownTimer
            timer?.cancel()
            countDownTimer = null
        } catch (th: Throwable) {
            ErrorLogger.log(th, w_2.V("", ""))
        }

        updateFileCount()

        if (pageState == 3) return
        pageState = 3
        setPageState(pageState)

        // The task posted with 0 runs at 1600 ms, before finishRunnable at 2000 ms.
        handler.postDelayed(TaskRunnable(this, 0), 1600L)
        handler.postDelayed(finishRunnable, 2000L)
    }

    /**
     * Does nothing without an activity. State 2 loops the animation forever (a repeat count of -1)
     * and hides search; state 3 plays its animation once and shows search. Any other value changes
     * nothing.
     */
    fun setPageState(state: Int) {
        if (getActivity() == null) return
        try {
            when (state) {
                2 -> {
                    stateAnimation?.setAnimation(w_2.V("", ""))
                    stateAnimation?.setRepeatCount(-1)
                    stateAnimation?.h()
                    stateText?.setText(2131886419)
                    searchButton?.visibility = View.INVISIBLE
                }

                3 -> {
                    stateAnimation?.setAnimation(w_2.V("", ""))
                    stateAnimation?.setRepeatCount(0)
                    stateAnimation?.h()
                    stateText?.setText(2131886190)
                    searchButton?.visibility = View.VISIBLE
                }
            }
        } catch (th: Throwable) {
            ErrorLogger.log(th, w_2.V("", ""))
        }
    }

    /**
     * Runs only under a BaseActivity host. The cached files are read and tallied on
     * Dispatchers.IO, and the tiles are then updated on Dispatchers.Main, because only the main
     * thread may touch the adapter.
     */
    fun updateFileCount() {
        val activity = getActivity()
        if (activity is BaseActivity) {
            activity.launch(Dispatchers.IO) {
                val cachedFiles = LoadFileRepo.getInstance(activity)
                    .getCachedFiles()
                val files = ArrayList<FileItem>()
                try {
                    var i = 0
                    val size = cachedFiles.size
                    while (i < size) {
                        // The second size check stops the loop if the list shrinks during the
                        // walk. If anything throws, it is logged and the files collected so far
                        // are kept.
                        if (i >= cachedFiles.size) break
                        val d = cachedFiles.get(i)
                        if (d.isValid()) files.add(d)
                        i++
                    }
                } catch (th: Throwable) {
                    ErrorLogger.log(th, "")
                }
                var readCount = 0
                var slideCount = 0
                var paperCount = 0
                var csvCount = 0
                var docCount = 0
                var txtCount = 0
                var totalCount = files.size
                for (file in files) {
                    // Types 2 and 7 both go to the slide count. Any other type is counted only in
                    // the total.
                    when (file.type) {
                        1 -> readCount++
                        2, 7 -> slideCount++
                        3 -> paperCount++
                        4 -> csvCount++
                        5 -> docCount++
                        6 -> txtCount++
                    }
                }

                // shouldCountFile can add one to the total and to five of the type counts; the
                // text count is never adjusted. For example, an empty category with its missing
                // flag set is shown as 1.
                if (shouldCountFile(this@FirstLoadingFragment, activity, totalCount, 0)) {
                    totalCount++
                }
                if (shouldCountFile(this@FirstLoadingFragment, activity, readCount, 1)) {
                    readCount++
                }
                if (shouldCountFile(this@FirstLoadingFragment, activity, slideCount, 2)) {
                    slideCount++
                }
                if (shouldCountFile(this@FirstLoadingFragment, activity, paperCount, 3)) {
                    paperCount++
                }
                if (shouldCountFile(this@FirstLoadingFragment, activity, csvCount, 4)) {
                    csvCount++
                }
                if (shouldCountFile(this@FirstLoadingFragment, activity, docCount, 5)) {
                    docCount++
                }

                withContext(Dispatchers.Main) {
                for (item in homeItems) {
                    val title = item.title
                    var text: String
                    when (title) {
                        w_2.V("", "") -> {
                            text = formatCount(docCount)
                            item.count = docCount
                        }

                        w_2.V("", "") -> {
                            text = formatCount(txtCount)
                            item.count = txtCount
                        }

                        w_2.V("", "") -> {
                            text = formatCount(paperCount)
                            item.count = paperCount
                        }

                        w_2.V("", "") -> {
                            text = formatCount(readCount)
                            item.count = readCount
                        }

                        w_2.V("", "") -> {
                            text = formatCount(csvCount)
                            item.count = csvCount
                        }

                        w_2.V("", "") -> {
                            // The storage tile is recomputed the same way as in initData, so its
                            // text reflects current free space.
                            val statFs = StatFs(Environment.getDataDirectory().getPath())
                            val usedBytes = statFs.totalBytes - statFs.availableBytes
                            val totalBytes = StatFs(Environment.getDataDirectory().getPath()).totalBytes
                            val configuration = activity.resources.configuration
                            @Suppress("DEPRECATION")
                            val locale = if (Build.VERSION.SDK_INT >= 24) configuration.locales.get(0) else configuration.locale

                            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                                val formatBytes = ArraysKt.formatBytes(activity, usedBytes)
                                text =
                                    StringUtils.joinWith(
                                        ArraysKt.formatBytes(
                                            activity,
                                            totalBytes
                                        ), '/', formatBytes
                                    )
                            } else {
                                text =
                                    StringUtils.joinWith(
                                        ArraysKt.formatBytesShort(activity, usedBytes),
                                        '/',
                                        ArraysKt.formatBytesShort(
                                            activity,
                                            totalBytes
                                        )
                                    )
                            }

                            // The storage tile's count is fixed at 100, independent of any file
                            // tally.
                            item.count = 100
                        }

                        w_2.V("", "") -> {
                            text = formatCount(slideCount)
                            item.count = slideCount
                        }

                        w_2.V("", "") -> {
                            text = formatCount(totalCount)
                            item.count = totalCount
                        }

                        else -> {
                            // A tile whose title matches no branch shows the number of valid
                            // files, without the adjustment applied to totalCount.
                            text = formatCount(files.size)
                            item.count = files.size
                        }
                    }
                    item.setText(text)
                }
                    // The notify is skipped once the list view is gone. The payload lets the
                    // adapter rebind the changed items partially.
                    if (recyclerView != null) {
                        val adapter = homePageAdapter
                        if (adapter != null) {
                            adapter.notifyItemRangeChanged(
                                0,
                                adapter.itemCount,
                                w_2.V("", "")
                            )
                        }
                    }
                }
            }
        }
    }

    fun showFirstLoadingToast() {
        var time = System.currentTimeMillis()
        if (time > w_2.g) {
            w_2.g = time
        } else {
            time = w_2.g + 1L
            w_2.g = time
        }
        // abs makes a clock that has gone backwards still count as recent. A tap 1200 ms after the
        // last toast is ignored, and one 1800 ms after it shows a new toast.
        if (abs(time - this.lastToastTime) < 1700) return

        val activity = getActivity() ?: return

        val inflate = LayoutInflater.from(activity)
            .inflate(R.layout.layout_toast_first_loading_file, null as ViewGroup?)
        val toast = Toast(activity)
        toast.setView(inflate)

        // The toast sits above whichever ad layout has height: the banner if it is taller than 0,
        // else the native layout. For example, a 150 px banner plus 90 px for dp_30 lifts it 240
        // px from the bottom.
        val rect = (if (bannerAdLayout != null) bannerAdLayout!!.getHeight() else 0)
        var offset = rect
        if (rect <= 0) {
            val rect2 = (if (adLayout != null) adLayout!!.getHeight() else 0)
            offset = rect2
        }
        toast.setGravity(
            Gravity.BOTTOM, 0,
            activity.resources.getDimensionPixelSize(R.dimen.dp_30) + offset
        )
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.show()

        // A fresh ordered stamp is taken after showing the toast, so the 1700 ms window counts
        // from the moment of display.
        var orderedTime2 = System.currentTimeMillis()
        if (orderedTime2 > w_2.g) {
            w_2.g = orderedTime2
        } else {
            orderedTime2 = w_2.g + 1L
            w_2.g = orderedTime2
        }
        this.lastToastTime = orderedTime2
    }

    /**
     * Both ad containers are always shown or hidden together.
     */
    fun setAdVisible(visible: Boolean) {
        adContainer?.visibility = (if (visible) View.VISIBLE else View.GONE)
        bannerAdContainer?.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Recomputes the sidebar dot with the same rule as initView, and does nothing once detached.
     */
    fun refreshSidebarNotify() {
        val activity = getActivity() ?: return
        sidebarNotifyDot?.setVisibility(if (shouldShowBanner(activity)) View.VISIBLE else View.GONE)
    }

    /**
     * Sets a white status bar and then clears the light-navigation-bar look. On API 30+ this uses
     * the insets controller, passing 0 for that mask. On API 26 to 29 it clears bit 1 shl 4 of
     * systemUiVisibility, and below 26 it leaves the flags as they are.
     */
    fun setStatusBarStyle() {
        val activity: Activity = getActivity() ?: return
        SystemBarHelper.instance.setBarColor(activity, getResources().getColor(R.color.white), true)
        try {
            val i = Build.VERSION.SDK_INT
            if (i >= 30) {
                val window = activity.getWindow()
                if (window != null) {
                    val decorView = window.getDecorView()
                    if (decorView != null) {
                        val insetsController = decorView.getWindowInsetsController()
                        insetsController?.setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        )
                    }
                }
            } else {
                val window = activity.getWindow()
                if (window != null) {
                    val decorView = window.getDecorView()
                    if (decorView != null) {
                        @Suppress("DEPRECATION")
                        val flags = decorView.systemUiVisibility
                        // Clear the light navigation bar flag where supported
                        @Suppress("DEPRECATION")
                        decorView.systemUiVisibility =
                            if (i >= 26) flags and (1 shl 4).inv() else flags
                    }
                }
            }
        } catch (th: Throwable) {
            ErrorLogger.log(th, w_2.V("", ""))
        }
    }

    companion object {
        const val PLACEHOLDER = 0

        /**
         * Returns true when the repository has the missing flag for this type and either the count
         * is 0 or the repository's flag is already set there. On a true result it also stores that
         * flag unless the count has been recorded. For example, count 0 with the missing flag set
         * gives true; count 5 with no flag gives false.
         */
        @JvmStatic
        fun shouldCountFile(
            fragment: FirstLoadingFragment, activity: Context, count: Int,
            fileType: Int,
        ): Boolean {
            val z = (count == 0 || FileManagerRepo.getInstance(activity).hasFlagAt(fileType))
                    && FileManagerRepo.getInstance(activity).hasMissingFlagAt(fileType)
            if (z && !AppDataHolder.getInstance(activity).isCountRecorded()) {
                FileManagerRepo.getInstance(activity).storeFlagAt(fileType)
            }
            return z
        }

        /**
         * Returns false for fewer than 11 launches, for one configured language value, on the
         * first run, or without storage access. Storage access means all-files access on API 30+,
         * and the permission checker below that. Only a host passing every check gets true.
         */
        @JvmStatic
        fun checkPermissions(activity: BaseActivity): Boolean {
            if (AppDataHolder.getInstance(activity).getLaunchCount()
                < 11L
            ) return false
            if (AppConfig.instance.get().language == w_2.V("", "")) return false
            if (AppDataHolder.getInstance(activity).isFirstRun()) return false

            val flag: Boolean
            if (Build.VERSION.SDK_INT >= 30) {
                flag = Environment.isExternalStorageManager()
            } else {
                flag = PermissionChecker.instance.hasStoragePermission(activity)
            }

            if (!flag) {
                return false
            }
            return true
        }
    }
}
