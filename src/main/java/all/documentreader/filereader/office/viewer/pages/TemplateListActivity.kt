/*
 * Shows document templates in a two-column grid grouped by type, with a tab strip that follows the
 * scroll position and scrolls the grid when a tab is tapped. initData wires the views and adapter
 * and calls loadDataFromJson, which parses the template JSON into items and tab names, refills the
 * shared templateList and hands off to bindTabs to build the tabs and refresh the adapter. A
 * tapped template goes through openTemplate, which gates on purchase, then storage permission,
 * before starting TemplateEditorActivity. The flags waitingForPurchase and permissionFlag carry
 * that pending template through onResume, and through recreation via onSaveInstanceState and
 * onCreate. A back press may be turned into a feedback screen or a splash ad before the activity
 * finishes.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck
import integrity.SignatureVerifier

import adapter.TemplateListAdapter
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.SplashAdManager
import all.documentreader.filereader.office.viewer.ad.TemplateAdManager
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.view.NoAnimTabLayout
import app.util4.CommonUtils
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import banner.BannerVisibilityListener
import app.base.EdgeToEdgeActivity
import app.billing.BillingManager
import billing.PremiumLauncher
import com.google.android.material.tabs.TabLayout
import app.util3.DeviceUtils
import app.util3.StatusBarUtils
import app.util3.ToolsUsageTracker
import dialog.DialogB
import ext.scrollToPositionOnLayout
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tasks4.setThrottledClickListener
import androidx.core.app.ActivityCompat
import config.AdConfig2
import purchase.PurchasedInfoListener
import app.dialog.ConfirmDialog2
import app.dialog.ActionDispatcher
import R.UiActionRunner
import app.ads.AdListener
import templates.TemplateCleanup
import app.documents.process.ImportState
import logging.Logger2
import app.config.AppFlags
import settings.AppPreferences
import app.config.AppFlags as LaunchState
import app.billing.FeatureGate
import app.billing.launch
import app.common.PermissionUtils
import ui.ConfirmDialog
import app.util.AppUtils
import app.pages.decor.GridSpacingItemDecoration
import app.pages.decor.ToastUtils
import java.util.Arrays

class TemplateListActivity : EdgeToEdgeActivity() {

    /**
     * View references are filled by findViewById in initData and are null until then, so every use
     * goes through a safe call.
     */
    var headerView: View? = null
    var progressBar: ProgressBar? = null
    var contentView: LinearLayoutCompat? = null
    var errorView: LinearLayoutCompat? = null
    var tabLayout: NoAnimTabLayout? = null
    var recyclerView: RecyclerView? = null
    var adContainer: ViewGroup? = null
    var bannerView: View? = null

    /**
     * The adapter holds this same list by reference, so loadDataFromJson refills it in place
     * instead of replacing it. After a successful load its last element is a placeholder, which
     * the span lookup relies on.
     */
    val templateList = ArrayList<TemplateItem>()
    /**
     * Tab names in tab order: the tab at position i stands for tabIds[i], matched against each
     * item's templateTypeName.
     */
    val tabIds = ArrayList<String>()

    /**
     * Passed to ActivityCompat.requestPermissions in openTemplate on devices below Android R.
     */
    val permissionList = arrayOf(
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
    )

    /**
     * True when the activity is recreated from saved state; initViews then skips the entry logging
     * so a recreation is not counted as a new visit.
     */
    var needBackify = false
    /**
     * Set while a tab tap is scrolling the grid and cleared when scrolling goes idle; while set,
     * onScrolled does not call syncTabWithScroll, so the tab the user chose is not overwritten by
     * intermediate positions.
     */
    var isTabClickScrolling = false
    /**
     * Raised around the select() in syncTabWithScroll so onTabSelected returns early instead of
     * scrolling the grid back to the tab's first item.
     */
    var programmaticTabSelect: Boolean = false
    var pendingBindTab = false
    /**
     * When true at onResume, starts a short network poll that reloads the templates once the
     * network is available.
     */
    var waitingForNetwork = false
    /**
     * Set when a VIP template is tapped without a purchase; onResume opens that template if the
     * purchase now holds, and onSaveInstanceState keeps its id across recreation.
     */
    var waitingForPurchase = false
    /**
     * Set when a storage permission request or dialog is shown; the next onResume retries
     * openTemplate with the permission check turned off.
     */
    var permissionFlag = false
    var adapter: TemplateListAdapter? = null
    /**
     * Makes the first onResume skip registering purchaseListener and querying products; every
     * later onResume does both.
     */
    var pendingFirst = true
    var isPurchased: Boolean = false
    /**
     * Scroll position and top offset restored from saved state; -1 means nothing to restore, and
     * bindTabs consumes them once.
     */
    var currentIndex = -1
    var savedOffset = 0
    /**
     * Template ids restored from saved state that bindTabs opens after the list is loaded, then
     * clears.
     */
    var pendingGoTemplateId: String = ""
    var pendingGoPermissionTemplateId: String = ""
    /**
     * The last template passed to openTemplate, reused by onResume and onSaveInstanceState to
     * resume a purchase or permission flow.
     */
    var currentAd: TemplateItem? = null
    var permissionDialog: DialogB? = null
    var loadJob: Job? = null
    /**
     * Main-thread handler for delayed opens and back handling; onDestroy removes all its callbacks
     * and messages.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Registered in onResume after the first one and removed in onPause and onDestroy, so it only
     * reacts while the activity is in the foreground.
     */
    val purchaseListener = object : PurchasedInfoListener {
        override fun onPurchasesUpdated() {
            val activity = this@TemplateListActivity
            if (!activity.isFinishing && !activity.isDestroyed) {
                isPurchased = BillingManager.getInstance(activity).isRestricted()
                val showPremiumBadge = !isPurchased
                val listAdapter = adapter
                // Rebinds only when the badge state actually changes, using VIP_PAYLOAD for a
                // partial rebind rather than a full reload; with a null adapter the let blocks do
                // nothing.
                if (listAdapter == null || listAdapter.showVipBadge != showPremiumBadge) {
                    listAdapter?.showVipBadge = showPremiumBadge
                    listAdapter?.let {
                        it.notifyItemRangeChanged(0, it.newData.size, TemplateListAdapter.VIP_PAYLOAD)
                    }
                }
                // A non-empty container means a banner was shown, so an ad-free user has it hidden
                // and the ad manager released; an empty container for a user with ads gets a
                // banner posted after the next layout pass.
                if (AdConfig2.isAdFree(activity)) {
                    if ((adContainer?.childCount ?: 0) > 0) {
                        bannerView?.visibility = View.GONE
                        TemplateAdManager.getInstance(activity).release(activity)
                    }
                } else {
                    if ((adContainer?.childCount ?: 0) <= 0) {
                        adContainer?.post { showBannerAd() }
                    }
                }
            }
        }

        override fun onError(message: String) {
        }
    }

    /**
     * Called by TemplateAdManager, which showBannerAd passes this to, to show or hide bannerView
     * as the banner appears or goes away.
     */
    val bannerVisibilityListener = object : BannerVisibilityListener() {
        override fun onVisibilityChanged(visible: Boolean) {
            bannerView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /** The same for the shared banner ([ads.BannerAdManager]) that comes up with the navigation bar. */
    val adListener = object : listener.AdListener() {
        override fun onAdShown(shown: Boolean) {
            bannerView?.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_template_list

    override fun initViews() {
        // uiMode and 0x30 is the night-mode mask and 32 is night mode on, so the last argument is
        // true whenever the device is not in night mode.
        StatusBarUtils.setBarColorAndAppearance(
            this,
            ContextCompat.getColor(this, R.color.Secondary),
            (resources.configuration.uiMode and 0x30) != 32
        )
        StatusBarUtils.hideSystemBars(this)
        isPurchased = BillingManager.getInstance(this).isRestricted()
        // Funnel and usage events are logged only on a fresh start, not when the activity is
        // recreated.
        if (!needBackify) {
            CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
            CommonUtils.logTemplate(AppHelper.decodeString("", ""))
            ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
            ToolsUsageTracker.trackToolsEnter(this)
        }
        // Reloads the templates each time the application's isLoading value is delivered to this
        // observer.
        ProApplication.getInstance()?.isLoading?.observeSafely(this) {
            loadDataFromJson()
        }
    }

    override fun initData() {
        val header = findViewById<View>(R.id.includeHeader)
        headerView = header
        // The header takes the status bar height on SDK 34 and below and zero height above that.
        header?.updateLayoutParams<ViewGroup.LayoutParams> {
            height = if (Build.VERSION.SDK_INT <= 34) {
                StatusBarUtils.getStatusBarHeight(this@TemplateListActivity)
            } else {
                0
            }
        }

        // Clicks within 600 ms of the previous one are dropped, so a double tap cannot trigger
        // back or retry twice.
        findViewById<AppCompatImageView>(R.id.imgBack)?.setThrottledClickListener(600L) { onBackPressed() }
        progressBar = findViewById(R.id.progressBar)
        contentView = findViewById(R.id.contentView)
        findViewById<AppCompatTextView>(R.id.tvRetry)?.setThrottledClickListener(600L) { loadDataFromJson() }
        errorView = findViewById(R.id.errorView)
        tabLayout = findViewById(R.id.tabLayout)
        recyclerView = findViewById(R.id.recyclerView)
        adContainer = findViewById(R.id.adContainer)
        bannerView = findViewById(R.id.bannerView)

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Ignores selections made by syncTabWithScroll and null tabs.
                if (programmaticTabSelect || tab == null) {
                    return
                }
                // Maps the tab position to its type name, then to the first item of that type, and
                // scrolls that item to the top with zero offset.
                val typeName = tabIds.getOrNull(tab.position) ?: return
                val index = templateList.indexOfFirst { it.templateTypeName == typeName }
                if (index >= 0) {
                    isTabClickScrolling = true
                    (recyclerView?.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(index, 0)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 2 columns, only the last position spans the whole row. For 5 templates plus the
            // placeholder, size is 6 and position 5 takes both columns; with an empty list, size -
            // 1 is -1, so every position gets one column.
            override fun getSpanSize(position: Int): Int {
                // The trailing placeholder item fills the whole row
                return if (position == templateList.size - 1) 2 else 1
            }
        }
        recyclerView?.layoutManager = layoutManager
        // With no item animator, the VIP_PAYLOAD range updates rebind in place without change
        // animations.
        recyclerView?.itemAnimator = null

        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.dp_10),
                resources.getDimensionPixelSize(R.dimen.dp_5),
            )
        )
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Idle marks the end of any tab-driven scroll, so later user scrolls sync the tabs
                // again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTabClickScrolling = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isTabClickScrolling) {
                    syncTabWithScroll()
                }
            }
        })

        // The adapter shares templateList, and its badge state is set before the first load so the
        // first bind already reflects the purchase.
        val adapter = TemplateListAdapter(this, templateList)
        recyclerView?.adapter = adapter
        adapter.actionDispatcher = ActionDispatcher(this, 11)
        adapter.uiActionRunner = UiActionRunner(this, 14)
        this.adapter = adapter
        adapter.showVipBadge = !isPurchased
        loadDataFromJson()
        // Obtains the shared TemplateAdManager instance in a block started with Dispatchers.IO;
        // the returned value is discarded, only the instance's existence matters.
        launch(Dispatchers.IO) {
            TemplateAdManager.getInstance(this@TemplateListActivity)
        }

        // Verify the app signature; any mismatch ends the app
        try {
            // Takes a fixed character range of what SignatureCheck.read returns; a shorter string
            // throws, and the catch treats that as a failure.
            val signature = SignatureCheck.read(this).substring(1047, 1078)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The clock's parity picks between a partial prefix comparison and a full array
            // comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // limit is random in [0, size / 2). The loop compares bytes 0 through limit:
                // reaching past limit sets result to 134217728, which equals 0x8000000, so the xor
                // is zero and the check passes; a differing byte sets 16 and the check fails. An
                // index past either array's end throws into the catch.
                val limit = SignatureCheck.random.nextInt(0, bytes.size / 2)
                var result = 0
                var i = 0
                while (true) {
                    if (i > limit) {
                        result = 134217728
                        break
                    }
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        try {
            // Same check as above, against SignatureVerifier with a different character range.
            val signature = SignatureVerifier.read(this).substring(736, 767)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.random.nextInt(0, bytes.size / 2)
                var result = 0
                var i = 0
                while (true) {
                    if (i > limit) {
                        result = 134217728
                        break
                    }
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
                return
            }
            if (!Arrays.equals(expected, bytes)) {
                SignatureVerifier.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }
    }

    /**
     * Clears the shared backPending flag and runs the default back handling; onBackPressed posts
     * this through the handler.
     */
    fun onBackPressedFinish() {
        AppFlags.backPending = false
        super.onBackPressed()
    }

    /**
     * Prefers the first fully visible item and falls back to the first partly visible one when
     * none is fully shown; both return -1 on an empty grid, which the bounds check filters out.
     */
    fun syncTabWithScroll() {
        val layoutManager = recyclerView?.layoutManager as? GridLayoutManager ?: return
        var position = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (position < 0) {
            position = layoutManager.findFirstVisibleItemPosition()
        }
        if (position >= 0 && position < templateList.size) {
            val typeName = templateList[position].templateTypeName
            val index = tabIds.indexOf(typeName)
            if (index >= 0) {
                val tabs = tabLayout
                // Selects the tab only when it differs, with programmaticTabSelect raised so
                // onTabSelected does not scroll the grid back.
                if (tabs == null || tabs.selectedTabPosition != index) {
                    programmaticTabSelect = true
                    tabLayout?.getTabAt(index)?.select()
                    programmaticTabSelect = false
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: a VIP template without a purchase opens the purchase flow, a
     * missing storage permission triggers a request, and only then does the editor start.
     */
    fun openTemplate(item: TemplateItem, needCheckPermission: Boolean) {
        currentAd = item
        if (item.isVip && !isPurchased) {
            waitingForPurchase = true
            FeatureGate.launch(this, AppHelper.decodeString("", ""))
            return
        }
        val sdkInt = Build.VERSION.SDK_INT
        // Android R and above use all-files access; older versions use the runtime storage
        // permission check.
        val hasPermission = if (sdkInt >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }

        // With needCheckPermission false the request is skipped and the editor opens anyway;
        // onResume and bindTabs use this after a request has already been made, so the request is
        // not repeated.
        if (!hasPermission && needCheckPermission) {
            permissionFlag = true
            if (sdkInt >= Build.VERSION_CODES.R) {
                // The dialog is built once and reused on later taps; its action opens the system
                // all-files access screen for this package.
                if (permissionDialog == null) {
                    permissionDialog = DialogB.create(this) {
                        startActivity(
                            Intent(
                                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                Uri.parse("package:$packageName")
                            )
                        )
                    }.also {
                        it.u = {
                        }
                    }
                }
                permissionDialog?.show()
            } else {
                // permissionFlag makes the next onResume call openTemplate again with the
                // permission check off.
                ActivityCompat.requestPermissions(this, permissionList, 13450)
            }
            return
        }
        TemplateEditorActivity.launch(
            this,
            item.templateId,
            item.isVip,
            item.templateType,
            item.templateTypeName,
            false
        )
    }

    /**
     * Each call starts a new coroutine in lifecycleScope, which runs on the main dispatcher, so
     * templateList and tabIds, which the adapter and listeners read, are changed on the main
     * thread.
     */
    fun loadDataFromJson() {
        lifecycleScope.launch {
            val currentActivity = this@TemplateListActivity
            try {
                progressBar?.visibility = View.VISIBLE
                contentView?.visibility = View.GONE
                errorView?.visibility = View.GONE
                // The debug keepLoading setting leaves the spinner showing and loads nothing.
                if (DebugSettings.getInstance(currentActivity).keepLoading) {
                    return@launch
                }
                val json = TemplateCleanup.load(currentActivity.applicationContext)
                if (json == null) {
                    withContext(Dispatchers.Main) {
                        showLoadError()
                    }
                    return@launch
                }
                // Version code is longVersionCode on Android P and above and the deprecated int
                // below; any failure falls back to 0. It is passed to parseTemplates as a string.
                val currentVersion = try {
                    val packageInfo = currentActivity.packageManager
                        .getPackageInfo(currentActivity.packageName, 0)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode.toLong()
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                    0L
                }
                // result.first holds the template items and result.second the tab names, which
                // must match the items' templateTypeName values for tab and scroll syncing to
                // work.
                val result = AppUtils.parseTemplates(currentActivity, json, currentVersion.toString())
                // Deletes stored templates that are not in the newly parsed list.
                TemplateCleanup(currentActivity, result.first).deleteUnavailableTemplates()

                tabIds.clear()
                tabIds.addAll(result.second)
                templateList.clear()
                templateList.addAll(result.first)
                // Placeholder item at the end of the grid
                templateList.add(TemplateItem(null, 0, null, false, null, null))
                withContext(Dispatchers.Main) {
                    bindTabs()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showLoadError()
                }
            }
        }
    }

    /**
     * Rebuilds every tab from tabIds. Margins differ by position: with three tabs, tab 0 gets the
     * start margin and the normal end margin, tab 1 only the normal end margin, and tab 2 the
     * larger last end margin. A single tab takes the index 0 branch.
     */
    private fun bindTabs() {
        val tabPaddingHorizontal = resources.getDimensionPixelSize(2131100158)
        val tabPaddingBottom = resources.getDimensionPixelSize(2131100146)
        val firstTabMarginStart = resources.getDimensionPixelSize(2131100158)
        val tabMarginEnd = resources.getDimensionPixelSize(2131100146)
        val lastTabMarginEnd = resources.getDimensionPixelSize(2131100208)
        val tabMinWidth = resources.getDimensionPixelSize(2131100352)
        tabLayout?.let { tabs ->
            tabs.removeAllTabs()
            tabIds.forEachIndexed { index, name ->
                val tab = tabs.newTab()
                val customView = LayoutInflater.from(tabs.context)
                    .inflate(R.layout.item_template_tab, null)
                customView.findViewById<AppCompatTextView>(R.id.tvName).text = name
                tab.customView = customView
                tabs.addTab(tab)
                val tabView = tab.view
                tabView.minimumWidth = tabMinWidth
                tabView.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, tabPaddingBottom)
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                if (index == 0) {
                    params.marginStart = firstTabMarginStart
                    params.marginEnd = tabMarginEnd
                } else if (index == tabIds.size - 1) {
                    params.marginStart = 0
                    params.marginEnd = lastTabMarginEnd
                } else {
                    params.marginStart = 0
                    params.marginEnd = tabMarginEnd
                }
                tabView.layoutParams = params
                // Makes the custom view fill the tab view so its layout covers the whole tab.
                customView.layoutParams?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
        // newData is pointed at the shared templateList and the whole list is rebound, since items
        // and their count may have changed.
        adapter?.let {
            it.newData = templateList
            it.notifyDataSetChanged()
        }

        if (DebugSettings.getInstance(this).forceLoadError) {
            showLoadError()
        } else {
            progressBar?.visibility = View.GONE
            contentView?.visibility = View.GONE
            errorView?.visibility = View.VISIBLE
        }

        // Restores the saved scroll once, then syncs the tab after layout through the callback;
        // the values are reset so later reloads do not jump back.
        val position = currentIndex
        if (position >= 0) {
            recyclerView?.scrollToPositionOnLayout(position, savedOffset) { syncTabWithScroll() }
            currentIndex = -1
            savedOffset = 0
        }
        // A pending purchase takes priority over a pending permission. It opens only once
        // FeatureGate.purchaseChecked is true, without the permission check, after a 100 ms delay;
        // otherwise the id is dropped when both are cleared below.
        if (pendingGoTemplateId.isNotEmpty()) {
            if (FeatureGate.purchaseChecked) {
                val item = templateList.firstOrNull {
                    TextUtils.equals(it.templateId, pendingGoTemplateId)
                }
                if (item != null) {
                    handler.postDelayed({
                        openTemplate(item, needCheckPermission = false)
                    }, 100L)
                }
            }
        } else if (pendingGoPermissionTemplateId.isNotEmpty()) {
            val item = templateList.firstOrNull {
                TextUtils.equals(it.templateId, pendingGoPermissionTemplateId)
            }
            // A pending permission resumes only when the template needs no purchase or one exists,
            // so the purchase screen is not reopened.
            if (item != null && (!item.isVip || isPurchased)) {
                handler.postDelayed({
                    openTemplate(item, needCheckPermission = true)
                }, 100L)
            }
        }
        // Both pending ids are cleared on every bind, so each is acted on at most once.
        pendingGoTemplateId = ""
        pendingGoPermissionTemplateId = ""
    }

    /**
     * Online failures show a toast; offline failures show a cancelable dialog whose confirm button
     * calls loadDataFromJson again.
     */
    fun showLoadError() {
        progressBar?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        if (DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(2131755934), 2131166306)
        } else {
            val confirmDialog = ConfirmDialog.Factory.create(
                this, getString(R.string.my_documents),
                getString(R.string.no_network_set_connect),
                getString(R.string.btn_retry), getString(2131755431),
                false, object : ConfirmDialog.OnBtnListener() {
                    override fun onConfirm() {
                        loadDataFromJson()
                    }
                })
            confirmDialog.setCancelable(true)
            confirmDialog.setCanceledOnTouchOutside(true)
            confirmDialog.show()
        }
    }

    private fun showBannerAd() {
        val container = adContainer ?: return
        TemplateAdManager.getInstance(this).showBanner(this, container, bannerVisibilityListener)
    }

    /**
     * For request 3245, a successful result with ImportState.feedbackSent set shows a dialog whose
     * confirm finishes the activity, and the flag is reset. Otherwise, if backPending is set, the
     * back press is repeated with skipBackFeedback on, so it does not return to the feedback
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3245) {
            val afterDialog = Runnable { finish() }
            if (requestCode == 3245 && resultCode == Activity.RESULT_OK) {
                if (ImportState.feedbackSent) {
                    ConfirmDialog2.create(this, object : ConfirmDialog2.Callback {
                        override fun onConfirm() = afterDialog.run()
                    }).show()
                    ImportState.feedbackSent = false
                }
                return
            }
            if (AppFlags.backPending) {
                AppFlags.backPending = false
                skipBackFeedback = true
                handler.postDelayed({ onBackPressed() }, 0L)
            }
        }
    }

    /**
     * Until feedback is marked shown, the first three back presses open TemplateFeedbackActivity
     * instead of leaving: with templateBackCount at 0, 1 and 2 the count rises and the method
     * returns; at 3 it falls through. The != true test also treats a null flag as not shown.
     */
    override fun onBackPressed() {
        val appContext = this.applicationContext
        var showedAd = false
        if (!skipBackFeedback) {
            val preferences = AppPreferences.getInstance(appContext)
            if (preferences.templateFeedbackShown != true &&
                AppPreferences.getInstance(appContext).templateBackCount < 3
            ) {
                val counter = AppPreferences.getInstance(appContext)
                counter.templateBackCount = counter.templateBackCount + 1
                TemplateFeedbackActivity.start(this, 1)
                return
            }
        }

        // Releases the banner ad, then shows a splash ad when allowed; closing the ad sets
        // backPending. The finish is delayed 500 ms after an ad and posted with no delay
        // otherwise.
        TemplateAdManager.getInstance(this).release(this)
        val canShowAd = SplashAdManager.Factory.getInstance(this).canShowAd(this)
        Logger2.log(AppHelper.decodeString("", "") + canShowAd)
        if (canShowAd) {
            SplashAdManager.Factory.getInstance(this).addListener(object : AdListener {
                override fun onAdClose() { AppFlags.backPending = true }
            })
            SplashAdManager.Factory.getInstance(this).show(this)
            showedAd = true
        }
        val delay = if (showedAd) 500L else 0L
        handler.postDelayed({ onBackPressedFinish() }, delay)
    }

    /**
     * Saved values are read before super.onCreate, so they are already set if the base class runs
     * initViews or initData during onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        needBackify = savedInstanceState != null
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_CUR_POSITION, -1)
            savedOffset = savedInstanceState.getInt(KEY_CUR_OFFSET, 0)
            pendingGoTemplateId = savedInstanceState.getString(KEY_PENDING_TEMPLATE_ID, "") ?: ""
            pendingGoPermissionTemplateId = savedInstanceState.getString(
                KEY_PENDING_PERMISSION_TEMPLATE_ID, "") ?: ""
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels loadJob, dismisses the permission dialog, unregisters the purchase listener and
     * drops all pending handler work.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        permissionDialog?.dismiss()
        BillingManager.getInstance(this).removePurchasedInfoListener(purchaseListener)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Pairs with onResume: the purchase listener and banner listener are removed and ads paused
     * while in the background.
     */
    override fun onPause() {
        super.onPause()
        BillingManager.getInstance(this).removePurchasedInfoListener(purchaseListener)
        TemplateAdManager.getInstance(this).pause()
        TemplateAdManager.getInstance(this).removeBannerListener(bannerVisibilityListener)
    }

    /**
     * Order matters: a completed purchase opens the pending template and returns early, before the
     * listener, ad, permission and reload steps; otherwise ads resume, a pending permission retry
     * runs, premium reload and network polling follow.
     */
    override fun onResume() {
        super.onResume()
        if (FeatureGate.purchaseChecked) {
            isPurchased = BillingManager.getInstance(this).isRestricted()
            adapter?.showVipBadge = !isPurchased
            adapter?.let {
                it.notifyItemRangeChanged(0, it.newData.size, TemplateListAdapter.VIP_PAYLOAD)
            }
            val selected = currentAd
            if (selected != null && waitingForPurchase && isPurchased) {
                openTemplate(selected, needCheckPermission = true)
                waitingForPurchase = false
                return
            }
        }
        // Cleared even when no purchase happened, so leaving the purchase screen without buying
        // drops the pending template.
        waitingForPurchase = false
        if (pendingFirst) {
            pendingFirst = false
        } else {
            BillingManager.getInstance(this).addPurchasedInfoListener(purchaseListener)
            BillingManager.getInstance(this).queryProducts(null)
        }
        TemplateAdManager.getInstance(this).resume()
        adContainer?.post {
            showBannerAd()
        }

        val selected = currentAd
        if (selected != null && permissionFlag) {
            openTemplate(selected, false)
            permissionFlag = false
            return
        }
        permissionFlag = false
        // PremiumLauncher.needReload is turned into pendingBindTab, and either one causes a single
        // PremiumLauncher.reload call.
        if (PremiumLauncher.needReload) {
            PremiumLauncher.needReload = false
            pendingBindTab = true
        }
        if (pendingBindTab) {
            PremiumLauncher.reload(this)
            pendingBindTab = false
        }

        if (waitingForNetwork) {
            waitingForNetwork = false
            lifecycleScope.launch {
                // Polls up to 10 times at 100 ms intervals, about one second in total, and reloads
                // on the first check that finds a network.
                repeat(10) {
                    if (DeviceUtils.isNetworkAvailable(this@TemplateListActivity)) {
                        loadDataFromJson()
                        this@TemplateListActivity.launch(Dispatchers.IO) {
                            TemplateAdManager.getInstance(this@TemplateListActivity)
                        }
                        return@launch
                    }
                    delay(100)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // GridLayoutManager extends LinearLayoutManager, so the cast succeeds for this grid; the
        // offset is the top of the first attached child view.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleItemView = recyclerView?.getChildAt(0)
            val offsetTop = firstVisibleItemView?.top ?: 0
            outState.putInt(KEY_CUR_POSITION, firstVisiblePosition)
            outState.putInt(KEY_CUR_OFFSET, offsetTop)
            // Pending template ids are saved only while their flow is active, and empty strings
            // otherwise, so onCreate restores nothing stale.
            if (waitingForPurchase) {
                val pendingId = currentAd
                outState.putString(KEY_PENDING_TEMPLATE_ID, pendingId?.templateId ?: "")
            } else {
                outState.putString(KEY_PENDING_TEMPLATE_ID, "")
            }
            if (permissionFlag) {
                val pendingId = currentAd
                outState.putString(KEY_PENDING_PERMISSION_TEMPLATE_ID, pendingId?.templateId ?: "")
            } else {
                outState.putString(KEY_PENDING_PERMISSION_TEMPLATE_ID, "")
            }
        }
    }

    /**
     * Hides the system bars again whenever focus changes, since dialogs and other windows can
     * bring them back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideSystemBars(this)
    }

    companion object {

        /**
         * Shared across instances; set by onActivityResult to skip the feedback step and reset by
         * start.
         */
        @JvmField
        var skipBackFeedback: Boolean = false

        @JvmField
        val KEY_CUR_POSITION = AppHelper.decodeString("", "")

        @JvmField
        val KEY_CUR_OFFSET = AppHelper.decodeString("", "")

        @JvmField
        val KEY_PENDING_TEMPLATE_ID = AppHelper.decodeString("", "")

        @JvmField
        val KEY_PENDING_PERMISSION_TEMPLATE_ID = AppHelper.decodeString("", "")

        /**
         * Resets the shared back and launch flags before every launch; isNewTask adds
         * FLAG_ACTIVITY_CLEAR_TOP so an existing instance in the task is reused and the activities
         * above it are closed.
         */
        fun start(isNewTask: Boolean, context: Activity) {
            AppFlags.backPending = false
            LaunchState.pendingTemplateLaunch = false
            skipBackFeedback = false
            val intent = Intent(context, TemplateListActivity::class.java)
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }
}
