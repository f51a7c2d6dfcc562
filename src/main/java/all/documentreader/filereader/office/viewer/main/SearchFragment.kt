/*
 * Runs a file search screen in which a text field drives a ViewPager2 of result pages, with tabs
 * linked by a TabLayoutMediator and every page backed by one SearchResultsAdapter. initData binds
 * the views, applies day or night colours, wires the listeners and creates the adapter, then calls
 * refreshData. refreshData loads the existing file list on the IO dispatcher, sorts it by the
 * saved sort key and order, moves type-6 items to the end and hands the list to the adapter on the
 * main thread. dispatch and postRefresh reload once the file repository reports it is loaded.
 * onShown consumes ProcessFileUtil flags, and the dialog callbacks delete, recycle or rename files
 * inside the host BaseActivity's coroutine scope.
 */
package all.documentreader.filereader.office.viewer.main

import adapter.SearchResultsAdapter
import all.documentreader.filereader.office.viewer.ad.FileListAdLoader
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import timer.refresh.TimedFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.util3.FileSortComparator
import common.RecycleFilesTask
import app.util3.StatusBarUtils
import config.AdConfig2
import app.ui2.BaseActivity
import app.dialog.CleanupDialog
import app.dialog.ClickHandler2
import app.dialog.DialogActionListener
import app.dialog.ProgressDialog
import app.dialog.RenameDialog
import dialog.RenameDoneCallback
import dialog.ViewClickListener
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil
import all.documentreader.filereader.office.viewer.process.afterRenameFile
import fileops.FileOperations
import fileops.ProcessFileUtil
import app.dispatch.DispatchTask
import androidx.core.widget.ImageViewCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util4.CommonUtils
import model.FileItem
import app.callbacks.CallbackDispatcher
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import ui.search.ListActionCallback as DeleteResultCallback
import ui.search.EditorActionListener
import ui.search.ListActionCallback
import ui.search.PageSelectedListener
import search.RecycleDoneCallback
import ui.search.SearchTextWatcher
import ui.search.TabSelectedListener
import settings.AppSettings
import app.storage3.StorageHelper
import app.tasks2.DelayedPostRunnable
import app.pages.decor.ToastUtils
import util.AppHelper
/**
 * The fragment passes itself to SearchResultsAdapter twice, as the rename listener and as the
 * dialog action listener, so the adapter's dialogs call back into the methods below.
 */
class SearchFragment : TimedFragment(), RenameDialog.OnRenameListener, DialogActionListener {

    var rootLayout: ConstraintLayout? = null
    var searchInput: EditText? = null
    var clearIcon: AppCompatImageView? = null
    var cancelText: AppCompatTextView? = null
    var resultPager: ViewPager2? = null
    var tabLayout: TabLayout? = null
    var loadingContainer: View? = null
    var loadingIcon: AppCompatImageView? = null
    var loadingText: AppCompatTextView? = null
    var lottieView: LottieAnimationView? = null
    var bannerView: View? = null
    var resultAdapter: SearchResultsAdapter? = null

    /**
     * Bundle key under which onSaveInstanceState stores currentTabIndex and from which
     * onViewStateRestored reads it back.
     */
    val tabExtraKey = AppHelper.decodeString("", "")
    var initialTabIndex = 0
    /**
     * currentTabIndex is the value saved with the instance state, and it picks the child adapter
     * in onShown and the indicator colour in initData.
     */
    var currentTabIndex = 0
    /**
     * adLoading is set in initData only while the repository is scanning. It enables the
     * loading-UI branch of postRefresh and is cleared only where that branch hides the animation.
     */
    var adLoading = false

    /**
     * Handler on the main looper that postRefresh uses to schedule the delayed DispatchTask.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return 2131493027
    }

    override fun setupViews(fragmentActivity: FragmentActivity) {
        // 0x00002000 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Assigning it replaces any other
        // system UI flags on the decor view.
        if (currentTabIndex == 0) {
            val window = activity?.window
            window?.decorView?.systemUiVisibility = 0x00002000
        }
        // Falls back to 0 when there is no activity or intent, or when the extra is absent.
        initialTabIndex = activity?.intent?.getIntExtra(AppHelper.decodeString("", ""), 0) ?: 0
    }

    /**
     * Copies the current query into the adapter and redraws every page. A null field yields an
     * empty query.
     */
    fun syncQueryText() {
        val text = searchInput?.text?.toString() ?: ""
        resultAdapter?.apply {
            searchText = text
            notifyDataSetChanged()
        }
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        // getInt returns 0 when the key is missing, so a bundle without it restores the first
        // page. The jump is made without animation.
        bundle?.let {
            initialTabIndex = it.getInt(tabExtraKey)
            resultPager?.setCurrentItem(initialTabIndex, false)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putInt(tabExtraKey, currentTabIndex)
    }

    /**
     * The type argument is ignored. A refresh happens only while attached and after the repository
     * has finished loading.
     */
    override fun dispatch(type: Int) {
        if (context != null) {
            val state = FileRepoState.Companion.getState(requireContext())
            if (state.isLoaded()) {
                postRefresh()
            }
        }
    }

    /**
     * The list is always reloaded. The loading-UI swap below runs only if scanning was in progress
     * when initData ran.
     */
    override fun postRefresh() {
        refreshData()
        if (adLoading && context != null) {
            val state = FileRepoState.Companion.getState(requireContext())
            if (state.isLoaded()) {
                val lottie = lottieView
                if (lottie != null && lottie.visibility == View.VISIBLE) {
                    adLoading = false
                    lottieView?.visibility = View.GONE
                    loadingIcon?.visibility = View.VISIBLE
                    loadingText?.text = getString(2131755504)
                }
                // This delayed task is scheduled whenever adLoading is true and the repository is
                // loaded, even when the animation was already hidden.
                mainHandler.postDelayed(DispatchTask(this, 9), 3000L)
            }
        }
    }

    override fun initData(fragmentActivity: FragmentActivity) {
        // Each lookup becomes null if the view is missing or of another type, and every later use
        // goes through a safe call.
        rootLayout = findView(2131296683) as ConstraintLayout?
        searchInput = findView(2131296898) as EditText?
        clearIcon = findView(2131297112) as AppCompatImageView?
        cancelText = findView(2131298301) as AppCompatTextView?
        resultPager = findView(2131298655) as ViewPager2?
        tabLayout = findView(2131298124) as TabLayout?

        val ctx = activity
        val pageIndex: Int
        if (ctx != null) {
            // Night mode is read from the uiMode mask of the activity's current configuration.
            val darkMode = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            rootLayout?.setBackgroundColor(ContextCompat.getColor(ctx, 2131034426))
            tabLayout?.setBackgroundColor(ContextCompat.getColor(ctx, 2131034426))
            StatusBarUtils.setStatusBarColorAndAppearance(ctx, ContextCompat.getColor(ctx, 2131034381), !darkMode)
            cancelText?.setTextColor(ContextCompat.getColor(ctx, 2131034410))

            // Indicator colour by tab. For example, currentTabIndex 3 picks the second entry,
            // while 0, 2 and any index outside 1 to 6 share the default. In night mode one colour
            // overrides them all.
            val baseIndicatorColor = when (currentTabIndex) {
                1 -> 2131034679
                3 -> 2131034492
                4 -> 2131034686
                5 -> 2131034827
                6 -> 2131034550
                else -> 2131034834
            }
            val finalIndicatorColor = if (darkMode) 2131034833 else baseIndicatorColor
            tabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, finalIndicatorColor))
            searchInput?.setTextColor(ContextCompat.getColor(ctx, 2131034410))
            searchInput?.setHintTextColor(ContextCompat.getColor(ctx, 2131034419))

            clearIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(ctx, 2131034346))) }

            val searchBg = if (darkMode) 2131166644 else 2131166643
            searchInput?.setBackgroundResource(searchBg)
            resultPager?.setBackgroundResource(2131166622)
        }

        // Starts with an empty query and pushes it to the adapter before any listener is attached,
        // so the watcher sees no initial change.
        searchInput?.setText("")
        syncQueryText()
        activity?.let { FileListAdLoader.getInstance(it).loadOrShow(it) }
        cancelText?.setOnClickListener(ClickHandler2(this, 8))
        searchInput?.addTextChangedListener(SearchTextWatcher(this))
        searchInput?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchInput?.setOnEditorActionListener(EditorActionListener(this, fragmentActivity, 0))
        clearIcon?.setOnClickListener(ViewClickListener(this, 8))

        // Indices 1 to 6 map to themselves and anything else, such as 9 or -1, falls back to page
        // 0.
        pageIndex = when (initialTabIndex) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            else -> 0
        }

        // Computed again here because the earlier value exists only inside the null check. It
        // defaults to false with no activity.
        val darkMode = activity?.let { context -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES } ?: false
        tabLayout?.addOnTabSelectedListener(TabSelectedListener(this, fragmentActivity, darkMode))
        resultPager?.registerOnPageChangeCallback(PageSelectedListener(this))
        // The adapter starts with an empty list, and the refreshData call at the end of initData
        // fills it.
        resultAdapter = SearchResultsAdapter(fragmentActivity, arrayListOf(), this, this)

        resultPager?.adapter = resultAdapter
        // The two jumps run in order, so the page finally shown is pageIndex.
        resultPager?.setCurrentItem(1, false)
        resultPager?.setCurrentItem(pageIndex, false)

        val tabs = tabLayout
        val pager = resultPager
        if (tabs != null && pager != null) {
            // attach requires the pager adapter to already be set, or TabLayoutMediator throws,
            // which is why this follows the adapter assignment.
            TabLayoutMediator(
                tabs, pager,
                CallbackDispatcher(
                    fragmentActivity,
                    3
                )
            ).attach()
        }

        // Posted to the input's message queue, so it runs after the view has been laid out.
        searchInput?.post(DelayedPostRunnable(this, 6))
        loadingContainer = findView(2131297942)
        loadingIcon = findView(2131297943) as AppCompatImageView?
        loadingText = findView(2131297944) as AppCompatTextView?
        lottieView = findView(2131297941) as LottieAnimationView?
        bannerView = findView(2131297463)

        if (AdConfig2.getInstance().useCompactBanner()) {
            try {
                bannerView?.let {
                    // Reassigning layoutParams makes the view request a layout with the zeroed
                    // margins. Any failure in this block is swallowed and leaves the banner as
                    // laid out.
                    val params = it.layoutParams
                    (params as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                    it.layoutParams = params
                    val hPad = it.resources.getDimensionPixelSize(2131100208)
                    val vPad = it.resources.getDimensionPixelSize(2131100170)
                    it.setPadding(hPad, vPad, hPad, vPad)
                    it.setBackgroundResource(2131034366)
                }
            } catch (e: Throwable) {
            }
        }

        val fragState = FileRepoState.Companion.getState(fragmentActivity)
        // A null isScanning counts as not scanning.
        if (fragState.isScanning == true) {
            adLoading = true
            loadingContainer?.visibility = View.VISIBLE
            lottieView?.visibility = View.VISIBLE
            try {
                lottieView?.setAnimation(AppHelper.decodeString("", ""))
                lottieView?.playAnimation()
            } catch (e: Throwable) {
            }
            loadingIcon?.visibility = View.GONE
            loadingText?.text = getString(2131755507)
        }

        refreshData()
    }

    override fun refreshData() {
        // The host must be a BaseActivity because it supplies the coroutine scope. Otherwise
        // nothing is loaded.
        val hostActivity = activity as? BaseActivity ?: return
        hostActivity.launch(Dispatchers.Main) {
            val supportList = withContext(Dispatchers.IO) {
                // context is read on the IO thread. If the fragment is detached by then, the
                // result is null and the adapter is left untouched.
                val ctx = context
                if (ctx != null) {
                    val files = LoadFileDataUtil.getExistingFileList(ctx)
                    val settings = AppSettings.getInstance(ctx)
                    val sortKey = settings.getSortKey()
                    val sortOrder = settings.getSortOrder()
                    val sorted = ArrayList<FileItem>(files)
                    // If the comparator throws, the error is logged and the list keeps whatever
                    // order it had at that point.
                    try {
                        sorted.sortWith(FileSortComparator(sortKey, sortOrder))
                    } catch (e: Throwable) {
                        ErrorLogger.log(e, "fmusl")
                    }
                    // Items of type 6 go after all other files
                    val ordered = ArrayList<FileItem>(sorted.size)
                    val trailing = ArrayList<FileItem>()
                    // This is a stable split. For example, types [2, 6, 3] in sorted order become
                    // [2, 3, 6], with the relative order inside each group kept.
                    for (item in sorted) {
                        if (item.fileType == 6) {
                            trailing.add(item)
                            continue
                        }
                        ordered.add(item)
                    }
                    ordered.addAll(trailing)
                    ordered
                } else {
                    null
                }
            }
            supportList?.let {
                resultAdapter?.also { adapter ->
                    adapter.ready = false
                    adapter.fileList = it
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onShown(fragmentActivity: FragmentActivity) {
        super.onShown(fragmentActivity)
        // The same runnable is posted again after 400 ms here and after 300 ms on the input at the
        // end of onShown.
        Handler(Looper.getMainLooper()).postDelayed(DelayedPostRunnable(this, 6), 400L)

        val adapter = resultAdapter
        // A reload happens only when the adapter holds no files. A non-empty list is reloaded only
        // through needRefresh.
        if (adapter != null && adapter.fileList.size == 0) {
            refreshData()
        }

        // Each flag is cleared before it is acted on, so it takes effect once. The child adapter
        // is chosen by currentTabIndex and skipped when that index is out of range.
        if (ProcessFileUtil.needNotifyItem) {
            ProcessFileUtil.needNotifyItem = false
            val childAdapter = resultAdapter?.adapters?.let { childAdapters ->
                val index = currentTabIndex
                if (index in childAdapters.indices) childAdapters[index] else null
            }
            childAdapter?.notifyItemChanged(childAdapter.selectedIndex)
        }

        if (ProcessFileUtil.needRefresh) {
            ProcessFileUtil.needRefresh = false
            refreshData()
        }

        if (ProcessFileUtil.needReset) {
            ProcessFileUtil.needReset = false
            val childAdapter = resultAdapter?.adapters?.let { childAdapters ->
                val index = currentTabIndex
                if (index in childAdapters.indices) childAdapters[index] else null
            }
            childAdapter?.resetAnimations()
        }

        searchInput?.postDelayed(DelayedPostRunnable(this, 6), 300L)
    }

    /**
     * dirsChecked is set before the delete starts. The callback receives isStorage, the dialog and
     * the files so it can finish the operation.
     */
    override fun onDeleteAction(dialog: ProgressDialog, isStorage: Boolean, files: List<FileItem>) {
        val hostActivity = activity as? BaseActivity ?: return
        StorageHelper.dirsChecked = true
        FileOperations.deleteFiles(hostActivity, files, null, DeleteResultCallback(isStorage, dialog, this, files, hostActivity, 0))
    }

    /**
     * The activity is checked again inside the coroutine because the fragment may have been
     * detached by the time the block runs.
     */
    override fun onFilesChanged(dialog: CleanupDialog, files: List<FileItem>) {
        val hostActivity = activity as? BaseActivity ?: return
        hostActivity.launch {
            if (activity !is BaseActivity) {
                return@launch
            }
            val recycleActivity = activity as BaseActivity
            // dirsChecked stays true only while the IO recycle task runs and is reset once it
            // returns.
            StorageHelper.dirsChecked = true
            ProcessFileUtil.markChanged()
            @Suppress("UNCHECKED_CAST")
            val recycleTask = RecycleFilesTask(recycleActivity, files, null) as suspend CoroutineScope.() -> List<FileItem>
            val recycled = withContext(Dispatchers.IO, recycleTask)
            StorageHelper.dirsChecked = false
            dialog.dismissAfterDelay()
            // Only files the task reports as recycled are removed from the adapter. An empty
            // result shows the notice toast instead of the action banner.
            if (recycled.isNotEmpty()) {
                resultAdapter?.removeFiles(recycled)
                CommonUtils.log(AppHelper.decodeString("", "") + dialog.getMessage() + AppHelper.decodeString("", ""))
                ToastUtils.showActionBanner(recycleActivity, true, RecycleDoneCallback(0, dialog, recycleActivity))
            } else {
                ToastUtils.showNoticeToast(true, recycleActivity)
            }
        }
    }

    /**
     * The space warning is forwarded only when the host is a FileSearchActivity. Otherwise the
     * call does nothing.
     */
    override fun onNameChanged(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        val fileSearchActivity = activity as? FileSearchActivity ?: return
        fileSearchActivity.showSpaceWarning(dialog, availableSpace, requireSpace)
    }

    override fun onDialogDismissed(dialog: Dialog, isCancel: Boolean, inputData: String) {
        val fileSearchActivity = activity as? FileSearchActivity ?: return
        fileSearchActivity.replaceDialog(dialog, isCancel, inputData)
    }

    /**
     * afterRenameFile runs in the host's coroutine scope, and RenameDoneCallback receives this
     * fragment so the result can reach it.
     */
    override fun onRename(newName: String, renameFileModel: FileItem) {
        val hostActivity = activity as? BaseActivity ?: return
        StorageHelper.dirsChecked = true
        val onRenamed = RenameDoneCallback(2, this, hostActivity)
        @Suppress("UNCHECKED_CAST")
        val renameTask: suspend CoroutineScope.() -> Unit = { afterRenameFile(hostActivity, renameFileModel, newName, onRenamed) }
        hostActivity.launch(block = renameTask)
    }
}
