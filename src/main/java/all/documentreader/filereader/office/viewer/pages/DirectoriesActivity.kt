/*
 * Hosts a three-tab folder browser on a ViewPager2, keeping one file list per tab, with an
 * interstitial and a banner ad around it. Tabs are numbered 1 to 3 in currentTab and map to pager
 * positions 0 to 2. Page selection, ad close, resume and delete results all lead into updateList,
 * which fills the three ArrayLists through loadList on the IO dispatcher and then calls
 * refreshAdapter to push the current tab's list into the pager adapter. adShowing, kept by
 * AdCloseListener, holds back refreshes from a full load while an interstitial is up, and
 * pendingAdShow defers a promo dialog until the ad closes or the page resumes. Item taps go
 * through onFileItemClickFile.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.adapter.DirectoriesVPAdapter as DirectoryPagerAdapter
import all.documentreader.filereader.office.viewer.adapter.DirectoriesAdapter
import anim.ListAnimations
import listadapter.BinFileAdapter as FileListAdapter

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdListenerRegistry
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BannerAdManager
import all.documentreader.filereader.office.viewer.ad.FileListAdLoader as InterstitialAdManager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import banner.BannerTracker
import base.BaseActivity
import callback.AdListener

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.inmobi.ads.rendering.InMobiAdActivity

import common.PageCallback
import common.ToastHelper
import core.AppState
import app.documents.process.ProcessFileUtil
import loadfile.FileRepoState
import dialog.DeleteFileDialog
import dialog.DeleteResultListener
import dialog.FileMenuDialog
import dialog.FileMenuListener
import all.documentreader.filereader.office.viewer.dialog.FileNotSupportDialog as UnsupportedFileDialog

import java.io.File
import java.util.Arrays

import kotlin.jvm.internal.FunctionAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import loading.AdLoadingDialog
import logging.ErrorLogger
import model.FileItem
import app.filedata.AppConfig
import app.filedata.PrefStore as Preferences
import guide.PromoDialogManager
import app.hook.ActivityHook
import storage.PrefStore
import R.DirectoryListCoroutine
import tasks.FileSharer
import tracker.ActivityTracker
import util.Analytics
import util.CommonUtils
import app.tasks4.ViewUtils
import util.EventReporter
import util.StatusBarUtils
import util.ToolbarHelper
import core.FileOpener
import strings.StringCipher

class DirectoriesActivity : BaseActivity(), PageCallback, DirectoriesAdapter.ItemActionListener {

    companion object {
        /**
         * Intent extra key holding the 1-based tab number that initData reads back into
         * currentTab, with 1 as the default when it is absent.
         */
        @JvmField
        val EXTRA_TAB_INDEX: String = StringCipher.decode("", "")

        /** Opens the folders page on tab [tabIndex]. */
        @JvmStatic
        fun start(context: Context, tabIndex: Int) {
            // The tab number goes into the intent unchanged, so callers pass 1, 2 or 3; any other
            // number falls to the first page in initData.
            context.startActivity(Intent(context, DirectoriesActivity::class.java).putExtra(EXTRA_TAB_INDEX, tabIndex))
        }
    }

    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    /**
     * Banner ads go into this container, which onResume fills through BannerAdManager on every
     * resume.
     */
    var adContainer: LinearLayout? = null
    private var appBar: AppBarLayout? = null
    private var actionButton: AppCompatImageView? = null
    private var pagerAdapter: DirectoryPagerAdapter? = null
    /**
     * True from the moment the interstitial reports a successful load until it closes; updateList
     * skips refreshAdapter after a full load while this is set.
     */
    private var adShowing = false

    /**
     * This list is public, while the other two are private; each one is cleared and refilled in
     * place, so adapters holding a reference to it see the new contents.
     */
    val firstTabList = ArrayList<FileItem>()
    private val secondTabList = ArrayList<FileItem>()
    private val thirdTabList = ArrayList<FileItem>()
    /**
     * Makes only the first onPageSelected after the adapter is set trigger a load of all three
     * tabs; later page changes reload just the current one.
     */
    private var firstPageSelect = true
    /**
     * 1-based tab number, 1, 2 or 3, kept in step with the TabLayout selection; pager positions
     * are this value minus one.
     */
    private var currentTab = 1
    /**
     * Set when a promo dialog is owed; it is cleared once PromoDialogManager.show runs, either in
     * onResume when no ad is up or in onAdClose.
     */
    private var pendingAdShow = false
    /**
     * Makes the third-tab event report at most once per activity instance.
     */
    private var analyticsSent = false
    private val bannerTracker = BannerTracker()
    private val toolbarHelper = ToolbarHelper(this)
    /**
     * Mirrors the latest Boolean from the application's themeConfig LiveData; while true,
     * onBackPressed does nothing.
     */
    private var backBlocked = false
    private val bannerListener = BannerAdListener()
    private val adCloseListener = AdCloseListener()

    /**
     * Listens to the interstitial shown from initViews. It is registered in AdListenerRegistry
     * just before show and removed in onDestroy, so callbacks after the activity is gone do not
     * reach it.
     */
    private inner class AdCloseListener : AdListener() {
        private var loadHandled = false
        private var closeHandled = false

        override fun onAdLoaded(isLoaded: Boolean) {
            // adShowing is set on every successful load callback, but the loading dialog below
            // appears only for the first callback this listener receives.
            if (isLoaded) adShowing = true
            if (!loadHandled) {
                loadHandled = true
                if (isLoaded) AdLoadingDialog.show(this@DirectoriesActivity, false)
            }
        }

        override fun onAdClose() {
            adShowing = false
            // Each close reloads the current tab's list so data that changed while the ad covered
            // the page shows up.
            updateList(false)
            if (!closeHandled) {
                closeHandled = true
                val current = ActivityTracker.currentActivity
                // The owed promo dialog is shown only if the app is in the foreground, the top
                // activity is not the InMobi ad screen and this page is resumed; otherwise
                // pendingAdShow stays set for onResume.
                if (current != null && current !is InMobiAdActivity &&
                    ActivityTracker.isAppForeground && pendingAdShow && isResumed
                ) {
                    PromoDialogManager.show(this@DirectoriesActivity)
                    pendingAdShow = false
                }
                AdLoadingDialog.dismiss(this@DirectoriesActivity)
            }
        }
    }

    /**
     * Added to the banner manager in onResume and removed in onPause, so it only logs banner loads
     * while the page is in front.
     */
    class BannerAdListener : AdListener() {
        override fun onAdLoaded(isLoaded: Boolean) {
            Analytics.logEvent("adapter_banner", StringCipher.decode("", ""))
        }
    }

    /**
     * Wraps a lambda as a LiveData Observer. equals and hashCode go by the wrapped function, so
     * two wrappers around the same lambda count as the same observer.
     */
    private class ObserverWrapper(
        private val function: (Any?) -> Unit
    ) : Observer<Any?>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: Any?) {
            function(value)
        }

        override fun equals(other: Any?): Boolean {
            // Equality needs the other object to be an Observer and a FunctionAdapter whose
            // delegate equals this function; hashCode uses the same function to stay consistent.
            val isObserver = other is Observer<*>
            val isFuncEquals = other is FunctionAdapter &&
                    function == other.functionDelegate
            return isObserver && isFuncEquals
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    /** The header that [ToolbarHelper] keeps below the status bar. */
    val headerHolder: ToolbarHelper get() = toolbarHelper

    /** The status bar's height where the window draws under it (after Android 14), else 0. */
    fun getTopInset(): Int = if (Build.VERSION.SDK_INT > 34) StatusBarUtils.getStatusBarHeight(this) else 0

    override fun getLayoutId() = R.layout.activity_directories

    override fun getHeaderHeight(): Int {
        // Uses the app bar's current height once initData has assigned appBar and falls back to
        // the dimension resource before that; the ad container's minimum height is always added on
        // top.
        val appBarHeight = appBar?.height ?: resources.getDimensionPixelSize(R.dimen.appbar_height)
        return appBarHeight + resources.getDimensionPixelSize(R.dimen.ad_container_min_height)
    }

    override fun initViews() {
        // The interstitial is attempted only from the second recorded launch on, and only when the
        // ad manager says one is ready for this context.
        if (Preferences.get(this).getLaunchCount() >= 2 &&
            InterstitialAdManager.getInstance(this).isReady(this)) {
            Analytics.logEvent("ad_full", StringCipher.decode("", ""))
            Preferences.get(this).setFullAdShown(true)
            InterstitialAdManager.getInstance(this)
            // The close listener must be registered before show so the load and close callbacks of
            // this ad reach it.
            AdListenerRegistry.add(adCloseListener)
            InterstitialAdManager.getInstance(this).show(this)
        }

        AppState.needRefresh = false
        // Dark status bar icons unless night mode is active
        StatusBarUtils.setStatusBarColorAndAppearance(
            this,
            ContextCompat.getColor(this, R.color.color_ffffff),
            (resources.configuration.uiMode and 0x30) != 32
        )
        StatusBarUtils.hideNavigationBar(this)

        currentTab = intent.getIntExtra(EXTRA_TAB_INDEX, 1)

        val app = ProApplication.getInstance()
        // The observer is bound to this activity's lifecycle, and values that are not Boolean
        // leave backBlocked unchanged.
        app?.themeConfig?.observe(this@DirectoriesActivity, ObserverWrapper { value ->
            if (value is Boolean) {
                backBlocked = value
            }
        })
    }

    override fun initData() {
        findViewById<View>(R.id.status_bar_placeholder)?.updateLayoutParams<ViewGroup.LayoutParams> {
            // The placeholder gets the status bar height only up to API 34; above that getTopInset
            // reports the height instead, so exactly one of the two is non-zero. On API 35, for
            // example, the placeholder is 0 tall and getTopInset returns the bar height.
            val statusBarHeight = if (Build.VERSION.SDK_INT <= 34) StatusBarUtils.getStatusBarHeight(this@DirectoriesActivity) else 0
            height = statusBarHeight
        }

        viewPager  = findViewById(R.id.view_pager)
        tabLayout  = findViewById(R.id.tab_layout)
        appBar     = findViewById(R.id.app_bar)
        adContainer = findViewById(R.id.ad_container)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        actionButton = findViewById(R.id.ivAction)
        actionButton?.setOnClickListener { CommonUtils.logAction("file_clean") }
        toolbarHelper.setup()
        // Setup runs once now and again from a runnable queued on the app bar, which runs after
        // this setup pass, when the views have had a chance to be laid out.
        appBar?.post { toolbarHelper.setup() }

        // With three pages and a limit of 2, every page stays created, so switching tabs does not
        // rebuild page views.
        viewPager?.offscreenPageLimit = 2
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Page positions 0, 1, 2 map to tabs 1, 2, 3
                val position = when (tab?.position) {
                    0 -> 1
                    1 -> 2
                    else -> 3
                }
                currentTab = position
                // The action button is hidden only on the third tab.
                actionButton?.visibility = if (currentTab == 3) android.view.View.GONE else android.view.View.VISIBLE
                if (currentTab == 3) {
                    val preferences = Preferences.get(this@DirectoriesActivity)
                    // The visited flag is written to both preference stores and AppState just
                    // once, on the first visit to the third tab.
                    if (!preferences.isThirdTabVisited()) {
                        preferences.thirdTabVisited = true
                        PrefStore.putBoolean(PrefStore.get(preferences.context), StringCipher.decode("", ""), true)
                        AppState.lastTabVisited = true
                    }
                }
                updateTabStyle(tab, true)
                when (currentTab) {
                    1 -> CommonUtils.logDirectories(AppHelper.decodeString("", ""))
                    2 -> CommonUtils.logDirectories(AppHelper.decodeString("", ""))
                    3 -> CommonUtils.logDirectories(AppHelper.decodeString("", ""))
                }
                if (currentTab == 3 && !analyticsSent) {
                    analyticsSent = true
                    EventReporter.setEvent(StringCipher.decode("", ""))
                    EventReporter.report(this@DirectoriesActivity)
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) { updateTabStyle(tab, false) }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The page adapter is created before the page-change callback and the adapter are
        // attached, so the first onPageSelected can already reach it through refreshAdapter.
        pagerAdapter = DirectoryPagerAdapter(this, this)

        // The callback is registered before the adapter is set, so the initial page selection
        // after the adapter is set goes through the full load below.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (firstPageSelect) {
                    firstPageSelect = false
                    updateList(true)
                } else {
                    updateList(false)
                }
            }
        })

        viewPager?.adapter = pagerAdapter
        // The tab number from the intent is turned back into a pager position: tab 3 gives
        // position 2, and 1 or anything unexpected gives 0.
        val initialPage = when (currentTab) {
            2 -> 1
            3 -> 2
            else -> 0
        }
        viewPager?.setCurrentItem(initialPage, false)

        // The mediator takes tab titles from the page adapter and keeps TabLayout and ViewPager2
        // selections in step, which drives onTabSelected above.
        tabLayout?.let { tl ->
            viewPager?.let { vp ->
                TabLayoutMediator(tl, vp) { tab, position ->
                    tab.text = pagerAdapter?.getPageTitle(position)
                }.attach()
            }
        }

        ActivityHook.attach(this)

        // Integrity check of the app signature
        try {
            // The compared text is a fixed character range of what SignatureCheck.read returns;
            // any exception thrown while reading or comparing also leads to SignatureCheck.fail in
            // the catch block.
            val signature = SignatureCheck.read(this).substring(1958, 1989)
            val charset = Charsets.UTF_8
            val actual = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // On even milliseconds only a prefix of random length is compared byte by byte; on odd
            // ones the whole arrays must match.
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = SignatureCheck.random.nextInt(0, actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    // Passing the random end index without a mismatch leaves result at 0x8000000,
                    // so the xor below is zero and fail is skipped; a mismatch sets 16 and makes
                    // the xor non-zero.
                    if (index > end) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
                // This returns from initData itself, skipping the full comparison below.
                return
            }
            if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
    }

    override fun onPageEvent(position: Int) {}

    override fun onRefresh() {
        updateList(true)
    }

    override fun onBackPressed() {
        if (backBlocked) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        InterstitialAdManager.getInstance(this)
        AdListenerRegistry.remove(adCloseListener)
    }

    override fun onPause() {
        super.onPause()
        BannerAdManager.get(this).pause()
        BannerAdManager.get(this).removeListener(bannerListener)
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()

        // needRefresh is a shared flag that is cleared here before acting. Tab 1 only starts a
        // storage rescan. Tab 2 starts the rescan and refreshes pager page 1 without waiting for
        // the launched rescan. Tab 3 does nothing.
        if (AppState.needRefresh) {
            AppState.needRefresh = false
            when (currentTab) {
                1 -> launch { FileRepoState.getInstance(this@DirectoriesActivity).scanStorage(null) }
                2 -> {
                    launch { FileRepoState.getInstance(this@DirectoriesActivity).scanStorage(null) }
                    pagerAdapter?.updateTabList(currentTab - 1)
                }
                else -> {}
            }
        }

        // Listener and resume are paired with removeListener and pause in onPause.
        BannerAdManager.get(this).addListener(bannerListener)
        BannerAdManager.get(this).resume()

        adContainer?.let {
            BannerAdManager.get(this).showBanner(this, it)
        }

        // A promo request raised elsewhere moves into pendingAdShow. It is shown here at once
        // unless an interstitial is up, in which case onAdClose shows it.
        if (PromoDialogManager.pendingShow) {
            PromoDialogManager.pendingShow = false
            pendingAdShow = true
        }
        if (pendingAdShow && !adShowing) {
            PromoDialogManager.show(this)
            pendingAdShow = false
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideNavigationBar(this)
    }

    /**
     * Inflates the custom tab view once per tab, then restyles its title; a failure is logged
     * instead of breaking tab selection.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (tab == null) return
        try {
            if (tab.customView == null) {
                tab.setCustomView(R.layout.item_directory_tab)
            }
            val title = tab.customView?.findViewById<AppCompatTextView>(R.id.tv_tab_title)
            title?.text = tab.text
            if (isSelected) {
                title?.setTextAppearance(this, R.style.TabTextSelected)
                title?.setTextColor(resources.getColor(R.color.tab_text_selected))
            } else {
                title?.setTextAppearance(this, R.style.TabTextUnselected)
                title?.setTextColor(resources.getColor(R.color.tab_text_unselected))
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    private class FileOperationCallback(
        private val activity: DirectoriesActivity
    ) : DeleteResultListener {
        override fun onResult(isSuccess: Boolean) {
            // The toast and list refresh happen only while the activity is alive, but a success is
            // logged even after the activity has gone.
            if (!activity.isDestroyed && !activity.isFinishing) {
                if (isSuccess) {
                    ToastHelper.showResultToast(activity, true, true)
                    activity.updateList(false)
                } else {
                    ToastHelper.showResultToast(activity, false, true)
                }
            }
            if (isSuccess) {
                CommonUtils.logFileMore(AppHelper.decodeString("", ""))
            }
        }
    }

    override fun onItemAction(item: FileItem, toAlert: Boolean) = onFileItemClickFile(item, toAlert)

    fun onFileItemClickFile(
        fileModel: FileItem,
        isMoreIconClick: Boolean
    ) {
        // Taps are ignored while AdState reports an ad showing.
        if (AdState.getInstance(this).isShowing()) return
        // A tap on the more icon opens a menu for delete or share instead of opening the item.
        if (isMoreIconClick) {
            val listener = object : FileMenuListener {
                override fun onDelete(fileModel: FileItem) {
                    CommonUtils.logFileMore(AppHelper.decodeString("", ""))
                    val deleteList = listOf(fileModel)
                    DeleteFileDialog.create(deleteList, this@DirectoriesActivity, FileOperationCallback(this@DirectoriesActivity))
                        .show()
                    CommonUtils.logFileMore(AppHelper.decodeString("", ""))
                }

                override fun onShare(fileModel: FileItem) {
                    val shareList = listOf(fileModel)
                    launch(Dispatchers.Main) {
                        FileSharer.share(this@DirectoriesActivity, shareList)
                    }
                    CommonUtils.logFileMore(AppHelper.decodeString("", ""))
                }
            }
            FileMenuDialog(this, fileModel, listener).apply {
                setupView()
                show()
            }
            CommonUtils.logFileMore(AppHelper.decodeString("", ""))
            return
        }

        // Supported files open in a coroutine. The stored record for the same path, looked up on
        // IO, is preferred over the tapped item, but the validity check still runs on the tapped
        // item.
        if (ProcessFileUtil.isSupportedFile(fileModel.path)) {
            if (FileOpener.isTrackedType(fileModel.fileType)) {
                CommonUtils.logDirectories(AppHelper.decodeString("", ""))
            }
            launch {
                val appFileModel =
                    withContext(Dispatchers.IO) {
                        FileRepoState.get(this@DirectoriesActivity).findByPath(fileModel.path)
                    }
                val record = appFileModel ?: fileModel
                if (ProcessFileUtil.checkInvalidFile(this@DirectoriesActivity, fileModel)) {
                    return@launch
                }
                ProcessFileUtil.openFileAsPdf(
                    this@DirectoriesActivity,
                    record,
                    12
                )
                // After a file is opened, the shared AppConfig path, selection index and scroll
                // lock are reset.
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
                AppConfig.scrollLocked = false
            }
        } else {
            val raw = File(fileModel.path)
            // An unsupported path that is a regular file gets the unsupported-file dialog.
            // Anything else, such as a directory or a path that does not exist, is opened in
            // StorageActivity.
            if (raw.isFile) {
                val extension = ViewUtils.getExtension(raw.name.lowercase())
                CommonUtils.logDirectories(AppHelper.decodeString("", "") + extension)
                UnsupportedFileDialog.create(this, UnsupportedFileListener(this)).show()
                return
            }
            val intent = Intent(this, StorageActivity::class.java)
            intent.putExtra(StringCipher.decode("", ""), fileModel.path)
            startActivity(intent)
        }
    }

    /**
     * The loader runs on the IO dispatcher, and the caller resumes in its own context with the
     * returned list.
     */
    suspend fun loadList(tab: Int): ArrayList<FileItem> =
        withContext(Dispatchers.IO) {
            DirectoryListCoroutine(tab, this@DirectoriesActivity).load()
        }

    /**
     * Pushes only the current tab's list into the pager adapter. Tabs 1 and 2 go through
     * updateTabList, while tab 3 drives the page's views directly through binHolder and returns
     * early if either is missing.
     */
    fun refreshAdapter() {
        if (isDestroyed) return
        if (currentTab == 1) {
            pagerAdapter?.items = firstTabList
            pagerAdapter?.updateTabList(0)
        }
        if (currentTab == 2) {
            pagerAdapter?.items = secondTabList
            pagerAdapter?.updateTabList(1)
        }
        if (currentTab == 3) {
            pagerAdapter?.items = thirdTabList
            val adapter = pagerAdapter ?: return
            val holder = adapter.binHolder ?: return
            val emptyView = holder.emptyView
            val recyclerView = holder.recyclerView
            if (adapter.items.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                // The tab 3 list adapter is built on first use and kept. Its click handler passes
                // true as the second argument, so every tap in this list opens the item menu
                // rather than the file.
                if (recyclerView.adapter == null) {
                    val activity = adapter.context as DirectoriesActivity
                    val listAdapter = FileListAdapter(activity)
                    listAdapter.selectable = false
                    listAdapter.onItemClick = { model ->
                        activity.onFileItemClickFile(model, true)
                    }
                    recyclerView.adapter = listAdapter
                    listAdapter.attachRecyclerView(recyclerView)
                    recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    ListAnimations.applyTo(recyclerView, R.anim.list_layout_animation)
                }
                val listAdapter = recyclerView.adapter as? FileListAdapter
                if (listAdapter != null) {
                    val list = adapter.items
                    listAdapter.setData(list)
                    listAdapter.hasData = list.isNotEmpty()
                    // The whole list is replaced and redrawn on each refresh rather than diffed.
                    listAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * With isAllUpdate, all three tabs reload in separate coroutines, and each refreshes only if
     * its tab is still current and no interstitial is up. Otherwise only the current tab is
     * handled: tabs 1 and 2 reload just when their list is empty, tab 3 always reloads, and
     * refreshAdapter runs regardless of adShowing.
     */
    fun updateList(isAllUpdate: Boolean) {
        if (isAllUpdate) {
            launch {
                val list = loadList(1)
                firstTabList.clear()
                firstTabList.addAll(list)
                if (!adShowing && currentTab == 1)
                    refreshAdapter()
            }
            launch {
                val list = loadList(2)
                secondTabList.clear()
                secondTabList.addAll(list)
                if (!adShowing && currentTab == 2)
                    refreshAdapter()
            }
            launch {
                val list = loadList(3)
                thirdTabList.clear()
                thirdTabList.addAll(list)
                if (!adShowing && currentTab == 3)
                    refreshAdapter()
            }
        } else {
            launch {
                when (currentTab) {
                    1 -> if (firstTabList.isEmpty()) {
                        val list =
                            loadList(1)
                        firstTabList.clear()
                        firstTabList.addAll(list)
                    }

                    2 -> if (secondTabList.isEmpty()) {
                        val list =
                            loadList(2)
                        secondTabList.clear()
                        secondTabList.addAll(list)
                    }

                    // Tab 3 has no emptiness check, so its list is fetched again on every partial
                    // update.
                    3 -> {
                        val list =
                            loadList(3)
                        thirdTabList.clear()
                        thirdTabList.addAll(list)
                    }
                }
                refreshAdapter()
            }
        }
    }
}
