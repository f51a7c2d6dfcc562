/*
 * Shows one category of document files as a swipeable, selectable list, with pull-to-refresh, a
 * storage-permission banner, a scan animation and several ad slots around it. initViews reads the
 * intent extras, runs the ad or promo flow on a fresh launch and creates the adapter. initData
 * then finds the views, wires the listeners and starts the first load through FileListLoader, so
 * it depends on the adapter and listType that initViews sets. Rename, recycle and delete results
 * come back through the dialog callbacks, which work out the remaining files off the main thread
 * and hand them to the adapter. selectionMode, isScanning, hasStoragePermission and dataList are
 * read together by updateRefreshEnabled and updatePermissionBanner, which run again at points such
 * as setSelectionMode and onResume.
 */
package all.documentreader.filereader.office.viewer.pages

import ui.search.ListActionCallback

import app.lifecycle.ActivityTracker

import adapter.AdListAdapter
import adapter.FileListAdapter5

import callback.AdLoadCallback

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry
import all.documentreader.filereader.office.viewer.ad.AdPreloader
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.AppOpenAdController
import all.documentreader.filereader.office.viewer.ad.InterstitialListeners
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd
import all.documentreader.filereader.office.viewer.ad.ListInterstitialAd
import all.documentreader.filereader.office.viewer.ad.ResumeAd
import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.refresh.HomeRefreshHeader
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper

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

import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import anim.ViewHelper

import app.AppState
import app.EventLogger
import app.filedata.FileManagerRepo
import app.ItemLongClickHandler
import app.filedata.PrefStore
import app.filedata.AppConfig

import app.ui2.BaseActivity as ScopedActivity

import config.AdConfig2

import app.filedata.ActionCallback
import app.viewer.base.ZeroArgAction
import fileops.FileOperations

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.inmobi.ads.rendering.InMobiAdActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import dialogs.ActionClickListener
import app.dialog.CleanupDialog
import app.dialog.DialogActionListener
import dialog.MoreMenuDialog
import dialogs.OptionClickListener
import app.dialog.RunnableDispatcher as PendingRunnable
import app.dialog.ProgressDialog
import app.dialog.RenameDialog
import app.dialog.ClickHandler2 as SharedClickListener

import favorite.FavoriteManager

import refresh.RefreshFlags
import app.documents.process.afterRenameFile
import app.documents.process.ProcessFileUtil

import R.AdResultHandler
import filelist.FileDetailCallback
import R.FileListClickListener
import R.FileListClickHandler
import filelist.FileListLoader
import R.FileListMenuListener
import R.RemainFileListCoroutine
import R.FileListReloader
import filelist.FileListRunnable
import filelist.FooterVisibilityTask
import R.RenameCallback
import R.StorageSpaceBaseActivity
import R.FileListActivityPair

import guide.PromoDialogManager

import handlers.ItemClickHandler

import loading.AdLoadingDialog

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import listeners.ItemMenuClickHandler

import app.menu.MenuBuilder

import model.FileItem

import network.NetworkMonitor

import observers.LiveDataObserver

import app.common.PermissionUtils

import app.util3.RecycleFiles
import platform.ManageStorageLauncher
import platform.PermissionGrantHandler
import app.util3.StatusBarUtils

import loadfile.FileRepoState

import app.dispatch2.ActivityAction
import runnables.ListUpdateTask

import timer.refresh.Refreshable.RefreshHelper

import state.FileOpsState

import tasks.DeferredTask
import tasks.LayoutTask

import app.pages.decor.ToastUtils
import app.pages.decor.TopOffsetProvider

import app.util4.CommonUtils

import app.tasks4.ViewUtils

import unnamed.adjustForLocale
import unnamed.fitTextToLines

import app.core2.AppHelper

class FileListActivity : StorageSpaceBaseActivity(), FileListAdapter5.Listener, RenameDialog.OnRenameListener, DialogActionListener, OnRefreshListener, TopOffsetProvider {

    var statusBarSpacer: View? = null
    var sortIcon: AppCompatImageView? = null
    var searchButton: AppCompatImageView? = null
    /**
     * Set when the all-files access screen is opened on API 30 and later; onResume clears it and
     * logs the permission state once it finds access.
     */
    var awaitingAccess = false
    var menuButton: AppCompatImageView? = null
    /**
     * Set when the runtime request returns code 1, and cleared by any permission result for
     * request code 201.
     */
    var pendingStorageToggle = false
    var selectionIcon: AppCompatImageView? = null
    /**
     * Holds the AdConfig2.isPremium result read in initData. It chooses which of adSpaceView and
     * ad2View is shown and is passed to the permission event logs.
     */
    var isPromoShown = false
    var backButton: AppCompatImageView? = null
    var adContainer: View? = null
    var adFrame: ViewGroup? = null
    var refreshLayout: SmartRefreshLayout? = null
    var emptyView: View? = null
    var fileRecyclerView: SwipeRecyclerView? = null
    var progressBar: ProgressBar? = null
    var titleRtl: LinearLayout? = null
    /**
     * Created lazily in initViews on the category launch path and unregistered from
     * AdManagerRegistry in onDestroy.
     */
    var nativeAdLoader: AdResultHandler? = null
    var subtitleText: AppCompatTextView? = null
    var permissionBanner: View? = null
    /**
     * The polling job started by requestStoragePermission. A new request cancels the old one, and
     * onResume cancels it once access is present.
     */
    var permissionJob: Job? = null
    var permissionText: AppCompatTextView? = null
    var adSpaceView: View? = null
    var ad2View: View? = null
    var sortNameText: AppCompatTextView? = null
    var sortSizeText: AppCompatTextView? = null
    var sortDateText: AppCompatTextView? = null
    var scanContainer: View? = null
    var scanIcon: AppCompatImageView? = null
    var scanText: AppCompatTextView? = null
    var scanAnimation: LottieAnimationView? = null
    var bottomBar: View? = null
    /**
     * listType comes from the intent in initViews. Values 1 to 6 pick a category and 0 is the full
     * list in sortFoldersLast and the refresh header. fromSource also comes from the intent, and
     * the values 1, 3, 4 and 5 each change behaviour further down.
     */
    var listType = 0
    var sourceType = 0
    var fromSource = 0
    /**
     * Created in initViews and attached to the recycler in initData. refreshFileList hands it
     * dataList as both its files and its items.
     */
    @JvmField
    var adapter: AdListAdapter? = null
    var selectionMode = false
    /**
     * Makes sure refreshFileList runs the layout animation only once.
     */
    var layoutAnimated = false
    var selectionBar: View? = null
    var darkDivider: View? = null
    var titleBlock: LinearLayout? = null
    var menuContainer: LinearLayout? = null
    var actionLabelA: AppCompatTextView? = null
    var selectedCountText: AppCompatTextView? = null
    var selectAllIcon: AppCompatImageView? = null
    var deleteIcon: AppCompatImageView? = null
    var selectionHeader: View? = null
    var headerRow: LinearLayout? = null
    var titleContainer: AppCompatTextView? = null
    var adShowing = false
    var adapterBannerShown = false
    var isScanning = false
    var appBarLayout: AppBarLayout? = null
    /**
     * True when the activity is recreated from saved state; initViews then skips the launch ad and
     * promo flow.
     */
    var wasRestored = false
    var rootLayout: ConstraintLayout? = null
    var pendingAdShow = false
    var titleText: AppCompatTextView? = null
    var shortcutHelper: ShortcutHelper? = null
    /**
     * The rows currently shown. It is read by the empty view, the swipe menu, the toolbar icons
     * and the banner listener. Rows of type 100 count as ad rows and get no swipe menu.
     */
    @JvmField
    var dataList = ArrayList<FileItem>()
    var firstLoad = true
    /**
     * storagePermissionGranted is the state last acted on and is saved across recreation, while
     * hasStoragePermission is read again in every onResume. When onResume finds access that
     * storagePermissionGranted lacks, it treats this as a new grant and starts the scan.
     */
    var storagePermissionGranted = true
    var hasStoragePermission = true
    /**
     * Icon and title tints; initData picks one of the two by night mode.
     */
    val colorLight = Color.parseColor(AppHelper.decodeString("", ""))
    val colorDark = Color.parseColor(AppHelper.decodeString("", ""))
    /**
     * Runs the three-second delayed tasks that follow the end of a load.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Network listener. When the connection comes back and the activity is alive and has an ad
     * frame, the top native banner is shown again. Losing the connection does nothing.
     */
    val adListener = object : NetworkMonitor.Listener {
        override fun onLost() {}

        override fun onAvailable() {
            val activity = this@FileListActivity
            if (!activity.isDestroyed) {
                val group = activity.adFrame
                if (group != null) {
                    FileListTopNativeBannerAd.factory.getInstance(activity).show(activity, group)
                }
            }
        }
    }
    /**
     * Shows adContainer whenever the top banner has not loaded or has failed, and hides it once a
     * loaded banner has a shown view. onFailed also hides the ad frame itself.
     */
    val adStateListener = object : AdLoadCallback {
        override fun onLoaded(success: Boolean) {
            adContainer?.visibility = if (success) View.GONE else View.VISIBLE
        }

        override fun onShown() {
            val current = FileListTopNativeBannerAd.factory.getInstance(this@FileListActivity).bannerSlot
            if (current != null && current.shownView != null) {
                adContainer?.visibility = View.GONE
            }
        }

        override fun onFailed(error: String) {
            AppHelper.decodeString("", "")
            adFrame?.visibility = View.GONE
            adContainer?.visibility = View.VISIBLE
        }
    }
    /**
     * Listener for the list native banner. A failed load shows the list footer instead.
     */
    val bannerListener = object : AdLoadCallback {
        override fun onLoaded(success: Boolean) {
            // Refresh unless an ad item already sits within the first six rows
            var hasAd = false
            // Example: with the ad row at index 7, indices 0 to 5 are checked, none of them has
            // type 100, the loop stops at i = 5 and the list is refreshed. A list with fewer than
            // six rows is checked in full.
            for (i in 0 until dataList.size) {
                if (dataList[i].type == 100) {
                    hasAd = true
                    break
                }
                if (i >= 5) break
            }
            if (!hasAd) {
                notifyListChanged(true)
            }
            CommonUtils.logEvent("list_banner", AppHelper.decodeString("", ""))
        }

        override fun onFailed(error: String) {
            AppHelper.decodeString("", "")
            setFooterVisible(true)
        }
    }
    /**
     * Registered in onResume and removed in onPause, so it only records results while the page is
     * resumed. adapterBannerShown keeps the last success flag.
     */
    val adapterBannerListener = object : AdLoadCallback {
        override fun onLoaded(success: Boolean) {
            CommonUtils.logEvent("adapter_banner", AppHelper.decodeString("", ""))
            adapterBannerShown = success
        }
    }
    /**
     * Added in initViews just before the interstitial is shown and removed in onDestroy. The first
     * onLoaded alone decides the loading dialog, which is shown only if that call succeeded. Only
     * the first onClosed shows the promo and dismisses the dialog. adShowing follows every call.
     */
    val interstitialListener = object : AdLoadCallback {
        private var shownHandled = false
        private var closeHandled = false

        override fun onLoaded(success: Boolean) {
            if (success) adShowing = true
            if (!shownHandled) {
                shownHandled = true
                if (success) AdLoadingDialog.show(this@FileListActivity, false)
            }
        }

        override fun onClosed() {
            adShowing = false
            // Closing the ad refreshes the list if it already has rows, then shows any promo that
            // onResume held back while the ad was up.
            if (dataList.isNotEmpty()) {
                refreshFileList()
            }
            if (!closeHandled) {
                closeHandled = true
                showPendingPromo()
                AdLoadingDialog.dismiss(this@FileListActivity)
            }
        }
    }
    /**
     * Built once and reused for every row.
     */
    val swipeMenuCreator = FileSwipeMenuCreator()

    /** Moves items of type 6 behind all others when the list shows every type. */
    fun sortFoldersLast(list: ArrayList<FileItem>): ArrayList<FileItem> {
        // Example: with listType 0, [A(type 1), B(type 6), C(type 2)] becomes [A, C, B], and order
        // is kept inside each group. For any other listType the same list instance is returned
        // unchanged.
        var result = list
        if (listType == 0) {
            val sorted = ArrayList<FileItem>(list.size)
            val others = ArrayList<FileItem>()
            for (item in list) {
                if (item.type == 6) {
                    others.add(item)
                    continue
                }
                sorted.add(item)
            }
            sorted.addAll(others)
            result = sorted
        }
        return result
    }

    /**
     * Shows the held promo only when all of these hold: a tracked activity is on top and it is not
     * the ad library's own activity, the app and this page are in the foreground, and a promo is
     * pending. The pending flag is cleared only when the promo is actually shown.
     */
    fun showPendingPromo() {
        val top = ActivityTracker.topActivity
        if (top != null && top !is InMobiAdActivity && ActivityTracker.isAppForeground && pendingAdShow && isForeground()) {
            PromoDialogManager.show(this)
            pendingAdShow = false
        }
    }

    /**
     * Brings the screen in line with dataList after a load or after an ad closes. It does nothing
     * once the activity is destroyed or before initData has found the recycler. The permission tip
     * is read again here: the all-files access check is used on API 30 and later, the runtime
     * permission check below that.
     */
    fun refreshFileList() {
        if (!isDestroyed && fileRecyclerView != null) {
            progressBar?.visibility = View.GONE
            if (!selectionMode) {
                notifyListChanged(true)
            }
            updateEmptyView()
            if (!layoutAnimated) {
                layoutAnimated = true
                fileRecyclerView?.let { ViewHelper.runLayoutAnimation(it) }
            }
            val currentAdapter = adapter
            if (currentAdapter != null) {
                val granted = if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(this)
                }
                currentAdapter.showPermissionTip = !granted
            }
            val listAdapter = adapter
            if (listAdapter != null) {
                listAdapter.files = dataList
                listAdapter.items = dataList
                listAdapter.refresh()
            }
            // Re-applying the current mode updates the title, toolbar icons and banner for the new
            // list. In normal mode this also posts one more list update.
            setSelectionMode(selectionMode)
        }
    }

    /**
     * Switches between the normal and the selection toolbar. refreshList and refreshAdapter let a
     * caller skip a second refresh: the delete paths have already replaced the adapter's rows, and
     * onFileClick is answering a click the adapter has already handled.
     */
    fun setSelectionMode(enabled: Boolean, refreshList: Boolean = true, refreshAdapter: Boolean = true) {
        // The choose event is logged only on the switch into selection mode, and only when the
        // type has a non-empty name. It is not logged again while the count changes during
        // selection.
        if (!selectionMode && enabled) {
            val typeName = EventLogger.getTypeName(toSortType(listType))
            if (typeName.length > 0) {
                val itemId = AppHelper.decodeString("", "") + typeName
                CommonUtils.logEvent("choose", itemId)
            }
        }
        if (enabled) {
            selectionMode = true
            updateRefreshEnabled()
            selectionBar?.visibility = View.VISIBLE
            val count = adapter?.countSelected() ?: 0
            titleText?.text = getString(2131756149, count.toString())
            subtitleText?.text = getString(2131756149, count.toString())
            titleContainer?.visibility = View.GONE
            selectionHeader?.visibility = View.VISIBLE
            // Zero selected items give the action icons and labels one tint; any count above zero
            // gives them another.
            if (count == 0) {
                val tint = ColorStateList.valueOf(ContextCompat.getColor(this, 2131034408))
                selectAllIcon?.let { ImageViewCompat.setImageTintList(it, tint) }
                deleteIcon?.let { ImageViewCompat.setImageTintList(it, tint) }
                actionLabelA?.setTextColor(ContextCompat.getColor(this, 2131034408))
                selectedCountText?.setTextColor(ContextCompat.getColor(this, 2131034408))
            } else {
                val tint = ColorStateList.valueOf(ContextCompat.getColor(this, 2131034410))
                selectAllIcon?.let { ImageViewCompat.setImageTintList(it, tint) }
                deleteIcon?.let { ImageViewCompat.setImageTintList(it, tint) }
                actionLabelA?.setTextColor(ContextCompat.getColor(this, 2131034410))
                selectedCountText?.setTextColor(ContextCompat.getColor(this, 2131034410))
            }
            selectionIcon?.visibility = View.VISIBLE
            // The selection icon shows one image when every item is selected and another
            // otherwise.
            if (adapter?.areAllSelected() == true) {
                selectionIcon?.setImageResource(2131166299)
            } else {
                selectionIcon?.setImageResource(2131166220)
            }
            // The footer stays hidden for as long as selection mode is on.
            setFooterVisible(false)
            if (refreshAdapter) {
                adapter?.refresh()
            }
        } else {
            selectionMode = false
            updateRefreshEnabled()
            selectionBar?.visibility = View.GONE
            selectionHeader?.visibility = View.GONE
            if (refreshList) {
                notifyListChanged(true)
            }
            titleContainer?.visibility = View.VISIBLE
            val locale = if (Build.VERSION.SDK_INT >= 24) {
                resources.configuration.locales[0]
            } else {
                resources.configuration.locale
            }
            // Layout direction 1 means right-to-left. The title then goes through titleRtl and
            // subtitleText, while left-to-right locales use titleText. listType 6 and the default
            // case take their titles from resources.
            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                titleText?.visibility = View.GONE
                titleRtl?.visibility = View.VISIBLE
                subtitleText?.text = when (listType) {
                    1 -> AppHelper.decodeString("", "")
                    2 -> AppHelper.decodeString("", "")
                    3 -> AppHelper.decodeString("", "")
                    4 -> AppHelper.decodeString("", "")
                    5 -> AppHelper.decodeString("", "")
                    6 -> getString(2131755462)
                    else -> getString(2131755076)
                }
            } else {
                titleText?.visibility = View.VISIBLE
                titleRtl?.visibility = View.GONE
                titleText?.text = when (listType) {
                    1 -> getString(2131755831, AppHelper.decodeString("", ""))
                    2 -> getString(2131755831, AppHelper.decodeString("", ""))
                    3 -> getString(2131755831, AppHelper.decodeString("", ""))
                    4 -> getString(2131755831, AppHelper.decodeString("", ""))
                    5 -> getString(2131755831, AppHelper.decodeString("", ""))
                    6 -> getString(2131755831, getString(2131755462))
                    else -> getString(2131755076)
                }
            }
            selectionIcon?.visibility = View.GONE
        }
        // The sort, search and menu buttons appear only in normal mode with a non-empty list. An
        // empty list hides them even outside selection.
        if (dataList.isNotEmpty() && !enabled) {
            sortIcon?.visibility = View.VISIBLE
            searchButton?.visibility = View.VISIBLE
            menuButton?.visibility = View.VISIBLE
        } else {
            sortIcon?.visibility = View.GONE
            searchButton?.visibility = View.GONE
            menuButton?.visibility = View.GONE
        }
        updatePermissionBanner()
    }

    /**
     * Scrolls only while the activity is alive and not finishing, so a late adapter call does
     * nothing.
     */
    override fun onPositionChanged(position: Int) {
        if (!isDestroyed && !isFinishing) {
            fileRecyclerView?.scrollToPosition(position)
        }
    }

    /**
     * Marks file operations busy, then runs the rename in this activity's coroutine scope.
     * RenameCallback receives a copy taken before the call as well as the model passed to
     * afterRenameFile.
     */
    override fun onRename(newName: String, renameFileModel: FileItem) {
        FileOpsState.isBusy = true
        val original = renameFileModel.copy()
        val callback = RenameCallback(this, original, newName, renameFileModel)
        launch { afterRenameFile(renameFileModel, this@FileListActivity, newName, callback) }
    }

    /**
     * Builds the more menu for one file. The last argument to buildPopupMenu is true only for
     * files that FileManagerRepo does not report as default.
     */
    override fun onFileSelected(file: FileItem) {
        EventLogger.logMoreClick(toSortType(listType), file.type)
        val sortType = toSortType(listType)
        FileManagerRepo.provider.getInstance(this)
        MoreMenuDialog.create(this, sortType, MenuBuilder.buildPopupMenu(this, 1, file, !FileManagerRepo.isDefaultFile(file.path)), file, FileDetailCallback(this)).show()
    }

    override fun onDialogDismissed(dialog: Dialog, isRename: Boolean, name: String) {
        replaceDialog(dialog, isRename, name)
    }

    /**
     * Recycle flow. The busy flag covers only the IO step. An empty result shows the failure toast
     * and leaves the list and the selection untouched. Otherwise the remaining rows are worked out
     * on the IO dispatcher and replaced, and selection mode ends without another list notify.
     */
    override fun onFilesChanged(dialog: CleanupDialog, files: List<FileItem>) {
        launch {
            FileOpsState.isBusy = true
            RefreshFlags.needRefreshAll = true
            val recycled = withContext(Dispatchers.IO) { RecycleFiles(this@FileListActivity, files) }
            FileOpsState.isBusy = false
            dialog.dismissAfterDelay()
            if (recycled.isEmpty()) {
                ToastUtils.showRecycleFailed(true, this@FileListActivity)
                return@launch
            }
            adapter?.isSelectionMode = false
            // A copy of the adapter's items goes to the IO step, not the live list.
            val current = ArrayList<FileItem>(adapter?.items ?: ArrayList())
            val remaining = withContext(Dispatchers.IO) { RemainFileListCoroutine(current, recycled).getRemainFileList() }
            adapter?.replaceFiles(remaining)
            setSelectionMode(false, refreshList = false)
            updateEmptyView()
            CommonUtils.logRecycleResult(AppHelper.decodeString("", "") + dialog.getMessage() + AppHelper.decodeString("", ""))
            ToastUtils.showRecycled(this@FileListActivity, true, ActivityAction(1, dialog, this@FileListActivity))
        }
    }

    /**
     * Example: an app bar 150 px tall and a first dimension of 20 px give 170. If appBarLayout is
     * null, a fallback dimension stands in for its height.
     */
    override fun getTopOffset(): Int {
        val height = appBarLayout?.height ?: resources.getDimensionPixelSize(2131100149)
        return resources.getDimensionPixelSize(2131100146) + height
    }

    override fun getLayoutId(): Int {
        return 2131492901
    }

    /**
     * Reads the permission and intent state and prepares the adapter. The ad and promo flow runs
     * only on a fresh start, not after recreation.
     */
    override fun initViews() {
        val granted = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        storagePermissionGranted = granted
        StatusBarUtils.hideSystemBars(this)
        NetworkMonitor.get(this).addListener(adListener)
        fromSource = intent.getIntExtra(EXTRA_FROM, 0)
        sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, 0)
        val source = sourceType
        if (!wasRestored) {
            val from = fromSource
            // from 4 or 5 takes the category path. from 1 with a non-zero source type takes the
            // interstitial path. Any other value shows neither.
            if (from != 4 && from != 5) {
                if (from == 1 && source != 0) {
                    // The interstitial is shown only when the list has been opened at least twice
                    // and the ad reports ready. The listener is added before show so it receives
                    // the first callbacks.
                    if (PrefStore.get(this).getListOpenCount() >= 2) {
                        if (ListInterstitialAd.get(this).isReady(this)) {
                            CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
                            PrefStore.get(this).setListAdShown(true)
                            ListInterstitialAd.get(this)
                            InterstitialListeners.add(interstitialListener)
                            ListInterstitialAd.get(this).show(this)
                        }
                    }
                }
            } else {
                val guideShown: Boolean
                // retryLimit 1 allows one promo attempt. A shown promo sets it to 2, so later
                // launches skip the promo. The result is passed to the ad handler.
                if (AppConfig.retryLimit == 1) {
                    val key = AppHelper.decodeString("", "")
                    guideShown = PromoDialogManager.tryShow(this, key)
                    if (guideShown) {
                        AppConfig.retryLimit = 2
                    }
                } else {
                    guideShown = false
                }
                if (AdManagerRegistry.getInstance(this).isReady(this)) {
                    // The handler is created once and reused on later calls.
                    val handler = nativeAdLoader ?: AdResultHandler(0, this, guideShown).also { nativeAdLoader = it }
                    AdManagerRegistry.getInstance(this).addListener(handler)
                    AdManagerRegistry.getInstance(this).show(this)
                }
            }
        }
        // After this point, onResume loads again only if something sets the flag anew.
        RefreshFlags.fileListChanged = false
        listType = intent.getIntExtra(EXTRA_LIST_TYPE, 0)
        // The adapter starts empty and shows the permission tip if access was missing at launch.
        adapter = AdListAdapter(this, ArrayList(), this).also { it.showPermissionTip = !storagePermissionGranted }
        val application = ProApplication.getInstance()
        if (application != null) {
            val fileChangeEvent = application.themeConfig
            if (fileChangeEvent != null) {
                val reloader = FileListReloader(this)
                // Changes from the application's themeConfig are observed for this activity's
                // lifecycle and go to FileListReloader.
                fileChangeEvent.observe(this, LiveDataObserver(reloader, 8))
            }
        }
    }

    /**
     * Finds and styles the views, wires every listener and starts the first load. It needs the
     * adapter and listType from initViews.
     */
    override fun initData() {
        val spacer = findViewById<View>(2131298102)
        statusBarSpacer = spacer
        spacer?.updateLayoutParams {
            // The spacer matches the status bar height up to API 34 and collapses to zero on newer
            // releases.
            height = if (Build.VERSION.SDK_INT <= 34) {
                StatusBarUtils.getStatusBarHeight(this@FileListActivity)
            } else {
                0
            }
        }
        appBarLayout = findViewById(2131298603)
        rootLayout = findViewById(2131296683)
        titleText = findViewById(2131298418)
        sortIcon = findViewById(2131297205)
        searchButton = findViewById(2131297206)
        menuButton = findViewById(2131297207)
        selectionIcon = findViewById(2131297208)
        selectionBar = findViewById(2131296672)
        darkDivider = findViewById(2131297108)
        titleBlock = findViewById(2131297536)
        menuContainer = findViewById(2131297422)
        actionLabelA = findViewById(2131298512)
        selectedCountText = findViewById(2131298342)
        selectAllIcon = findViewById(2131297243)
        deleteIcon = findViewById(2131297130)
        adContainer = findViewById(2131298196)
        adFrame = findViewById(2131298192)
        headerRow = findViewById(2131297372)
        findViewById<LottieAnimationView>(2131297597)
        refreshLayout = findViewById(2131298117)
        emptyView = findViewById(2131296630)
        fileRecyclerView = findViewById(2131297802)
        progressBar = findViewById(2131297766)
        titleRtl = findViewById(2131297398)
        titleContainer = findViewById(2131298292)
        subtitleText = findViewById(2131298293)
        backButton = findViewById(2131297114)
        selectionHeader = findViewById(2131298630)
        // uiMode masked with 0x30 equals 32 (UI_MODE_NIGHT_YES) in night mode.
        val isDark = (resources.configuration.uiMode and 0x30) == 32
        StatusBarUtils.setStatusBarColorAndAppearance(this, ContextCompat.getColor(this, if (isDark) 2131034381 else 2131034833), !isDark)
        rootLayout?.setBackgroundColor(ContextCompat.getColor(this, if (isDark) 2131034426 else 2131034833))
        statusBarSpacer?.setBackgroundColor(ContextCompat.getColor(this, if (isDark) 2131034426 else 2131034833))
        progressBar?.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(this, 2131034150))
        val iconColor = if (isDark) colorDark else colorLight
        val tint = ColorStateList.valueOf(iconColor)
        backButton?.let { ImageViewCompat.setImageTintList(it, tint) }
        sortIcon?.let { ImageViewCompat.setImageTintList(it, tint) }
        searchButton?.let { ImageViewCompat.setImageTintList(it, tint) }
        menuButton?.let { ImageViewCompat.setImageTintList(it, tint) }
        selectionIcon?.let { ImageViewCompat.setImageTintList(it, tint) }
        titleText?.setTextColor(iconColor)
        subtitleText?.setTextColor(iconColor)
        // The full list (listType 0) and the category lists use different refresh header variants.
        if (listType == 0) {
            refreshLayout?.setRefreshHeader(HomeRefreshHeader(this, 1))
        } else {
            refreshLayout?.setRefreshHeader(HomeRefreshHeader(this, 0))
        }
        refreshLayout?.setOnRefreshListener(this)
        backButton?.setOnClickListener(FileListClickListener(this, 0))
        // Sort taps are throttled with a 600 ms window and title block taps with a 2000 ms window.
        sortIcon?.let { ViewUtils.setThrottledClickListener(it, 600L, FileListClickHandler(this, 1)) }
        searchButton?.setOnClickListener(SharedClickListener(this, 14))
        menuButton?.setOnClickListener(FileListClickListener(this, 1))
        selectionIcon?.setOnClickListener(FileListClickListener(this, 1))
        titleBlock?.let { ViewUtils.setThrottledClickListener(it, 2000L, ActionCallback(this, 10)) }
        menuContainer?.setOnClickListener(ActionClickListener(this, 19))
        fileRecyclerView?.setSwipeMenuCreator(swipeMenuCreator)
        fileRecyclerView?.setOnItemMenuClickListener(ItemMenuClickHandler(this, 10))
        // Swipe menus are created for the rows but start disabled.
        fileRecyclerView?.setSwipeItemMenuEnabled(false)
        fileRecyclerView?.setOnItemLongClickListener(ItemLongClickHandler(this, 8))
        fileRecyclerView?.setOnItemClickListener(ItemClickHandler(this, 8))
        fileRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Orientation 1 is vertical, and the layout is not reversed.
        fileRecyclerView?.setLayoutManager(LinearLayoutManager(this, 1, false))
        fileRecyclerView?.setAdapter(adapter)
        fileRecyclerView?.let { recycler ->
            adapter?.attachToRecyclerView(recycler)
        }
        permissionBanner = findViewById(2131297678)
        permissionText = findViewById(2131297679)
        adSpaceView = findViewById(2131297503)
        ad2View = findViewById(2131296658)
        sortNameText = findViewById(2131298458)
        sortSizeText = findViewById(2131298457)
        sortDateText = findViewById(2131298436)
        // Screens that ViewHelper reports as smaller than 340 shrink the sort labels to fit and
        // cap the date label's width. Other screens only adjust the labels for the locale.
        if (ViewHelper.isSmallScreen(340, this)) {
            sortNameText?.let { fitTextToLines(it, this, 2131100606, 2131100651) }
            sortSizeText?.let { fitTextToLines(it, this, 2131100603, 2131100651) }
            sortDateText?.let { fitTextToLines(it, this, 2131100605, 2131100651) }
            sortDateText?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintMaxWidth = resources.getDimensionPixelSize(2131100382)
            }
        } else {
            sortNameText?.let { it.adjustForLocale(this) }
            sortSizeText?.let { it.adjustForLocale(this) }
            sortDateText?.let { it.adjustForLocale(this) }
        }
        permissionText?.setOnClickListener(FileListClickListener(this, 0))
        sortDateText?.setOnClickListener(FileListClickListener(this, 0))
        // Premium users see ad2View in place of adSpaceView.
        isPromoShown = AdConfig2.isPremium(this)
        val premium = isPromoShown
        adSpaceView?.visibility = if (!premium) View.VISIBLE else View.GONE
        ad2View?.visibility = if (isPromoShown) View.VISIBLE else View.GONE
        // The divider is shown only in day mode.
        darkDivider?.visibility = if ((resources.configuration.uiMode and 0x30) != 32) View.VISIBLE else View.GONE
        scanContainer = findViewById(2131297942)
        scanIcon = findViewById(2131297943)
        scanText = findViewById(2131297944)
        scanAnimation = findViewById(2131297941)
        bottomBar = findViewById(2131297463)
        // For premium users the scan container's maximum width is cleared, and the bottom bar
        // loses its margins and gets padding and a background. Any error here is swallowed, which
        // keeps whatever had already been applied.
        if (AdConfig2.isPremium(this)) {
            try {
                scanContainer?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintMaxWidth = 0
                }
                bottomBar?.let { bar ->
                    val layoutParams = bar.layoutParams
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                    bar.layoutParams = layoutParams
                    val horizontal = bar.resources.getDimensionPixelSize(2131100208)
                    val vertical = bar.resources.getDimensionPixelSize(2131100170)
                    bar.setPadding(horizontal, vertical, horizontal, vertical)
                    bar.setBackgroundResource(2131034366)
                }
            } catch (e: Throwable) {
            }
        }
        FileListNativeBannerAd.factory.getInstance(this).addListener(bannerListener)
        // Starting in normal mode sets the title, the toolbar icons, the refresh state and the
        // banner.
        setSelectionMode(false)
        if (storagePermissionGranted) {
            // The scan animation shows when the repository is scanning, or when its scan state is
            // null and nothing has been loaded yet.
            if (FileRepoState.get(this).scanning == true || FileRepoState.get(this).scanning == null && !FileRepoState.get(this).loaded.get()) {
                showScanAnimation()
            }
        }
        launch { FileListLoader.load(this@FileListActivity) }
    }

    /**
     * Load callback. It acts only once the repository is loaded and not scanning; a null scan
     * state counts as not scanning. It ends the pull-to-refresh, re-enables the rows, hides the
     * scan animation, schedules DeferredTask in three seconds and reloads through postRefresh.
     * count is not read.
     */
    override fun dispatch(count: Int) {
        if (FileRepoState.get(this).isLoaded() && FileRepoState.get(this).scanning != true) {
            refreshLayout?.finishRefresh()
            adapter?.setItemsEnabled(true)
            hideScanAnimation()
            updateRefreshEnabled()
            mainHandler.postDelayed(DeferredTask(this, 10), 3000L)
            postRefresh()
        }
    }

    /**
     * Always launches a reload. The scan teardown runs only when a scan was showing and the
     * repository has finished. It matches the one in dispatch except for the delayed task it
     * posts.
     */
    override fun postRefresh() {
        launch { FileListLoader.load(this@FileListActivity) }
        if (isScanning) {
            if (FileRepoState.get(this).isLoaded() && FileRepoState.get(this).scanning != true) {
                refreshLayout?.finishRefresh()
                adapter?.setItemsEnabled(true)
                hideScanAnimation()
                updateRefreshEnabled()
                mainHandler.postDelayed(FileListRunnable(this, 1), 3000L)
            }
        }
    }

    override fun onNameChanged(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        showSpaceWarning(dialog, availableSpace, requireSpace)
    }

    /**
     * Back is ignored while a scan is running. In selection mode it clears the selection and
     * leaves the mode without closing the page. from 3 goes to the home screen. Every other case
     * closes the page normally.
     */
    override fun onBackPressed() {
        if (isScanning) {
            return
        }
        val currentAdapter = adapter
        if (currentAdapter != null && currentAdapter.isSelectionMode) {
            currentAdapter.selectSingleFile(null, false)
            setSelectionMode(false)
            return
        }
        if (fromSource == 3) {
            MainActivity.startHome(this, 100)
            return
        }
        super.onBackPressed()
    }

    /**
     * Recorded before the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        wasRestored = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    /**
     * Unregisters every listener this page added and destroys both native banners. nativeAdLoader
     * is null if the category path never ran, and that null is still passed to removeListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileListNativeBannerAd.factory.getInstance(this).removeListener(bannerListener)
        ListInterstitialAd.get(this)
        InterstitialListeners.remove(interstitialListener)
        FileListNativeBannerAd.factory.getInstance(this).destroy(this)
        FileListTopNativeBannerAd.factory.getInstance(this).destroy(this)
        NetworkMonitor.get(this).removeListener(adListener)
        val handler = nativeAdLoader
        AdManagerRegistry.instance?.removeListener(handler)
    }

    /**
     * Pauses the three banners and drops the adapter banner listener, which onResume adds again.
     */
    override fun onPause() {
        super.onPause()
        FileListNativeBannerAd.factory.getInstance(this).pause()
        FileListTopNativeBannerAd.factory.getInstance(this).pause()
        BottomBannerAd.factory.getInstance(this).pause()
        BottomBannerAd.factory.getInstance(this).removeListener(adapterBannerListener)
    }

    /**
     * Request code 201 is the one requestStoragePermission uses below API 30. A denial only clears
     * pendingStorageToggle. A grant logs the events, marks the permission in PrefStore if it is
     * not yet marked, hides the banner and the tip, and starts the scan animation.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 201) {
            pendingStorageToggle = false
            if (PermissionUtils.isAllGranted(this, permissions, grantResults)) {
                hasStoragePermission = true
                val screen = AppHelper.decodeString("", "")
                EventLogger.logPermissionGranted(this, screen, AppState.permissionSource, false)
                val prefix = AppHelper.decodeString("", "")
                val suffix = if (AppConfig.isNewUser) {
                    AppHelper.decodeString("", "")
                } else {
                    AppHelper.decodeString("", "")
                }
                CommonUtils.logPermissionState(prefix + suffix)
                EventLogger.logPermissionSuccess(2, this, isPromoShown)
                storagePermissionGranted = true
                adapter?.showPermissionTip = false
                permissionBanner?.visibility = View.GONE
                if (!PrefStore.get(this).isPermissionLogged()) {
                    PrefStore.get(this).markPermissionLogged()
                }
                showScanAnimation()
                updateRefreshEnabled()
            }
        }
    }

    /**
     * A missing key restores true, the same as the field's default.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        storagePermissionGranted = savedInstanceState.getBoolean(STATE_PERMISSION_GRANTED, true)
    }

    /**
     * Re-syncs state that may have changed while the page was in the background: pending reloads,
     * ads, permission and promo.
     */
    @SuppressLint("MissingSuperCall", "NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        AdPreloader.preload(this)
        refreshLayout?.finishRefresh()
        adapter?.setItemsEnabled(true)
        // The flag is set for example by onItemAction. It is cleared before the reload so the next
        // resume does not repeat the load.
        if (RefreshFlags.fileListChanged) {
            RefreshFlags.fileListChanged = false
            launch { FileListLoader.load(this@FileListActivity) }
        }
        FileListTopNativeBannerAd.factory.getInstance(this).resume()
        FileListNativeBannerAd.factory.getInstance(this).resume()
        BottomBannerAd.factory.getInstance(this).resume()
        BottomBannerAd.factory.getInstance(this).addListener(adapterBannerListener)
        headerRow?.post(FileListRunnable(this, 0))
        if (!selectionMode) {
            notifyListChanged(true)
        }
        adFrame?.post(LayoutTask(this, 13))
        val sdkInt = Build.VERSION.SDK_INT
        val granted = if (sdkInt >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        hasStoragePermission = granted
        adapter?.showPermissionTip = !granted
        updateRefreshEnabled()
        updatePermissionBanner()
        // With access present, polling stops. If the saved state had no access, the grant found on
        // return is marked in PrefStore and logged. The awaitingAccess log is written only when a
        // request was pending, and then the scan starts.
        if (hasStoragePermission) {
            permissionJob?.cancel(null)
            if (!storagePermissionGranted) {
                storagePermissionGranted = true
                if (!PrefStore.get(this).isPermissionLogged()) {
                    PrefStore.get(this).markPermissionLogged()
                }
                if (awaitingAccess) {
                    awaitingAccess = false
                    val prefix = AppHelper.decodeString("", "")
                    val suffix = if (AppConfig.isNewUser) {
                        AppHelper.decodeString("", "")
                    } else {
                        AppHelper.decodeString("", "")
                    }
                    CommonUtils.logPermissionState(prefix + suffix)
                }
                showScanAnimation()
                updateRefreshEnabled()
                val screen = if (sdkInt >= 30) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                EventLogger.logPermissionGranted(this, screen, AppState.permissionSource, false)
                EventLogger.logPermissionSuccess(2, this, isPromoShown)
            }
            PermissionGrantHandler.handle(this)
        }
        adapter?.refresh()
        // A promo requested elsewhere moves into pendingAdShow. It is shown now unless an
        // interstitial is up; in that case interstitialListener.onClosed shows it through
        // showPendingPromo.
        if (PromoDialogManager.pendingShow) {
            PromoDialogManager.pendingShow = false
            pendingAdShow = true
        }
        if (pendingAdShow && !adShowing) {
            PromoDialogManager.show(this)
            pendingAdShow = false
        }
    }

    /**
     * Saves storagePermissionGranted so a grant found after recreation is still treated as new.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_PERMISSION_GRANTED, storagePermissionGranted)
    }

    /**
     * Pages opened with from 1 try the resume ad on every start, not only the first.
     */
    override fun onStart() {
        super.onStart()
        if (fromSource == 1) {
            ResumeAd.get(this).show(this)
        }
    }

    /**
     * Hides the system bars again on every focus change, whether focus was gained or lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideSystemBars(this)
    }

    /**
     * Two shared flags track the two parts of deletion. onFilesDeleted sets listUpdated and clears
     * the busy flag only if deleteFinished is already true. deleteFinished goes to the action and
     * the callback.
     */
    override fun onDeleteAction(dialog: ProgressDialog, isPermanent: Boolean, files: List<FileItem>) {
        FileOpsState.isBusy = true
        val listUpdated = Ref.BooleanRef()
        val deleteFinished = Ref.BooleanRef()
        FileOperations.deleteFiles(this, files, ZeroArgAction(3, deleteFinished, listUpdated), ListActionCallback(isPermanent, dialog, this, listUpdated, deleteFinished, 1))
    }

    /** Drops deleted files from the shown list; clears the busy flag once deletion has also finished. */
    fun onFilesDeleted(deleted: List<FileItem>, listUpdated: Ref.BooleanRef, deleteFinished: Ref.BooleanRef) {
        // Returns without touching any views if the activity was destroyed while the deletion ran.
        launch {
            if (isDestroyed) {
                return@launch
            }
            adapter?.isSelectionMode = false
            val current = ArrayList<FileItem>(adapter?.items ?: ArrayList())
            val remaining = withContext(Dispatchers.IO) { RemainFileListCoroutine(current, deleted).getRemainFileList() }
            adapter?.replaceFiles(remaining)
            setSelectionMode(false, refreshList = false)
            updateEmptyView()
            listUpdated.element = true
            if (deleteFinished.element) {
                FileOpsState.isBusy = false
            }
        }
    }

    /**
     * Example: without access, the banner shows in normal mode, and in selection mode only when
     * the list is empty. With access it is always hidden. Each time it ends up visible, both show
     * events are logged; the code 128 is used on API 30 and later and 8 below that.
     */
    fun updatePermissionBanner() {
        permissionBanner?.visibility = if (!hasStoragePermission && (!selectionMode || dataList.isEmpty())) View.VISIBLE else View.GONE
        val banner = permissionBanner
        if (banner != null && banner.visibility == View.VISIBLE) {
            EventLogger.logPermissionShow(this, if (Build.VERSION.SDK_INT >= 30) 128 else 8, fromSource != 1)
            EventLogger.logPermissionBannerShow(this, 2, isPromoShown)
        }
    }

    /**
     * Pull-to-refresh needs access, no scan in progress, and either normal mode or an empty list.
     */
    fun updateRefreshEnabled() {
        val enabled = hasStoragePermission && (!selectionMode || dataList.isEmpty()) && !isScanning
        refreshLayout?.setEnableRefresh(enabled)
    }

    /**
     * In selection mode the pull is handed to PendingRunnable after one second, without a reload.
     * Otherwise the rows are disabled and the permission check drives the reload.
     */
    override fun onRefresh(layout: RefreshLayout) {
        if (selectionMode) {
            rootLayout?.postDelayed(PendingRunnable(6, layout, this), 1000L)
        } else {
            adapter?.setItemsEnabled(false)
            RefreshHelper.checkStoragePermission(this, this)
        }
    }

    /**
     * Posted, so the update runs after the recycler's pending work. With no recycler, nothing is
     * posted.
     */
    fun notifyListChanged(force: Boolean) {
        fileRecyclerView?.post(ListUpdateTask(this, force, 2))
    }

    /**
     * Ignored while the app-open ad is on screen. In selection mode only the selection header and
     * the count are updated, and the adapter is not refreshed a second time.
     */
    fun onFileClick(position: Int, file: FileItem) {
        if (AppOpenAdController.getInstance(this).isShowing()) {
            return
        }
        val currentAdapter = adapter
        if (currentAdapter != null && currentAdapter.isSelectionMode) {
            setSelectionMode(true, refreshAdapter = false)
        } else {
            if (currentAdapter != null) {
                val host = currentAdapter.activity as? ScopedActivity
                // The opened mark runs in the adapter's host scope on the main dispatcher, and
                // only when that host is a ScopedActivity.
                host?.launch(Dispatchers.Main) { currentAdapter.markItemOpened(position, file) }
            }
            if (ProcessFileUtil.checkInvalidFile(this, file)) {
                return
            }
            ProcessFileUtil.openFileAsPdf(this, file, toSortType(listType))
            // Resets the shared path, index and scroll lock after a file is opened.
            AppConfig.currentPath = ""
            AppConfig.selectedIndex = -1
            AppConfig.scrollLocked = false
        }
    }

    /**
     * On API 30 and later this opens the all-files access screen and starts a polling job that
     * watches for the grant. awaitingAccess lets onResume log the outcome. The next app-open ad is
     * suppressed so returning from that screen does not show one.
     */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            permissionJob?.cancel(null)
            permissionJob = launch { autoCheckPermission(this@FileListActivity) }
            awaitingAccess = true
            ManageStorageLauncher.launch(this)
            AppOpenAdController.getInstance(this).suppressNext = true
        } else {
            // Below API 30 the runtime request returns a code. 1 marks a pending toggle; 2 asks
            // again with the flag false; 3 opens the app settings with the same polling and ad
            // suppression. Other codes do nothing.
            when (PermissionUtils.requestStoragePermission(this, 201, true)) {
                1 -> pendingStorageToggle = true
                2 -> PermissionUtils.requestStoragePermission(this, 201, false)
                3 -> {
                    permissionJob?.cancel(null)
                    permissionJob = launch { autoCheckPermission(this@FileListActivity) }
                    PermissionUtils.openAppSettings(this)
                    AppOpenAdController.getInstance(this).suppressNext = true
                }
            }
        }
    }

    /** The sort dialog's listener: this page, which re-sorts its list itself. */
    inner class SortListener : FileListActivityPair {
        /**
         * Both getters return the outer activity.
         */
        val activity: FileListActivity get() = this@FileListActivity
        val owner: android.content.Context get() = this@FileListActivity
        override fun onUpdate(option: String) {}
    }

    /**
     * Posted like notifyListChanged, so it runs after the recycler's pending work.
     */
    fun setFooterVisible(visible: Boolean) {
        fileRecyclerView?.post(FooterVisibilityTask(this, visible, 1))
    }

    /**
     * An empty list also expands the app bar, which makes the header fully visible.
     */
    fun updateEmptyView() {
        if (dataList.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            fileRecyclerView?.visibility = View.GONE
            appBarLayout?.setExpanded(true)
        } else {
            emptyView?.visibility = View.GONE
            fileRecyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Favorite toggle. It sets the reload flags for the recent, home, list and bookmark screens,
     * then updates the file in the repository. A positive favoriteId counts as added, zero or less
     * as removed. The toast sits below the app bar, whose height counts as 0 before it exists.
     */
    override fun onItemAction(position: Int, file: FileItem) {
        RefreshFlags.recentChanged = true
        RefreshFlags.homeChanged = true
        RefreshFlags.fileListChanged = true
        RefreshFlags.bookmarkChanged = true
        FileRepoState.get(this).updateFile(file)
        if (file.favoriteId > 0) {
            EventLogger.logFavoriteAdd(toSortType(listType), file.type)
            val offset = appBarLayout?.height ?: 0
            ToastUtils.showFavoriteAdded(resources.getDimensionPixelSize(2131100146) + offset, this)
            FavoriteManager.get(this).add(file)
        } else {
            EventLogger.logFavoriteRemove(toSortType(listType), file.type)
            val offset = appBarLayout?.height ?: 0
            ToastUtils.showFavoriteRemoved(resources.getDimensionPixelSize(2131100146) + offset, this)
            FavoriteManager.get(this).remove(file)
        }
    }

    /**
     * Acts only while the animation view is visible, so a second call does nothing. isScanning is
     * cleared only when the animation actually hides.
     */
    fun hideScanAnimation() {
        val animation = scanAnimation
        if (animation != null && animation.visibility == View.VISIBLE) {
            isScanning = false
            scanAnimation?.visibility = View.GONE
            scanIcon?.visibility = View.VISIBLE
            scanText?.text = getString(2131755504)
        }
    }

    /**
     * isScanning is set first, so back is ignored and updateRefreshEnabled disables the pull even
     * if the animation fails to load. Such a failure is swallowed, and the icon and text still
     * switch.
     */
    fun showScanAnimation() {
        isScanning = true
        scanContainer?.visibility = View.VISIBLE
        scanAnimation?.visibility = View.VISIBLE
        try {
            scanAnimation?.setAnimation(AppHelper.decodeString("", ""))
            scanAnimation?.playAnimation()
        } catch (e: Throwable) {
        }
        scanIcon?.visibility = View.GONE
        scanText?.text = getString(2131755507)
    }

    inner class FileSwipeMenuCreator : SwipeMenuCreator {
        /**
         * Each row builds one item with a fixed width and height -1, the library's full-height
         * value. Rows of type 100 and positions beyond dataList get no menu.
         */
        override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
            val activity = this@FileListActivity
            val width = activity.resources.getDimensionPixelSize(2131100357)
            val item = SwipeMenuItem(activity)
            item.setBackground(ContextCompat.getDrawable(activity, 2131166654))
            item.setImage(2131165928)
            item.setWidth(width)
            item.setHeight(-1)
            if (activity.dataList.isNotEmpty() && position <= activity.dataList.size - 1) {
                if (activity.dataList[position].type != 100) {
                    val locale = if (Build.VERSION.SDK_INT >= 24) {
                        activity.resources.configuration.locales[0]
                    } else {
                        activity.resources.configuration.locale
                    }
                    // The delete action sits on the trailing edge
                    if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                        leftMenu.addMenuItem(item)
                    } else {
                        rightMenu.addMenuItem(item)
                    }
                }
            }
        }
    }

    /**
     * Takes [files] (gone from the disk after an action on them) out of the list, works out the
     * rest off the main thread and shows it. [source] and [origin] are the action's own values.
     */
    class FileListLoadCoroutine(
        val activity: FileListActivity,
        val files: List<*>,
        val source: Any?,
        val origin: Any?,
        val previous: Any?
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * Only FileItem entries in files are used; anything else is dropped. The adapter's items
         * are copied, reduced on the IO dispatcher and replaced, and then selection mode ends
         * without another list notify.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            val gone = files.filterIsInstance<FileItem>()
            val current = ArrayList<FileItem>(activity.adapter?.items ?: ArrayList())
            val remaining = withContext(Dispatchers.IO) { RemainFileListCoroutine(current, gone).getRemainFileList() }
            activity.adapter?.replaceFiles(remaining)
            activity.setSelectionMode(false, refreshList = false)
            activity.updateEmptyView()
        }
    }

    companion object {
        val EXTRA_LIST_TYPE: String = AppHelper.decodeString("", "")
        val EXTRA_SOURCE_TYPE: String = AppHelper.decodeString("", "")
        val STATE_PERMISSION_GRANTED: String = AppHelper.decodeString("", "")
        val EXTRA_FROM: String = AppHelper.decodeString("", "")

        /**
         * Values 1 to 6 map to themselves and anything else to 0; for example 7 or -1 gives 0.
         */
        @JvmStatic
        fun toSortType(tab: Int): Int {
            return when (tab) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                6 -> 6
                else -> 0
            }
        }

        /**
         * Exposes the companion as a static field for Java callers.
         */
        @JvmField
        val LAUNCHER: Companion = this

        /**
         * Starts the list page with the given extras. clearTop adds FLAG_ACTIVITY_CLEAR_TOP, so a
         * running instance lower in the task is brought forward and the activities above it are
         * closed.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: FragmentActivity, listType: Int, sourceType: Int = 0, from: Int = 0, clearTop: Boolean = false) {
            val intent = Intent(activity, FileListActivity::class.java)
            intent.putExtra(AppHelper.decodeString("", ""), listType)
            intent.putExtra(AppHelper.decodeString("", ""), sourceType)
            intent.putExtra(AppHelper.decodeString("", ""), from)
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }

        /**
         * Category launch: source type 0 and from 4, which initViews treats as the category path.
         */
        fun startByCategory(activity: MainActivity, category: String) {
            start(activity, category, 0, 4)
        }

        /** Opens the list of one category, named by its key (home and first-loading pages). */
        @JvmStatic
        @JvmOverloads
        fun start(activity: FragmentActivity, category: String, sourceType: Int, from: Int = 0) {
            // A key that matches none of these falls back to type 0, the full list.
            val type = when (category) {
                AppHelper.decodeString("", "") -> 5
                AppHelper.decodeString("", "") -> 6
                AppHelper.decodeString("", "") -> 3
                AppHelper.decodeString("", "") -> 1
                AppHelper.decodeString("", "") -> 4
                AppHelper.decodeString("", "") -> 2
                else -> 0
            }
            start(activity, type, sourceType, from, false)
        }
    }
}
