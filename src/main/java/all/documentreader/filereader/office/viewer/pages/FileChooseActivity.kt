/*
 * Shows a searchable list of files for one tool flow, chosen by the integer fileType from the
 * launching intent, and sends a tapped item to printing, to BeldeRaActivity or to
 * ProcessFileUtil.openFileAsPdf with a page code for that type. onCreate reads the extras before
 * super.onCreate, so anything the base class runs during creation already sees fileType,
 * sourceType and referFrom. initData binds the views and starts reloadData in a coroutine. The
 * repository's load state then drives showLoadingAd and hideLoadingAd through dispatch and
 * postRefresh, and adLoadingActive blocks back presses while the loading panel is up. Storage
 * access is rechecked on every resume and after the permission dialog; search mode swaps toolbars
 * and survives recreation.
 */
package all.documentreader.filereader.office.viewer.pages

import adapter.FileListAdapter4
import app.util4.CommonUtils
import banner.BannerListener
import guide.PromoDialogManager
import bridge.ListenerAdapter
import app.click.ClickDispatcher
import config.AdConfig2
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import app.pages.decor.TopOffsetProvider
import app.dialog.ClickHandler
import dialog.PressHandler
import app.dialog.PromptDialog
import app.dialog.ClickHandler2 as TapHandler
import dialog.ValueCallback
import app.dispatch.ImageViews
import app.tasks4.ViewUtils
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import app.filedata.PrefStore as FileRepositoryFlag
import filedata.LongClickHandler
import app.filedata.NotificationTracker
import loadfile.FileRepoState
import logging.Logger2
import model.FileItem
import callbacks.CallbackDispatcher as ObserverAdapter
import app.common.PermissionUtils
import process.ProcessFileUtil
import widget.SourceType as ReferSource
import screen.ScreenUtils
import tools.AppUtils
import app.util3.LayoutObserver
import app.util3.PermissionTracker
import app.util3.StatusBarUtils
import app.util3.StoreOpener
import app.util3.ToolsUsageTracker
import unnamed.adjustForLocale
import unnamed.fitTextToLines

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.AdManager2
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.InterstitialAdHolder
import all.documentreader.filereader.office.viewer.ad.RewardedAdHolder
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity

import R.DeferredRunnable
import R.DelayedRunnable
import R.FileChooseAdRefresher
import R.FileChooseCallback
import R.FileChooseCallback2
import R.FileChooseInterstitialListener
import R.ImageQueue
import R.reloadData
import R.SearchEditorActionListener
import R.StorageSpaceBaseActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.yanzhenjie.recyclerview.SwipeRecyclerView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Supplies getTopOffset through TopOffsetProvider. Every view field is nullable and is bound only
 * in initData, so any call made before then passes through the ?. chains and does nothing.
 */
class FileChooseActivity : StorageSpaceBaseActivity(), TopOffsetProvider {

    /**
     * Shown instead of normalToolbar while searchMode is true; initData and exitSearchMode keep
     * exactly one of the two visible.
     */
    var searchToolbar: View? = null

    private var backButton: AppCompatImageView? = null
    
    private var searchDivider: View? = null

    /**
     * Its text is the filter keyword. The TextWatcher in initData reruns filterFileList on every
     * edit.
     */
    var searchInput: AppCompatEditText? = null
    
    private var clearSearchButton: AppCompatImageView? = null
    
    private var actionText: AppCompatTextView? = null
    
    private var refreshLayout: SmartRefreshLayout? = null

    var searchButton: AppCompatImageView? = null
    
    /**
     * Swipe menus are turned off in initData, so only the click and long-click handlers act on
     * items.
     */
    var fileList: SwipeRecyclerView? = null
    
    var loadingProgress: ProgressBar? = null
    
    /**
     * Shown in place of fileList only when filterFileList finds no matching item.
     */
    var emptyView: View? = null
    
    var emptyImage: AppCompatImageView? = null
    
    var emptyText: AppCompatTextView? = null
    
    /**
     * Hidden while searching and shown again by exitSearchMode.
     */
    var contentContainer: View? = null

    var listContainer: LinearLayout? = null
    
    /**
     * Visible exactly when storage access is missing. onResume sets it from a fresh check, and a
     * granted permission result hides it.
     */
    private var permissionBanner: View? = null
    private var permissionButton: AppCompatTextView? = null
    /**
     * premiumBanner and premiumTag always have opposite visibility, both taken from the isPremium
     * snapshot in initData.
     */
    var premiumBanner: View? = null
    var premiumTag: View? = null
    private var firstLabel: AppCompatTextView? = null
    private var secondLabel: AppCompatTextView? = null
    private var thirdLabel: AppCompatTextView? = null
    /**
     * Holds the loading panel, whose loadingAnimation, loadingIcon and loadingText are switched by
     * showLoadingAd and hideLoadingAd.
     */
    var adContainer: View? = null
    private var loadingIcon: AppCompatImageView? = null
    private var loadingText: AppCompatTextView? = null
    private var loadingAnimation: LottieAnimationView? = null
    private var adBannerView: View? = null

    /**
     * Captured in attachBaseContext. The print branch of onFileItemClickFile uses it, and does
     * nothing while it is null.
     */
    private var baseContext: Context? = null

    /**
     * Attached in initViews and detached in onDestroy, so its callback lives as long as the
     * activity.
     */
    private val callbackRegistry: LayoutObserver = LayoutObserver()
    /**
     * Full, unfiltered list. filterFileList reads it and gives the adapter a filtered copy; it
     * never changes this list.
     */
    var fileItems = ArrayList<FileItem>()
    var fileAdapter: FileListAdapter4? = null
    
    var isAdLoading = false
    /**
     * Created on the first directory tap in the print flow and reused for later taps.
     */
    private var okExitDialog: PromptDialog? = null
    /**
     * Derived from fileType in onCreate and onNewIntent: 3 gives 2, 6 gives 4, anything else gives
     * 1. logSelectEvent only logs for 1, 2 and 4.
     */
    var sourceType = 1
    var fileType = 1
    /**
     * -1 when the intent lacks the extra; null only when onCreate finds no intent at all.
     */
    var referFrom: Int? = null
    
    /**
     * Written in onSaveInstanceState and read back in onCreate, so a recreated activity reopens in
     * the same mode.
     */
    var searchMode = false
    var isFirstLoad = true
    /**
     * Access as last accepted by this activity. onResume treats this being false while
     * storageReady is true as a grant made outside the app, and handles it once.
     */
    private var hasStoragePermission = true
    private var storageReady = true
    /**
     * Set when the API 30+ request leaves the app. onResume consumes it once to log the permission
     * rate after a grant.
     */
    private var storageGrantPending = false
    var showingRationale = false
    /**
     * Makes onResume log the banner-shown event at most once per activity instance.
     */
    private var selectReported = false
    private var isPremium = false
    /**
     * onResume shows the promo dialog only when resumeAdPending is set and backPending is not;
     * otherwise the request waits for a later resume.
     */
    var resumeAdPending = false
    var backPending = false
    /**
     * Every delayed task goes through this handler, and onDestroy clears all of them, so none run
     * after destruction.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Added to the bottom banner in onResume and removed in onPause, so it only hears events while
     * the activity is in front.
     */
    private val bannerListener = BannerAdListener()
    var appBar: AppBarLayout? = null
    private var appBarContent: FrameLayout? = null
    /**
     * Holds at most one permission-polling coroutine. Each new start cancels the previous one, and
     * onResume cancels it once access is present.
     */
    var storageJob: Job? = null
    var normalToolbar: View? = null
    /**
     * Created once in initViews, registered with AdManagerRegistry, and removed in onDestroy.
     */
    private var storageListener: FileChooseInterstitialListener? = null
    
    /**
     * Dynamic offset for content area, calculated from app bar height + margin
     */
    override fun getTopOffset(): Int {
            // Before the app bar is bound, a fixed dimension stands in for its height. For
            // example, a 168 px bar plus a 24 px margin returns 192.
            val appBarHeight = appBar?.height ?: resources.getDimensionPixelSize(2131100149)
            val margin = resources.getDimensionPixelSize(2131100146)
            return appBarHeight + margin
        }

    override fun getLayoutId(): Int = 2131492900

    override fun initViews() {
        // On API 30 and above only all-files access counts; below that the runtime storage
        // permission is checked.
        hasStoragePermission = if (android.os.Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        
        StatusBarUtils.hideSystemBars(this)
        callbackRegistry.attach(this, FileChooseCallback(this, 0))

        // The adapter starts empty and shows its footer only while permission is missing; onResume
        // and the permission result keep the footer in step with the banner.
        fileAdapter = FileListAdapter4(this, ArrayList(), this).also { it.hasFooter = !hasStoragePermission }
        logSelectEvent(AppHelper.decodeString("", ""))
        // Observes network availability, tied to this activity's lifecycle.
        ProApplication.getInstance()?.isNetworkAvailable?.observe(this, ListenerAdapter(FileChooseCallback2(this, 0), 6))

        // The promo and ad setup runs only when referFrom is 1 or 2.
        if (referFrom == 2 || referFrom == 1) {
            var gateResult = false
            // With retryLimit at 1, the promo dialog is tried once. Success moves retryLimit to 2,
            // so later launches skip the attempt, and the result is handed to the interstitial
            // listener.
            if (AppConfig.retryLimit == 1) {
                gateResult = PromoDialogManager.tryShow(this, AppHelper.decodeString("", ""))
                if (gateResult) AppConfig.retryLimit = 2
            }
            if (AdManagerRegistry.getInstance(this).isAdEnabled(this)) {
                // The listener is reused if initViews runs again, so repeated registrations pass
                // the same object that onDestroy removes.
                if (storageListener == null) storageListener = FileChooseInterstitialListener(this, gateResult)
                AdManagerRegistry.getInstance(this).addListener(storageListener!!)
                AdManagerRegistry.getInstance(this).loadOrShow(this)
            }
        }
    }

    @SuppressLint("")
    override fun initData() {
        // The spacer takes the status bar height on API 34 and below and collapses to 0 above it.
        // A spacer without layout params throws.
        val statusBarView: View? = findViewById(2131298102)
        if (statusBarView != null) {
            val layoutParams = statusBarView.layoutParams
                ?: throw NullPointerException(AppHelper.decodeString("", ""))
            layoutParams.height = if (Build.VERSION.SDK_INT <= 34) StatusBarUtils.getStatusBarHeight(this) else 0
            statusBarView.layoutParams = layoutParams
            statusBarView.setBackgroundColor(ContextCompat.getColor(this, 2131034426))
        }
        appBar = findViewById(2131298603)
        appBarContent = findViewById(2131296683)
        normalToolbar = findViewById(2131298187)
        searchToolbar = findViewById(2131298188)
        backButton = findViewById(2131297114)
        searchDivider = findViewById(2131298630)
        searchButton = findViewById(2131297235)
        searchInput = findViewById(2131296898)
        clearSearchButton = findViewById(2131297112)
        actionText = findViewById(2131298301)
        contentContainer = findViewById(2131296342)
        listContainer = findViewById(2131297372)
        refreshLayout = findViewById(2131298117)
        emptyView = findViewById(2131296630)
        emptyImage = findViewById(2131297155)
        emptyText = findViewById(2131298360)
        fileList = findViewById(2131297802)
        loadingProgress = findViewById(2131297766)
        // Visibilities follow the searchMode restored in onCreate, so a recreated activity comes
        // back in the same mode.
        normalToolbar?.visibility = if (!searchMode) View.VISIBLE else View.GONE
        searchToolbar?.visibility = if (searchMode) View.VISIBLE else View.GONE
        contentContainer?.visibility = if (!searchMode) View.VISIBLE else View.GONE

        // Masks the night-mode bits of uiMode. The result picks the status bar color, the icon
        // appearance and the search field background.
        val isNightMode = (resources.configuration.uiMode and 0x30) == 32
        StatusBarUtils.setStatusBarColorAndAppearance(this, ContextCompat.getColor(this, if (isNightMode) 2131034381 else 2131034426), !isNightMode)
        appBarContent?.setBackgroundColor(ContextCompat.getColor(this, 2131034426))
        loadingProgress?.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(this, 2131034834))
        val tintList = ColorStateList.valueOf(ContextCompat.getColor(this, 2131034347))
        backButton?.let { ImageViews.setTint(it, tintList) }
        searchButton?.let { ImageViews.setTint(it, tintList) }
        actionText?.setTextColor(ContextCompat.getColor(this, 2131034410))
        searchInput?.setTextColor(ContextCompat.getColor(this, 2131034410))
        searchInput?.setHintTextColor(ContextCompat.getColor(this, 2131034419))
        clearSearchButton?.let { ImageViews.setTint(it, ColorStateList.valueOf(ContextCompat.getColor(this, 2131034346))) }
        val inputBackground = if (isNightMode) 2131166644 else 2131166643
        searchInput?.setBackgroundResource(inputBackground)
        // Pull-to-refresh is off; dispatch and postRefresh still call finishRefresh to close any
        // refresh that is running.
        refreshLayout?.isEnabled = false
        backButton?.setOnClickListener(ClickDispatcher(this, 23))
        // Clicks are throttled to one per 600 ms, so a quick double tap does not run the handler
        // twice.
        searchButton?.let { ViewUtils.setThrottledClickListener(it, 600L, FileChooseCallback2(this, 1)) }
        searchInput?.let { input ->
            input.imeOptions = 3
            input.addTextChangedListener(object : TextWatcher {
                // The clear button is INVISIBLE rather than GONE, so the field keeps its width.
                // Every edit refilters, including the setText("") in exitSearchMode.
                override fun afterTextChanged(editable: Editable?) {
                    if (editable != null && editable.length != 0) {
                        clearSearchButton?.visibility = View.VISIBLE
                    } else {
                        clearSearchButton?.visibility = View.INVISIBLE
                    }
                    filterFileList()
                }

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            input.setOnEditorActionListener(SearchEditorActionListener(this))
            // When search mode was restored, work on the input is posted until after the view is
            // attached.
            if (searchMode) {
                input.post(DeferredRunnable(this, 2))
            }
        }
        clearSearchButton?.setOnClickListener(TapHandler(this, 13))
        actionText?.let { ViewUtils.setThrottledClickListener(it, 600L, FileChooseCallback(this, 1)) }
        fileList?.setSwipeItemMenuEnabled(false)
        fileList?.setOnItemLongClickListener(LongClickHandler(this, 7))
        fileList?.setOnItemClickListener(ListenerAdapter(this, 7))
        fileList?.layoutManager = LinearLayoutManager(this, 1, false)
        fileList?.adapter = fileAdapter
        fileList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging the list in search mode hides the keyboard
                if (searchMode && newState == 1) {
                    val input = searchInput
                    if (input != null) {
                        // windowToken is read into a non-null IBinder type; any failure while
                        // hiding the keyboard is caught and printed, so scrolling is not
                        // interrupted.
                        val windowToken: IBinder = input.windowToken
                        try {
                            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 2)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        // Attaching after layout manager and adapter are set gives the adapter a configured list.
        fileList?.let { fileAdapter?.attachToRecyclerView(it) }

        permissionBanner = findViewById(2131297678)
        permissionButton = findViewById(2131297679)
        premiumBanner = findViewById(2131297503)
        premiumTag = findViewById(2131296658)
        firstLabel = findViewById(2131298458)
        secondLabel = findViewById(2131298457)
        thirdLabel = findViewById(2131298436)
        // Wide screens fit each label to its lines and cap the third label's width. The cast
        // requires the label's parent to be a ConstraintLayout. Narrow screens use adjustForLocale
        // instead.
        if (ScreenUtils.isWidthAtLeast(340, this)) {
            firstLabel?.let { fitTextToLines(it, this, 2131100606, 2131100651) }
            secondLabel?.let { fitTextToLines(it, this, 2131100603, 2131100651) }
            thirdLabel?.let { fitTextToLines(it, this, 2131100605, 2131100651) }
            thirdLabel?.let { label ->
                val layoutParams = label.layoutParams
                    ?: throw NullPointerException(AppHelper.decodeString("", ""))
                val constraintParams = layoutParams as ConstraintLayout.LayoutParams
                constraintParams.matchConstraintMaxWidth = resources.getDimensionPixelSize(2131100382)
                label.layoutParams = constraintParams
            }
        } else {
            firstLabel?.let { it.adjustForLocale(this) }
            secondLabel?.let { it.adjustForLocale(this) }
            thirdLabel?.let { it.adjustForLocale(this) }
        }
        permissionButton?.setOnClickListener(PressHandler(this, 22))
        thirdLabel?.setOnClickListener(ClickHandler(this, 18))
        // A snapshot taken once. The permission logging later reads this value, not any update
        // from the isAdFree observer.
        isPremium = AdConfig2.getInstance().isPremium()
        premiumBanner?.visibility = if (!isPremium) View.VISIBLE else View.GONE
        premiumTag?.visibility = if (isPremium) View.VISIBLE else View.GONE
        ProApplication.getInstance()?.isAdFree?.observe(this, ObserverAdapter(ValueCallback(this, 5), 9))

        adContainer = findViewById(2131297942)
        loadingIcon = findViewById(2131297943)
        loadingText = findViewById(2131297944)
        loadingAnimation = findViewById(2131297941)
        adBannerView = findViewById(2131297463)
        // For premium users the ad container loses its width cap (0 means no maximum) and the
        // banner gets padding in place of margins. Any failure is swallowed, so a layout mismatch
        // leaves the default look rather than crashing.
        if (AdConfig2.getInstance().isPremium()) {
            try {
                adContainer?.let { container ->
                    val layoutParams = container.layoutParams
                        ?: throw NullPointerException(AppHelper.decodeString("", ""))
                    val constraintParams = layoutParams as ConstraintLayout.LayoutParams
                    constraintParams.matchConstraintMaxWidth = 0
                    container.layoutParams = constraintParams
                }
                adBannerView?.let { banner ->
                    val layoutParams = banner.layoutParams
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                    banner.layoutParams = layoutParams
                    val horizontalPadding = banner.resources.getDimensionPixelSize(2131100208)
                    val verticalPadding = banner.resources.getDimensionPixelSize(2131100170)
                    banner.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    banner.setBackgroundResource(2131034366)
                }
            } catch (e: Throwable) {
            }
        }
        // The loading panel shows when state is true, or when state is false and no scan has
        // started. A null state, or false with a scan started, skips it.
        val repoState = FileRepoState.FileRepositoryCompanion
        if (repoState.getInstance(this).state == true
            || repoState.getInstance(this).state == false && !repoState.getInstance(this).scanStarted.get()
        ) {
            showLoadingAd()
        }
        // Loads the list off the creation path; dispatch and postRefresh later react to its
        // completion.
        AppHelper.startCoroutine(this, null, { reloadData(this@FileChooseActivity) }, 3)
    }

    /**
     * Acts only once loading is complete and state is not true. hideLoadingAd runs first and
     * clears adLoadingActive when the animation is visible, so the postRefresh call then only
     * reloads, without repeating this block.
     */
    override fun dispatch(msg: Int) {
        val s = FileRepoState.FileRepositoryCompanion.getInstance(this)
        if (s.isLoadComplete && s.state != true) {
            refreshLayout?.finishRefresh()
            hideLoadingAd()
            mainHandler.postDelayed(ImageQueue(this, 0), 3000L)
            postRefresh()
        }
    }

    /**
     * Keeps the incoming context for the print branch before the superclass wraps it.
     */
    override fun attachBaseContext(newBase: Context) {
        baseContext = newBase
        super.attachBaseContext(newBase)
    }

    /**
     * Always reloads. The completion handling repeats only while the loading panel is active, and
     * this path posts a different delayed task than dispatch.
     */
    override fun postRefresh() {
        AppHelper.startCoroutine(this, null, { reloadData(this@FileChooseActivity) }, 3)
        if (adLoadingActive) {
            val s = FileRepoState.FileRepositoryCompanion.getInstance(this)
            if (s.isLoadComplete && s.state != true) {
                refreshLayout?.finishRefresh()
                hideLoadingAd()
                mainHandler.postDelayed(DeferredRunnable(this, 1), 3000L)
            }
        }
    }

    /**
     * The app bar scrolls with the list only outside search and when there are items; flags of 0
     * pin it. With an empty list the bar stays fixed, so there is nothing to scroll away.
     */
    fun updateAppBarScroll() {
        val scrollable = !searchMode && fileItems.isNotEmpty()
        val params = appBarContent?.layoutParams as? AppBarLayout.LayoutParams
        params?.scrollFlags = if (scrollable) 5 else 0
    }

    /**
     * The extras are read before super.onCreate so the base class and initViews see them. Example:
     * fileType 6 gives sourceType 4, and a missing extra gives fileType 1 and sourceType 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        searchMode = savedInstanceState?.getBoolean(SAVED_SEARCH_MODE, false) ?: false
        fileType = intent?.getIntExtra(EXTRA_FILE_TYPE, 1) ?: 1
        sourceType = if (fileType == 3) 2 else if (fileType == 6) 4 else 1
        referFrom = if (intent != null) intent!!.getIntExtra(EXTRA_REFER_TYPE, -1) else null
        super.onCreate(savedInstanceState)
    }

    /**
     * Detaches the callback, drops the ad listener and clears every pending handler task, so
     * nothing refers to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        callbackRegistry.detach()
        AdManagerRegistry.instance?.removeListener(storageListener)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Updates only the three fields. The list, toolbars and loading state are left as they are.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        fileType = intent?.getIntExtra(EXTRA_FILE_TYPE, 1) ?: 1
        sourceType = if (fileType == 3) 2 else if (fileType == 6) 4 else 1
        referFrom = intent?.getIntExtra(EXTRA_REFER_TYPE, -1)
    }

    /**
     * The banner is paused only outside search, matching the resume in onResume; its listener is
     * always removed.
     */
    override fun onPause() {
        super.onPause()
        if (!searchMode) {
            BottomBannerAd.factory.getInstance(this).pause()
        }
        BottomBannerAd.factory.getInstance(this).removeListener(bannerListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 201 is the request code that requestStoragePermission passes to PermissionUtils.
        if (requestCode == 201) {
            showingRationale = false
            // On a grant this logs, clears the footer and the banner, starts the repository if it
            // has not started, and shows the loading panel until dispatch sees the load finish.
            if (PermissionUtils.handlePermissionResult(this, permissions, grantResults)) {
                storageReady = true
                NotificationTracker.logItemEvent(this, AppHelper.decodeString("", ""), AppConfig.initialized, false)
                logPerToolEvent(AppHelper.decodeString("", ""))
                CommonUtils.logPermissionRate(
                    AppHelper.decodeString("", "") +
                        if (AppConfig.isAlternateVariant) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                )
                NotificationTracker.recordPerNotification(2, this, isPremium)
                hasStoragePermission = true
                fileAdapter?.hasFooter = false
                permissionBanner?.visibility = View.GONE
                if (!FileRepositoryFlag.getInstance(this).hasStarted()) FileRepositoryFlag.getInstance(this).ensureQ()
                showLoadingAd()
            }
        }
    }

    @SuppressLint("MissingSuperCall", "NotifyDataSetChanged")
    override fun onResume() {
        // Access is rechecked on every resume, because it can be granted in system settings while
        // the activity is paused.
        super.onResume()
        if (!searchMode) {
            BottomBannerAd.factory.getInstance(this).resume()
        }
        BottomBannerAd.factory.getInstance(this).addListener(bannerListener)

        if (!searchMode) {
            listContainer?.post(DelayedRunnable(this, 0))
        }
        val sdk = android.os.Build.VERSION.SDK_INT
        val granted = if (sdk >= 30) Environment.isExternalStorageManager() else PermissionUtils.hasStoragePermission(this)
        storageReady = granted
        fileAdapter?.hasFooter = !granted
        permissionBanner?.visibility = if (granted) View.GONE else View.VISIBLE
        if (permissionBanner?.visibility == View.VISIBLE) {
            NotificationTracker.grantPermissionFlag(this, 2048, AppConfig.initialized)
            if (!selectReported) {
                selectReported = true
                logPerToolEvent(AppHelper.decodeString("", ""))
            }
            NotificationTracker.addNotificationFlag(this, 2, isPremium)
        }
        // The storageReady and !hasStoragePermission pair marks a grant made outside the app. It
        // is handled once, because hasStoragePermission is then set to true.
        if (storageReady) {
            storageJob?.cancel(null)
            if (!hasStoragePermission) {
                hasStoragePermission = true
                if (!FileRepositoryFlag.getInstance(this).hasStarted()) FileRepositoryFlag.getInstance(this).ensureQ()
                if (storageGrantPending) {
                    storageGrantPending = false
                    CommonUtils.logPermissionRate(
                        AppHelper.decodeString("", "") +
                            if (AppConfig.isAlternateVariant) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                    )
                }
                showLoadingAd()
                val setting = if (sdk >= 30) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                NotificationTracker.logItemEvent(this, setting, AppConfig.initialized, false)
                logPerToolEvent(AppHelper.decodeString("", ""))
                NotificationTracker.recordPerNotification(2, this, isPremium)
            }
            PermissionTracker.reportPermissionDone(this)
        }

        // Redraws the list so a changed hasFooter takes effect.
        fileAdapter?.notifyDataSetChanged()
        // A pending promo request from PromoDialogManager is moved into resumeAdPending, so it can
        // wait while backPending is set.
        if (PromoDialogManager.pendingShow) {
            PromoDialogManager.pendingShow = false
            resumeAdPending = true
        }
        if (resumeAdPending && !backPending) {
            PromoDialogManager.show(this)
            resumeAdPending = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_SEARCH_MODE, searchMode)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideSystemBars(this)
    }

    fun logPerToolEvent(event: String) {
        // Logs only when referFrom is 3 or 5 and fileType has a label. fileType 6 falls to the
        // empty label, so nothing is sent.
        if (referFrom != 3 && referFrom != 5) return
        val openType = when (fileType) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            5 -> AppHelper.decodeString("", "")
            7 -> AppHelper.decodeString("", "")
            8 -> AppHelper.decodeString("", "")
            else -> ""
        }
        if (openType.isNotEmpty()) {
            val group = if (AppConfig.isAlternateVariant) AppHelper.decodeString("", "FaffkFxd") else AppHelper.decodeString("", "")
            CommonUtils.logEvent("per_tool", "${event}_${group}_${openType}${AppHelper.decodeString("", "")}")
        }
    }

    fun onFileItemClickFile(item: FileItem) {
        // Taps are ignored while an ad is showing, and then no select event is logged either.
        if (AdState.getInstance(this).isShowing()) return
        when (fileType) {
            2 -> {
                // In the print flow a directory opens the dialog instead of printing, and no
                // select event is logged.
                if (item.toFile().isDirectory) {
                    if (okExitDialog == null) {
                        okExitDialog = PromptDialog(this, EmptyDialogListener()).also { it.setUpContent() }
                    }
                    okExitDialog?.show()
                    return
                }
                val context = baseContext
                if (context != null) {
                    val repo = FileManagerRepo.provider.getInstance(this@FileChooseActivity)
                    // A default file is looked up by name under the repository's storage
                    // directory; any other item keeps its own path.
                    val targetPath = if (FileManagerRepo.isDefaultFile(item.path)) File(repo.getStorageDir(), item.name).absolutePath else item.path

                    var started = false
                    if (targetPath != null && targetPath.isNotEmpty()) {
                        val file = File(targetPath)
                        // The file must exist, and on APIs below 28 AppConfig.isForeground must be
                        // false. A malformed PDF there sets the flag, so later prints on that
                        // device go straight to the error toast.
                        if (file.exists() && (Build.VERSION.SDK_INT >= 28 || !AppConfig.isForeground)) {
                            AppHelper.startCoroutine(this@FileChooseActivity, null, {
                                // Damaged PDFs fail to open in PdfRenderer and are not sent to printing
                                val isMalformed = kotlinx.coroutines.withContext(Dispatchers.IO) {
                                    try {
                                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                                            PdfRenderer(descriptor).close()
                                        }
                                        false
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        true
                                    }
                                }
                                if (isMalformed) {
                                    if (Build.VERSION.SDK_INT < 28) {
                                        AppConfig.isForeground = true
                                    }
                                    ToastUtils.showIconToast(this@FileChooseActivity, getString(2131755387), null)
                                } else {
                                    AppUtils.printFile(context, targetPath, item.name)
                                    // After printing starts, the shared AdState flag is set to
                                    // suppress the next ad.
                                    AdState.getInstance(this@FileChooseActivity).suppressNextAd = true
                                }
                            }, 3)
                            started = true
                        }
                    }

                    // Shows the same toast as a malformed file when the path is empty, the file is
                    // missing or the API gate fails.
                    if (!started) {
                        ToastUtils.showIconToast(this@FileChooseActivity, getString(2131755387), null)
                    }
                }
            }
            3, 6 -> {
                // referFrom 3 gives 2; every other value, including -1 and null, gives 3. Default
                // files skip checkInvalidFile.
                val language = if (referFrom == 3) 2 else 3
                val path = FileManagerRepo.provider.getInstance(this@FileChooseActivity)
                if (FileManagerRepo.isDefaultFile(item.path)) {
                    val finalPath = File(path.getStorageDir(), item.name).absolutePath
                    BeldeRaActivity.start(this@FileChooseActivity, finalPath, language, false)
                } else if (!ProcessFileUtil.checkInvalidFile(this@FileChooseActivity, item)) {
                    BeldeRaActivity.start(this@FileChooseActivity, item.path, language, false)
                }
            }
            1 -> {
                // Page code 22 when referFrom is 1, otherwise 21. An invalid file returns before
                // the page codes are used and before the select event is logged.
                val page = if (referFrom == 1) 22 else 21
                if (ProcessFileUtil.checkInvalidFile(this@FileChooseActivity, item)) return
                ProcessFileUtil.openFileAsPdf(this@FileChooseActivity, item, page)
                // The shared path, index and scroll lock are reset after opening. fileType 5 does
                // not reset them.
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
                AppConfig.scrollLocked = false
            }
            5 -> {
                if (ProcessFileUtil.checkInvalidFile(this@FileChooseActivity, item)) return
                ProcessFileUtil.openFileAsPdf(this@FileChooseActivity, item, if (referFrom == 3) 37 else 44)
            }
            7 -> {
                if (ProcessFileUtil.checkInvalidFile(this@FileChooseActivity, item)) return
                ProcessFileUtil.openFileAsPdf(this@FileChooseActivity, item, 26)
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
                AppConfig.scrollLocked = false
            }
            8 -> {
                if (ProcessFileUtil.checkInvalidFile(this@FileChooseActivity, item)) return
                ProcessFileUtil.openFileAsPdf(this@FileChooseActivity, item, 45)
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
                AppConfig.scrollLocked = false
            }
            4 -> {
                if (ProcessFileUtil.checkInvalidFile(this@FileChooseActivity, item)) return
                ProcessFileUtil.openFileAsPdf(this@FileChooseActivity, item, 31)
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
                AppConfig.scrollLocked = false
            }
        }
        // Reached by every branch that does not return early, and also when fileType matches no
        // branch.
        logSelectEvent(AppHelper.decodeString("", ""))
    }

    /**
     * Logs the same event for every load callback, whether or not it succeeded.
     */
    class BannerAdListener : BannerListener() {
        override fun onBannerLoaded(success: Boolean) {
            CommonUtils.logEvent("adapter_banner", AppHelper.decodeString("", ""))
        }
    }

    /**
     * Uses only the defaults of PromptDialog.Callback, so dialog buttons trigger no action here.
     */
    class EmptyDialogListener : PromptDialog.Callback

    fun requestStoragePermission() {
        // On API 30 and above, a polling coroutine is started before leaving the app through
        // StoreOpener.openStorePage, and storageGrantPending lets onResume log the outcome.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            storageJob?.cancel(null)
            storageJob = AppHelper.startCoroutine(this, null, { FileChooseAutoCheckPermission(this@FileChooseActivity) }, 3)
            storageGrantPending = true
            StoreOpener.openStorePage(this)
            AdState.getInstance(this).suppressNextAd = true
        } else {
            // Result 1 raises showingRationale, 2 requests again with false, and 3 polls and opens
            // app settings; other results change nothing.
            val result = PermissionUtils.requestStoragePermission(this, 201, true)
            if (result == 1) {
                showingRationale = true
            } else if (result == 2) {
                PermissionUtils.requestStoragePermission(this, 201, false)
            } else if (result == 3) {
                storageJob?.cancel(null)
                storageJob = AppHelper.startCoroutine(this, null, { FileChooseAutoCheckPermission(this@FileChooseActivity) }, 3)
                PermissionUtils.openAppSettings(this)
                AdState.getInstance(this).suppressNextAd = true
            }
        }
    }

    fun filterFileList() {
        // With no items nothing changes, not even the empty view.
        if (fileItems.isEmpty()) return
        val keyword = searchInput?.text?.toString() ?: ""
        val trimmedKeyword = keyword
        // The keyword is compared case-insensitively under Locale.ROOT and is not trimmed. For
        // example, "Rep" matches "annual_report.pdf", while " rep" with a leading space does not.
        // An empty keyword passes every item.
        val filtered = fileItems.filter { item ->
            if (trimmedKeyword.length == 0) {
                true
            } else {
                var passes = false
                val itemName = item.name
                val lowerItemName = itemName.lowercase(Locale.ROOT)
                val lowerKeyword = trimmedKeyword.lowercase(Locale.ROOT)
                if (lowerItemName.contains(lowerKeyword, false)) {
                    passes = true
                } else {
                    passes = false
                }
                passes
            }
        }

        if (filtered.isEmpty()) {
            emptyImage?.setImageResource(2131166402)
            emptyText?.text = getString(2131755263)
            emptyView?.visibility = View.VISIBLE
            fileList?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            fileList?.visibility = View.VISIBLE
        }

        // The adapter gets a new ArrayList, so later changes to fileItems do not reach the shown
        // list until the next filter.
        fileAdapter?.apply {
            this.keyword = keyword
            items = ArrayList(filtered)
            resetAnimations()
        }
    }

    fun hideLoadingAd() {
        // Acts only while the animation is visible. The container stays visible, with the icon and
        // the finished text in place of the animation.
        if (loadingAnimation?.visibility == View.VISIBLE) {
            adLoadingActive = false
            loadingAnimation?.visibility = View.GONE
            loadingIcon?.visibility = View.VISIBLE
            loadingText?.text = getString(2131755504)
        }
    }

    fun showLoadingAd() {
        // adLoadingActive is raised before the views change, so back presses are blocked at once.
        // A failing animation is swallowed, leaving the panel with its text.
        adLoadingActive = true
        adContainer?.visibility = View.VISIBLE
        loadingAnimation?.visibility = View.VISIBLE
        try {
            loadingAnimation?.setAnimation(AppHelper.decodeString("", ""))
            loadingAnimation?.playAnimation()
        } catch (e: Throwable) {
        }
        loadingIcon?.visibility = View.GONE
        loadingText?.text = getString(2131755507)
    }

    /**
     * Intent keys and launch helpers. The keys are built at class load through
     * AppHelper.decodeString.
     */
    companion object Launcher {
        @JvmField
        val SAVED_SEARCH_MODE: String = AppHelper.decodeString("", "")

        @JvmField
        val EXTRA_FILE_TYPE: String = AppHelper.decodeString("", "")

        @JvmField
        val EXTRA_REFER_TYPE: String = AppHelper.decodeString("", "")

        fun start(activity: Activity, fileType: Int, resolveActivity: Boolean, extras: Intent?, referType: Int?) {
            val intent = Intent(activity, FileChooseActivity::class.java)
            // Caller extras are copied first, so the refer and file type extras written next
            // replace any with the same keys.
            if (extras != null) intent.putExtras(extras)
            referType?.let { intent.putExtra("be_refer", it) }
            intent.putExtra("", fileType)
            if (resolveActivity) intent.addFlags(67108864)
            activity.startActivity(intent)
        }

        /**
         * Starts the activity first and then tries an ad for types 3, 5 and 6. A non-null block
         * reason from AdHelper becomes the result; otherwise showAd's result is used. Type 2 only
         * tracks usage, so result stays -1 and nothing is logged.
         */
        fun startWithAdLoad(context: Activity, fileType: Int, extras: Intent?, referType: Int?) {
            start(context, fileType, false, extras, referType)
            var result = -1
            when (fileType) {
                2 -> {
                    ToolsUsageTracker.logCoreEvent("core_print")
                    ToolsUsageTracker.trackToolsEnter(context)
                }
                3 -> {
                    ToolsUsageTracker.logCoreEvent("core_w2p")
                    ToolsUsageTracker.trackToolsEnter(context)
                    val ad = AdManager2.getInstance(context)
                    result = AdHelper.checkAdBlockReason(ad, context) ?: ad.showAd(context)
                }
                5 -> {
                    ToolsUsageTracker.logCoreEvent("")
                    ToolsUsageTracker.trackToolsEnter(context)
                    val ad = InterstitialAdHolder.getInstance(context)
                    result = AdHelper.checkAdBlockReason(ad, context) ?: ad.showAd(context)
                }
                6 -> {
                    ToolsUsageTracker.logCoreEvent("")
                    ToolsUsageTracker.trackToolsEnter(context)
                    val ad = RewardedAdHolder.getInstance(context)
                    result = AdHelper.checkAdBlockReason(ad, context) ?: ad.showAd(context)
                }
            }
            // Results 0 to 4 each get their own label, and any other value gets the default label.
            if (result != -1) {
                val logMsg = when (result) {
                    0 -> AppHelper.decodeString("", "")
                    1 -> AppHelper.decodeString("", "")
                    2 -> AppHelper.decodeString("", "")
                    3 -> AppHelper.decodeString("", "")
                    4 -> AppHelper.decodeString("", "")
                    else -> AppHelper.decodeString("", "")
                }
                Logger2.log("AdLog: file choose load full ad load result: " + logMsg)
            }
        }
    }

    /**
     * True between showLoadingAd and hideLoadingAd. It blocks onBackPressed and lets postRefresh
     * repeat the completion handling.
     */
    var adLoadingActive = false

    fun logSelectEvent(type: String) {
        // A named source comes first and is mapped by ReferSource ordinal. An unknown name makes
        // valueOf throw; the catch turns that into an empty label and no log.
        val referFromName = intent.getStringExtra(AppHelper.decodeString("", "")) ?: ""
        var referBeType: String
        try {
            if (referFromName.length > 0) {
                val refer = ReferSource.valueOf(referFromName)
                referBeType = when (refer.ordinal) {
                    0 -> AppHelper.decodeString("", "")
                    1 -> AppHelper.decodeString("", "")
                    2 -> AppHelper.decodeString("", "")
                    3 -> AppHelper.decodeString("", "")
                    else -> throw NoWhenBranchMatchedException()
                }
            } else {
                // Without a named source, only referFrom 3 or 5 gives a label.
                referBeType = when (referFrom) {
                    3 -> AppHelper.decodeString("", "")
                    5 -> AppHelper.decodeString("", "")
                    else -> ""
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            referBeType = ""
        }

        if (referBeType.length == 0) return

        var fileTypeStr = ""
        // sourceType 1, 2 and 4 each have a label; any other value stops the logging.
        when (sourceType) {
            1 -> fileTypeStr = AppHelper.decodeString("", "")
            2 -> fileTypeStr = AppHelper.decodeString("", "")
            4 -> fileTypeStr = AppHelper.decodeString("", "")
        }
        if (fileTypeStr.length == 0) return

        // Two events are sent: type, source and file type joined by underscores, then type with a
        // fixed suffix.
        val eventName = "${type}_${referBeType}_${fileTypeStr}"
        CommonUtils.logEvent("select", eventName)
        val prefixedEvent = type + AppHelper.decodeString("", "")
        CommonUtils.logEvent("select", prefixedEvent)
    }

    fun exitSearchMode() {
        // searchMode is cleared before updateAppBarScroll, so the bar can scroll again when there
        // are items.
        searchMode = false
        searchToolbar?.visibility = View.GONE
        normalToolbar?.visibility = View.VISIBLE
        contentContainer?.visibility = View.VISIBLE
        // The banner slot's resumed flag is cleared first, so the resume call below runs again
        // after the search.
        BottomBannerAd.factory.getInstance(this).bannerSlot.resumed = false
        BottomBannerAd.factory.getInstance(this).resume()
        listContainer?.post(ImageQueue(this, 1))
        appBar?.setExpanded(true)
        updateAppBarScroll()
        // Clearing the text already triggers a refilter through the TextWatcher; the explicit call
        // below filters once more with the empty keyword.
        searchInput?.setText("")
        filterFileList()
        val input = searchInput
        if (input != null) {
            val windowToken: IBinder = input.windowToken
            try {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 2)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // While the loading panel is up, back does nothing. In search mode, back only leaves
        // search.
        if (adLoadingActive) return
        if (searchMode) {
            exitSearchMode()
            return
        }
        var shouldShowAd = false
        when (fileType) {
            // Only types 3, 5 and 6 have an exit ad, and each asks its own holder whether it can
            // show.
            3 -> shouldShowAd = AdManager2.getInstance(this).canShow(this)
            5 -> shouldShowAd = InterstitialAdHolder.getInstance(this).canShow(this)
            6 -> shouldShowAd = RewardedAdHolder.getInstance(this).canShow(this)
        }

        Logger2.log(AppHelper.decodeString("", "") + shouldShowAd)
        var delay = 0L
        if (shouldShowAd) {
            AppHelper.decodeString("", "")
            val callback = FileChooseAdRefresher(this)
            when (fileType) {
                3 -> {
                    val ad = AdManager2.getInstance(this)
                    AdHelper.addListener(callback)
                    ad.showAd(this)
                }
                5 -> {
                    val ad = InterstitialAdHolder.getInstance(this)
                    AdHelper.addListener(callback)
                    ad.showAd(this)
                }
                6 -> {
                    val ad = RewardedAdHolder.getInstance(this)
                    AdHelper.addListener(callback)
                    ad.showAd(this)
                }
            }
            // When an ad is shown, closing waits 500 ms. The close is posted through mainHandler,
            // so onDestroy cancels it if the activity is destroyed first.
            delay = 500L
        }

        mainHandler.postDelayed({ super.onBackPressed() }, delay)
    }
}
