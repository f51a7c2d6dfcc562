/*
 * Shows the loading screen: a looping Lottie animation, a four-column grid of status tiles and one
 * banner ad, placed at the top or the bottom depending on AppRouter.useBottomBanner. initData
 * fills the shared items list with seven count tiles and a storage tile and builds the adapter,
 * and setupViews then attaches it to the grid. On the first showing, onShown posts timeoutRunnable
 * and delayRunnable on handler2, and onHidden removes them again. scheduleNavigation refreshes the
 * counts and, the first time only, sets loadState to 3 and posts a TaskDispatcher. updateFileCount
 * counts starred files on the IO dispatcher and writes the labels and positions on the main
 * thread.
 */
package app.countdown

import app.viewer.base.ActionRunnable
import adapter.StatusAdapter
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import ads2.AdManager
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BannerListeners
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListBannerAd
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timer.refresh.TimedFragment
import com.airbnb.lottie.LottieAnimationView
import app.common.LocaleUtils
import app.common.PermissionUtils
import config.AdConfig2
import core.AppHelper
import app.dispatch.DispatchTask
import app.util3.TimeUtils
import app.runner.WindowInsetsHelper
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loadfile.LoadFileDataUtil
import logging.Logger2
import app.menu.MenuItemState
import routing.AppRouter
import store.AdRepository
import app.filedata.AppConfig
import app.filedata.PrefStore
import app.tasks2.TaskDispatcher
import app.pages.decor.ToastUtils
import utils.ViewClickUtils as EventTracker
import app.ui2.BaseActivity

/**
 * Also acts as the adapter's SelectionListener, so taps on tiles arrive in onItemSelected.
 */
class FirstLoadingFragment : TimedFragment(), StatusAdapter.SelectionListener {
    var recyclerView: RecyclerView? = null
    var animationView: LottieAnimationView? = null
    var statusText: AppCompatTextView? = null
    var adapter: StatusAdapter? = null
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * dispatch calls scheduleNavigation only while this is true.
     */
    var loadingDone: Boolean = false
    /**
     * While false, onShown sets up the timed runnables and onHidden cancels both of them.
     */
    var hasLoaded: Boolean = false
    /**
     * Holds the strictly increasing launch timestamp taken in onShown.
     */
    var lastUpdateTime: Long = 0
    /**
     * scheduleNavigation cancels this and sets it to null before anything else.
     */
    var timer: PremiumCheckTimer? = null
    /**
     * The time of the last toast from onItemSelected, used to space toasts at least 1700 ms apart.
     */
    var lastToastTime: Long = 0
    /**
     * onShown hides whichever of the two containers does not hold the banner.
     */
    var adContainerTop: LinearLayout? = null
    var adContainerBottom: LinearLayout? = null
    var adPlaceholder: View? = null

    /**
     * Builds a tile label from the loading_file_count resource when count is 1 and from
     * loading_files_count otherwise, so 0 and 5 both use the plural form. The number is formatted
     * with the current locale. If there is no activity, or anything throws, it falls back to the
     * count joined with a decoded suffix.
     */
    fun getCountText(count: Int): String {
        try {
            val appContext = activity
            if (appContext != null) {
                if (count == 1) {
                    // On API 24 and above the first entry of the locale list is used; older
                    // versions only expose the single configuration locale.
                    val locale = if (Build.VERSION.SDK_INT >= 24) {
                        appContext.resources.configuration.locales.get(0)
                    } else {
                        appContext.resources.configuration.locale
                    }
                    val numberStr = String.format(locale, AppHelper.decodeString("", ""), count)
                    AppHelper.decodeString("", "")
                    return appContext.getString(R.string.loading_file_count, numberStr)
                }
                val locale = if (Build.VERSION.SDK_INT >= 24) {
                    appContext.resources.configuration.locales.get(0)
                } else {
                    appContext.resources.configuration.locale
                }
                val numberStr = String.format(locale, AppHelper.decodeString("", ""), count)
                AppHelper.decodeString("", "")
                return appContext.getString(R.string.loading_files_count, numberStr)
            }
        } catch (e: Throwable) {
            // The failure is logged and control falls through to the plain fallback below.
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
        return if (count == 1) {
            "$count${AppHelper.decodeString("", "")}"
        } else {
            "$count${AppHelper.decodeString("", "")}"
        }
    }

    /**
     * Clears items first, so a repeated call rebuilds the list instead of appending to it. Every
     * count tile starts at getCountText(0) until updateFileCount fills in real values.
     */
    override fun initData(fragmentActivity: FragmentActivity) {
        val items = this.items
        items.clear()
        var item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = getCountText(0)
        items.add(item)

        // Storage uses StatFs on the data directory, where used = total − available. For example,
        // a total of 64,000 and 20,000 available gives 44,000 used. The label reads used/total,
        // and total/used in right-to-left layouts. With no activity the label is empty.
        val storageContext = activity
        val storageText = if (storageContext != null) {
            val privateStats = StatFs(Environment.getDataDirectory().path)
            val usedStorage = privateStats.totalBytes - privateStats.availableBytes
            val totalStorage = StatFs(Environment.getDataDirectory().path).totalBytes
            val usedText = TimeUtils.formatFileSize(storageContext, usedStorage)
            val totalText = TimeUtils.formatFileSize(storageContext, totalStorage)
            if (LocaleUtils.isRtl(storageContext)) "$totalText/$usedText" else "$usedText/$totalText"
        } else {
            ""
        }
        item = MenuItemState()
        item.id = AppHelper.decodeString("", "")
        item.label = storageText
        items.add(item)

        // Without an activity, neither the adapter nor the banner listener is created.
        val adapterContext = activity ?: return
        adapter = StatusAdapter(adapterContext, items, this)
        // The listener registered here must be the same one that onHidden removes, chosen by the
        // same placement check.
        if (AppRouter.useBottomBanner(adapterContext)) {
            BottomBannerAd.getInstance(adapterContext).addListener(BannerListeners.noOpListener)
        } else {
            FileListBannerAd.factory.getInstance(adapterContext).addListener(BannerListeners.logListener)
        }
    }

    /**
     * Looks up the views and starts the animation, then gives the grid the adapter that initData
     * stored; if that field is still null, the grid gets no adapter.
     */
    override fun setupViews(fragmentActivity: FragmentActivity) {
        recyclerView = findView(R.id.grid) as RecyclerView?
        animationView = findView(R.id.animation_view) as LottieAnimationView?
        animationView?.setFailureListener { e -> app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e) }
        statusText = findView(R.id.status_text) as AppCompatTextView?
        adContainerTop = findView(R.id.ad_container) as LinearLayout?
        adContainerBottom = findView(R.id.ad_container_bottom) as LinearLayout?
        adPlaceholder = findView(R.id.ad_container_placeholder)

        if (activity != null) {
            try {
                animationView?.setAnimation(AppHelper.decodeString("", ""))
                // A repeat count of -1 makes the animation loop indefinitely.
                animationView?.setRepeatCount(-1)
                animationView?.playAnimation()
                // Any failure while setting up the animation or the status text is logged without
                // stopping the rest of the setup.
                statusText?.setText(R.string.aph_loading)
            } catch (e: Throwable) {
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            }
        }

        val activityContext = activity
        if (activityContext != null) {
            // The adapter is flagged as animating before it is attached to the grid.
            adapter?.animating = true
            // The layout manager is created once with four columns and reused on later calls.
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(activityContext, 4)
            }
            gridLayoutManager?.let { manager ->
                recyclerView?.layoutManager = manager
            }
        }

        recyclerView?.adapter = adapter

        setupSystemUi()
        EventTracker.logEvent(AppHelper.decodeString("", ""))
    }

    /**
     * zoomEnabled is a one-shot flag: when it is set, the banner is skipped for this showing and
     * the flag is cleared, so the next showing displays the banner again.
     */
    override fun onShown(fragmentActivity: FragmentActivity) {
        super.onShown(fragmentActivity)
        val showBanner: Boolean
        if (AppConfig.zoomEnabled) {
            showBanner = false
            AppConfig.zoomEnabled = false
        } else {
            showBanner = true
        }

        // The ad configuration is refreshed on every showing, before the splash timeout is read
        // from it below.
        AdConfig2.getInstance().refresh(fragmentActivity, true)

        if (showBanner) {
            val safeContext = activity
            if (safeContext != null) {
                // The banner is shown only when both containers exist; the unused container is set
                // to GONE.
                adContainerTop?.let { topContainer ->
                    adContainerBottom?.let { bottomContainer ->
                        AppHelper.decodeString("", "")
                        if (AppRouter.useBottomBanner(safeContext)) {
                            topContainer.visibility = View.GONE
                            BottomBannerAd.getInstance(safeContext).show(safeContext, bottomContainer)
                        } else {
                            bottomContainer.visibility = View.GONE
                            FileListBannerAd.factory.getInstance(safeContext).show(safeContext, topContainer)
                        }
                    }
                }
            }
        }

        if (!hasLoaded) {
            AppHelper.decodeString("", "")
            // Timestamps are kept strictly increasing
            var launchTime = System.currentTimeMillis()
            // Example: if the clock reads 1000 and Logger2.lastTimestamp is also 1000, launchTime
            // becomes 1001.
            if (launchTime > Logger2.lastTimestamp) {
                Logger2.lastTimestamp = launchTime
            } else {
                launchTime = Logger2.lastTimestamp + 1
                Logger2.lastTimestamp = launchTime
            }
            lastUpdateTime = launchTime

            // For the top banner, timeoutRunnable waits for splashTimeout, or 5000 ms when that
            // value is empty or not a number, and delayRunnable waits 1000 ms. For the bottom
            // banner, delayRunnable runs at 900 ms, just before timeoutRunnable at 1000 ms.
            if (!AppRouter.useBottomBanner(fragmentActivity)) {
                val adConfig = AdConfig2.getInstance()
                var timeoutMillis = 5000L
                try {
                    if (adConfig.splashTimeout.length != 0) {
                        timeoutMillis = adConfig.splashTimeout.toLong()
                    }
                } catch (e: Exception) {
                }
                handler2.postDelayed(timeoutRunnable, timeoutMillis)
                handler2.postDelayed(delayRunnable, 1000)
            } else {
                handler2.postDelayed(timeoutRunnable, 1000)
                handler2.postDelayed(delayRunnable, 900)
            }
        }
    }

    // BaseFragment's onPause is final and hands on to onHidden, so the pause work is done here.
    override fun onHidden(fragmentActivity: FragmentActivity) {
        // The ad configuration is refreshed again when the fragment is hidden.
        AdConfig2.getInstance().refresh(fragmentActivity, true)
        // While not loaded, both pending runnables are removed. The line after this block removes
        // timeoutRunnable in every case, while delayRunnable is removed only on this path.
        if (!hasLoaded) {
            AppHelper.decodeString("", "")
            handler2.removeCallbacks(timeoutRunnable)
            handler2.removeCallbacks(delayRunnable)
        }
        handler2.removeCallbacks(timeoutRunnable)
        val pausedActivity = activity
        if (pausedActivity != null) {
            // The banner listener is removed by the same placement check that initData used to add
            // it.
            if (AppRouter.useBottomBanner(pausedActivity)) {
                BottomBannerAd.getInstance(pausedActivity).removeListener(BannerListeners.noOpListener)
            } else {
                FileListBannerAd.factory.getInstance(pausedActivity).removeListener(BannerListeners.logListener)
            }
        }
    }

    /**
     * The same instance is kept in a field because Handler.removeCallbacks matches by identity;
     * this is what lets onHidden cancel what onShown posted.
     */
    val timeoutRunnable = DispatchTask(this, 16)

    /**
     * Runs only when the host is a BaseActivity, and launches on that activity's coroutine scope.
     * Counting happens on Dispatchers.IO; the labels and the adapter notification happen on
     * Dispatchers.Main.
     */
    fun updateFileCount() {
        if (activity is BaseActivity) {
            val contextActivity = activity as BaseActivity
            contextActivity.launch(Dispatchers.IO) {
                val files = LoadFileDataUtil.getStarredFileList(contextActivity)
                var pdfCount = 0
                var docCount = 0
                var xlsCount = 0
                var pptCount = 0
                var txtCount = 0
                var csvCount = 0

                // Types 2 and 7 both count toward docCount. Other types go into no per-type count
                // but still count in files.size.
                files.forEach { item ->
                    when (item.type) {
                        1 -> pdfCount++
                        2 -> docCount++
                        3 -> xlsCount++
                        4 -> pptCount++
                        5 -> txtCount++
                        6 -> csvCount++
                        7 -> docCount++
                    }
                }

                var starredCount = files.size
                var updatedPdfCount = pdfCount
                var updatedDocCount = docCount
                var updatedXlsCount = xlsCount
                var updatedPptCount = pptCount
                var updatedTxtCount = txtCount

                // Each call may mark its type as used, so every refresh can consume an extra
                // entry. Example: with starred files of types 1, 1 and 7, the counts are pdf 2,
                // doc 1 and starred 3; if the pdf check passes, the pdf count becomes 3. The csv
                // count never gets an extra entry.
                if (shouldAddExtraItem(contextActivity, starredCount, 0)) starredCount++
                if (shouldAddExtraItem(contextActivity, updatedPdfCount, 1)) updatedPdfCount++
                if (shouldAddExtraItem(contextActivity, updatedDocCount, 2)) updatedDocCount++
                if (shouldAddExtraItem(contextActivity, updatedXlsCount, 3)) updatedXlsCount++
                if (shouldAddExtraItem(contextActivity, updatedPptCount, 4)) updatedPptCount++
                if (shouldAddExtraItem(contextActivity, updatedTxtCount, 5)) updatedTxtCount++

                withContext(Dispatchers.Main) {
                // Items are updated in place. The when branches are compared in order and the
                // first matching id wins; an unmatched id gets the total number of starred files.
                items.forEach { item ->
                    val countLabel = when (item.id) {
                        AppHelper.decodeString("", "") -> getCountText(updatedPdfCount)
                        AppHelper.decodeString("", "") -> getCountText(updatedDocCount)
                        AppHelper.decodeString("", "") -> getCountText(updatedXlsCount)
                        AppHelper.decodeString("", "") -> getCountText(updatedPptCount)
                        AppHelper.decodeString("", "") -> getCountText(updatedTxtCount)
                        AppHelper.decodeString("", "") -> getCountText(csvCount)
                        // The storage tile is recomputed in the same way as in initData, so its
                        // used/total text stays current.
                        AppHelper.decodeString("", "") -> {
                            val privateStats = StatFs(Environment.getDataDirectory().path)
                            val totalStorage = privateStats.totalBytes
                            val freeStorage = privateStats.availableBytes
                            val totalSize = StatFs(Environment.getDataDirectory().path).totalBytes
                            val usedText = TimeUtils.formatFileSize(contextActivity, totalStorage - freeStorage)
                            val totalText = TimeUtils.formatFileSize(contextActivity, totalSize)
                            if (LocaleUtils.isRtl(contextActivity)) {
                                "$totalText/$usedText"
                            } else {
                                "$usedText/$totalText"
                            }
                        }
                        AppHelper.decodeString("", "") -> getCountText(starredCount)
                        else -> getCountText(files.size)
                    }

                    item.label = countLabel
                    // position stores the same number shown in the label. The storage tile is
                    // given a fixed 100.
                    item.position = when (item.id) {
                        AppHelper.decodeString("", "") -> updatedPdfCount
                        AppHelper.decodeString("", "") -> updatedDocCount
                        AppHelper.decodeString("", "") -> updatedXlsCount
                        AppHelper.decodeString("", "") -> updatedPptCount
                        AppHelper.decodeString("", "") -> updatedTxtCount
                        AppHelper.decodeString("", "") -> csvCount
                        AppHelper.decodeString("", "") -> 100
                        AppHelper.decodeString("", "") -> starredCount
                        else -> files.size
                    }
                }

                    // The whole range is notified with a payload, but only while the grid view
                    // exists.
                    if (recyclerView != null) {
                        adapter?.let { statusAdapter ->
                            statusAdapter.notifyItemRangeChanged(
                                0,
                                statusAdapter.items.size,
                                AppHelper.decodeString("", "")
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies only when the host is a MainActivity. It switches the ad source to LOADING on both
     * the activity and AdManager before applying it. The file list is refreshed only when its
     * permission or grant-access layout is visible and access is now granted.
     */
    fun checkStoragePermission() {
        val activity = activity as? MainActivity ?: return
        val source = MainActivity.AdSource.LOADING
        activity.adSource = source
        AdManager.adSource = source
        activity.applyAdSource()
        val allFiles = activity.allFilesFragment?.takeIf {
            it.permissionLayout?.visibility == View.VISIBLE ||
                it.grantAccessLayout?.visibility == View.VISIBLE
        } ?: return
        // API 30 and above require all-files access; earlier versions use the regular storage
        // permission check.
        val hasPermission = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(activity)
        }
        if (hasPermission) {
            allFiles.refreshOnResume()
        }
    }

    /**
     * Kept in a field so onHidden can remove this exact instance from handler2.
     */
    val delayRunnable = ActionRunnable(this, 14)

    /**
     * Cancels the timer and logs any failure, then always recounts the files. The delayed
     * TaskDispatcher is posted only once, because loadState 3 marks it as already scheduled. The
     * dispatcher is a new instance that is not stored, so onHidden does not remove it.
     */
    fun scheduleNavigation() {
        try {
            timer?.cancel()
            timer = null
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
        updateFileCount()
        if (loadState == 3) {
            return
        }
        loadState = 3
        handler2.postDelayed(TaskDispatcher(this, 8), 1600)
    }

    /**
     * Clears the light navigation bar appearance. API 30 and above use the insets controller.
     * Versions 26–29 clear the SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR bit while keeping the other
     * flags. Older versions write the flags back unchanged. Errors are logged.
     */
    fun setupSystemUi() {
        val activity = activity ?: return
        try {
            val version = Build.VERSION.SDK_INT
            if (version >= 30) {
                val decor = activity.window?.decorView ?: return
                decor.windowInsetsController?.let { controller ->
                    WindowInsetsHelper.clearLightNavigationBar(controller)
                }
            } else {
                activity.window?.decorView?.let { decor ->
                    val visibility = decor.systemUiVisibility
                    decor.systemUiVisibility = if (version >= 26) {
                        visibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    } else {
                        visibility
                    }
                }
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_first_loading

    /**
     * Recounts files only after scheduleNavigation has set loadState to 3.
     */
    override fun postRefresh() {
        if (loadState == 3) {
            updateFileCount()
        }
    }

    /**
     * Taps are ignored while an ad is showing. Otherwise a toast appears at most once every 1700
     * ms, and abs also covers a clock that moved backwards. Example: with the last toast at
     * 10,000, a tap at 11,000 shows nothing, while a tap at 11,800 shows the toast and moves
     * lastToastTime forward.
     */
    override fun onItemSelected(position: Int, itemType: String) {
        val activityContext = activity ?: return
        if (AdState.getInstance(activityContext).isShowing()) {
            return
        }
        var currentTime = System.currentTimeMillis()
        if (currentTime > Logger2.lastTimestamp) {
            Logger2.lastTimestamp = currentTime
        } else {
            currentTime = Logger2.lastTimestamp + 1
            Logger2.lastTimestamp = currentTime
        }
        if (abs(currentTime - lastToastTime) >= 1700L) {
            val context = activity ?: return
            ToastUtils.showIconToast(context, context.getString(R.string.set_personal), null)
            var toastTime = System.currentTimeMillis()
            if (toastTime > Logger2.lastTimestamp) {
                Logger2.lastTimestamp = toastTime
            } else {
                toastTime = Logger2.lastTimestamp + 1
                Logger2.lastTimestamp = toastTime
            }
            lastToastTime = toastTime
        }
    }

    /**
     * Positions 1 to 6 each map to their own decoded name and any other position to a default one;
     * the result is logged after a prefix. Navigation is scheduled only when loadingDone is set.
     */
    override fun dispatch(position: Int) {
        val prefix = AppHelper.decodeString("", "")
        val targetSubFragment = when (position) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            6 -> AppHelper.decodeString("", "")
            else -> AppHelper.decodeString("", "")
        }
        Logger2.log("$prefix$targetSubFragment")
        if (loadingDone) {
            scheduleNavigation()
        }
    }

    /**
     * Starts at 2; 3 means navigation has been scheduled, which also enables postRefresh.
     */
    var loadState: Int = 2

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    val handler2 = Handler(Looper.getMainLooper())

    // Whether one extra entry is counted for this type; marks it as used unless marking is disabled
    fun shouldAddExtraItem(context: Context, count: Int, type: Int): Boolean {
        // True when the type is enabled and either the count is 0 or the type is repeatable.
        // Example: count 2 on a non-repeatable type gives false; count 0 on an enabled type gives
        // true.
        val available = !(count != 0 && !AdRepository.getInstance(context).isRepeatable(type) ||
            !AdRepository.getInstance(context).isEnabled(type))

        if (available && !PrefStore.getInstance(context).isMarkingDisabled()) {
            AdRepository.getInstance(context).markUsed(type)
        }

        return available
    }

    companion object {
        /**
         * Returns true only when all four checks pass: last sync is at least 11, the loading type
         * differs from the decoded value, the start flag is not set, and storage access is
         * granted. It displays nothing itself.
         */
        fun checkStoragePermissionAndShowPrompt(mainActivity: MainActivity): Boolean {
            if (PrefStore.getInstance(mainActivity).getLastSync() < 11L) {
                return false
            }
            if (AdConfig2.getInstance().loadingType == AppHelper.decodeString("", "")) {
                return false
            }
            if (PrefStore.getInstance(mainActivity).hasStarted()) {
                return false
            }
            val externalStorageManager = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(mainActivity)
            }
            if (!externalStorageManager) {
                return false
            }
            return true
        }
    }

    /**
     * Filled by initData and given to StatusAdapter; updateFileCount rewrites each item's label
     * and position.
     */
    val items = ArrayList<MenuItemState>()

    val updateListener = UpdateListener()

    class UpdateListener
}
