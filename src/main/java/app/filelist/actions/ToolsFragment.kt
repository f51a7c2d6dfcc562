/*
 * Builds and runs the tools tab: a four-column grid of section labels and tool tiles, where each
 * tile is keyed by an integer type that the click, highlight and analytics code all share.
 * setupViews fills items, and initData copies the list as it stands into FileListAdapter3, so
 * items must be filled first. initData then refreshes every tile's highlight and makes the type-9
 * tile the anchor that shows the conversion module's progress and state. Module events come from a
 * coroutine collecting NorreVexProvider.events, and a tool type posted on the application's
 * nightMode LiveData re-evaluates that tile's highlight. pendingPluginOpen marks a tap still
 * waiting on the module; a Ready or retryable Failure event consumes it and continues through
 * requestStoragePermission or one of the two dialogs.
 */
package app.filelist.actions

import adapter.FileListAdapter3
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.util4.CommonUtils as EventLogger
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.PermissionDialog
import app.dispatch3.ProgressTick
import app.documents.process.ImportState
import app.norrevex.NorreVexLoader
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import app.filedata.PrefStore
import app.menu.TagInfo
import app.menu.TextLabel
import androidx.lifecycle.lifecycleScope
import app.ui.dialogs.MessageDialog
import app.ui2.BaseFragment
import app.util3.UpdateChecker
import app.viewer.base.LazyActionRunner
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.norrevex.NorreVexEvent
import app.norrevex.NorreVexProvider
import app.state.UiState
import app.util3.DeviceUtils
import app.base.MainActivityCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loadfile.FileRepoState

/**
 * Holds view-bound state that onDestroyView releases (recycler, adapter, layout listener,
 * dialogs), plus a main-thread handler for delayed UI posts.
 */
class ToolsFragment : BaseFragment() {

    var recyclerView: RecyclerView? = null
    /**
     * Set in initData; every highlight refresh and progress update goes through it and does
     * nothing while it is null.
     */
    var adapter: FileListAdapter3? = null
    var pendingIndex = 0
    /**
     * Kept so the one-shot layout listener can be removed in onDestroyView if it never fired, and
     * replaced if initData runs again.
     */
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Kept so a second storage dialog isn't stacked on a visible one, and dismissed together with
     * the view.
     */
    var storageDialog: MessageDialog? = null
    var permissionDialog: PermissionDialog? = null
    var pendingRefresh = false
    // The converter tile was tapped while its plugin was still missing or downloading.
    var pendingPluginOpen = false

    /**
     * Template list built by setupViews from TextLabel headers and TagInfo tiles in display order;
     * the adapter receives a copy of its contents in initData.
     */
    val items = ArrayList<Any>()
    /**
     * Bound to the main looper, so tasks posted from onShown run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onDestroyView() {
        // Removes the one-shot layout listener in case the grid was never laid out, so it cannot
        // fire after the view is gone.
        layoutListener?.let { listener ->
            recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        super.onDestroyView()
        // Dialogs are dismissed and dropped so they don't outlive the view, and so the isShowing
        // checks in the show methods start fresh next time.
        storageDialog?.dismiss()
        storageDialog = null
        permissionDialog?.dismiss()
        permissionDialog = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tools
    }

    /**
     * Runs each time the tab is shown: it replays the anchor tile's progress, consumes a pending
     * import refresh once, schedules a ProgressTick and tells MainActivity the page is shown.
     */
    override fun onShown(activity: FragmentActivity) {
        // Shows the conversion module's last download progress on the chat tile.
        val refreshTask = Runnable {
            adapter?.let {
                it.eraseProgress = UiState.current
                it.notifyItemChanged(it.anchorPosition, FileListAdapter3.PAYLOAD_PROGRESS)
            }
        }
        // Only while the loader reports unloaded is UiState.current replayed onto the anchor tile,
        // 100 ms later on the main handler.
        if (NorreVexLoader.isUnloaded()) {
            handler.postDelayed(refreshTask, 100)
        }
        DebugSettings.settings.record(activity)

        // The flag is cleared before refreshing, so the night mode highlight refresh and the badge
        // update run once per raised flag and not on every show.
        if (ImportState.refreshPending) {
            ImportState.refreshPending = false
            refreshToolState3()
            val activity2 = getActivity()
            var activity3: MainActivity? = null
            if (activity2 is MainActivity) {
                activity3 = activity2 as MainActivity
            }
            if (activity3 != null) {
                activity3.updateToolsTabBadge()
            }
        }
        handler.postDelayed(ProgressTick(this, 25), 200)
        var activity4: MainActivity? = null
        if (activity is MainActivity) {
            activity4 = activity as MainActivity
        }
        if (activity4 != null) {
            activity4.onToolsPageShown()
        }
    }

    /**
     * Rebuilds items from scratch, and clearing first keeps a repeated call from duplicating
     * tiles. The tile types are 7 PDF, 8 text to speech, 1 scan text, 9 chat, 10 summary, 11
     * translate, 12 setting, 2 feedback and 6 about, with 3, 4 and 5 as the three night mode
     * choices.
     */
    override fun setupViews(activity: FragmentActivity) {
        this.items.clear()
        val title = activity.getString(R.string.ai_text_tools)
        val textTools = TextLabel(title)
        this.items.add(textTools)
        val title2 = activity.getString(R.string.ai_title_pdf_cv);
        // selected is seeded from canUseTool, so a tile starts highlighted while it is unvisited
        // and shouldShowUpdate agrees. The scan text (1) and night mode system (3) tiles are not
        // seeded here; their refresh calls in initData set them.
        val titleTools = TagInfo(R.drawable.ic_ai_feature_pdf, title2, 7).apply {
        selected = canUseTool(activity, 7)
        }
        this.items.add(titleTools)
        val title3 = activity.getString(R.string.ai_title_text_to_speech)
        val titleTool3 = TagInfo(R.drawable.ic_ai_feature_tts, title3, 8).apply {
            selected = canUseTool(activity, 8)
        }
        this.items.add(titleTool3)
        val title4 = activity.getString(R.string.ai_title_scan_text)
        val titleTool4 = TagInfo(R.drawable.ic_ai_feature_scan, title4, 1)
        this.items.add(titleTool4)
        val title5 = activity.getString(R.string.ai_title_chat)
        val titleTool5 = TagInfo(R.drawable.ic_ai_feature_chat, title5, 9).apply {
            selected = canUseTool(activity, 9)
        }
        this.items.add(titleTool5)
        val title6 = activity.getString(R.string.ai_title_summary)
        val titleTool6 = TagInfo(R.drawable.ic_ai_feature_summary, title6, 10).apply {
            selected = canUseTool(activity, 10)
        }
        this.items.add(titleTool6)
        val title7 = activity.getString(R.string.ai_title_translate)
        val titleTool7 = TagInfo(R.drawable.ic_ai_feature_translate, title7, 11).apply {
            selected = canUseTool(activity, 11)
        }
        this.items.add(titleTool7)
        val title8 = activity.getString(R.string.ai_text_other_tools)
        val textOtherTools = TextLabel(title8)
        this.items.add(textOtherTools)
        val title9 = activity.getString(R.string.ai_title_setting)
        val titleTool9 = TagInfo(R.drawable.ic_ai_setting, title9, 12).apply {
            selected = canUseTool(activity, 12)
        }
        this.items.add(titleTool9)
        val title10 = activity.getString(R.string.ai_title_feedback)
        // Feedback (2) and night mode choices 4 and 5 have no refresh method, and canUseTool
        // returns false for them, so this file never highlights them.
        val titleTool10 = TagInfo(R.drawable.ic_ai_feedback, title10, 2)
        this.items.add(titleTool10)
        val title11 = activity.getString(R.string.ai_title_about)
        val titleTool11 = TagInfo(R.drawable.ic_ai_about, title11, 6)
        this.items.add(titleTool11)
        val title12 = activity.getString(R.string.ai_title_night_mode)
        val textNight = TextLabel(title12)
        this.items.add(textNight)
        val title13 = activity.getString(R.string.ai_title_night_mode_system)
        val titleTool12 = TagInfo(R.drawable.ic_ai_night_mode, title13, 3)
        this.items.add(titleTool12)
        val title14 = activity.getString(R.string.ai_text_night_mode_open_night_mode);
        val titleTool13 = TagInfo(R.drawable.ic_ai_night_mode_open_night_mode, title14, 4)
        this.items.add(titleTool13)
        val title15 = activity.getString(R.string.ai_night_mode_close_night_mode)
        val titleTool14 = TagInfo(R.drawable.ic_ai_night_mode_close_night_mode, title15, 5)
        this.items.add(titleTool14)

        // Without the application instance, posted tool types are not observed.
        val instances: ProApplication? = ProApplication.getInstance()
        if (instances != null) {
            // A tool opened from elsewhere posts its type: its "new" mark goes.
            instances.nightMode.observeSafely(this@ToolsFragment, Observer<Int> { toolType ->
                when (toolType) {
                    // Types without a refresh method (2, 4, 5 or any other value) match no branch
                    // and are ignored.
                    1 -> refreshToolState1()
                    3 -> refreshToolState3()
                    6 -> refreshToolState6()
                    7 -> refreshToolState7()
                    8 -> refreshToolState8()
                    9 -> refreshToolState9()
                    10 -> refreshToolState10()
                    11 -> refreshToolState11()
                    12 -> refreshToolState12()
                }
            })
        }
    }

    /**
     * Wires the grid after setupViews: it finds the recycler, creates the adapter with its click
     * and menu handlers, copies items into it, marks the type-9 tile as the anchor, arms a
     * one-shot layout listener, refreshes every highlight and starts collecting module events.
     */
    override fun initData(activity: FragmentActivity) {
        this.recyclerView = findView(R.id.fragment_tools_recyclerView) as RecyclerView?

        var mainActivity: MainActivity? = null
        if (activity is MainActivity) {
            mainActivity = activity as MainActivity
        }
        if (mainActivity != null) {
            val currentMode = mainActivity.getResources().getConfiguration().uiMode
        }

        val adapter0 = FileListAdapter3()
        adapter0.clickListener = app.dispatch2.ActionDispatcher(15, this, activity)
        adapter0.menuListener = LazyActionRunner(12, this)
        this@ToolsFragment.adapter = adapter0

        // Four spans per row; ToolsSpanSizeLookup decides how many of them each item takes.
        val layoutManager = GridLayoutManager(activity, 4 as Int)
        layoutManager.setSpanSizeLookup(ToolsSpanSizeLookup(this))
        val recycler = this.recyclerView
        if (recycler != null) {
            recycler.setLayoutManager(layoutManager)
        }

        val recycler2 = this.recyclerView
        if (recycler2 != null) {
            val getter2 = adapter
            recycler2.setAdapter(getter2)
        }

        // When the view isn't found, the adapter is never filled and no layout listener is added.
        val recycler3 = this.recyclerView
        if (recycler3 != null) {
            val adapterGetter = adapter
            if (adapterGetter != null) {
                adapterGetter.recyclerView = recycler3
                adapterGetter.items.clear()
                adapterGetter.items.addAll(items)
                // anchorPosition is where progress and state payloads go; in the list above the
                // chat tile is the fifth item, index 4.
                val pos = adapterGetter.findPositionByType(9)
                adapterGetter.anchorPosition = pos
                // A full refresh, because the whole list was replaced.
                adapterGetter.notifyDataSetChanged()
            }

            // An older listener from a previous initData is removed first, so only one animation
            // trigger is pending.
            val listener = layoutListener
            if (listener != null) {
                recycler3.getViewTreeObserver().removeOnGlobalLayoutListener(listener)
            }
            // Once the grid is laid out, the footer plays its animation a single time.
            val newListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the animation fires only on the first
                    // layout pass.
                    recycler3.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    val footerAdapter = adapter ?: return
                    // Position items.size is one past the last list item; with the 15 entries
                    // built in setupViews that is 15.
                    footerAdapter.notifyItemChanged(footerAdapter.items.size, FileListAdapter3.PAYLOAD_ANIMATE)
                }
            }
            this.layoutListener = newListener
            recycler3.getViewTreeObserver().addOnGlobalLayoutListener(newListener)
        }

        // Refreshes run only after the adapter is filled, since each looks up its tile by type and
        // does nothing when the tile isn't found.
        refreshToolState3()
        refreshToolState1()
        refreshToolState6()
        refreshToolState7()
        refreshToolState8()
        refreshToolState9()
        refreshToolState10()
        refreshToolState11()
        refreshToolState12()

        // The collector is handed the fragment's lifecycleScope rather than the view's, so
        // onNorreVexEvent re-reads the host and adapter on every event.
        val coroutineBlock: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
            NorreVexProvider.events.collect { event -> onNorreVexEvent(event) }
        }
        AppHelper.startCoroutine(lifecycleScope, null, coroutineBlock, 3)
    }

    /** Follows the conversion module's download on the chat tile, as the tools sheet does. */
    fun onNorreVexEvent(event: NorreVexEvent) {
        // Events that arrive while the fragment is not attached to MainActivity are dropped
        // entirely, progress included.
        val host = activity as? MainActivity ?: return
        // resumed gates only the follow-ups that open permission flows or dialogs; tile updates
        // happen even when the host is not resumed.
        val resumed = !host.isFinishing && !host.isDestroyed &&
            host.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        val listAdapter = adapter
        when (event) {
            is NorreVexEvent.Progress -> listAdapter?.let {
                it.eraseProgress = event.progress
                it.notifyItemChanged(it.anchorPosition, FileListAdapter3.PAYLOAD_PROGRESS)
            }
            is NorreVexEvent.Ready -> {
                listAdapter?.let {
                    // erasing is set true on Ready and false on Failure, and each change is pushed
                    // to the anchor row as a PAYLOAD_ERASE_STATE partial update.
                    it.erasing = true
                    it.notifyItemChanged(it.anchorPosition, FileListAdapter3.PAYLOAD_ERASE_STATE)
                }
                // A waiting tap is resumed once: the flag is cleared before asking for storage
                // access with tool 9, feature 1 and a MainActivityCallback, so a later Ready does
                // nothing.
                if (pendingPluginOpen && resumed) {
                    pendingPluginOpen = false
                    requestStoragePermission(host, 9, 1, MainActivityCallback(host, 4))
                }
            }
            is NorreVexEvent.Failure -> {
                listAdapter?.let {
                    it.erasing = false
                    it.notifyItemChanged(it.anchorPosition, FileListAdapter3.PAYLOAD_ERASE_STATE)
                }
                // Only a retryable failure with a waiting tap and a resumed host leads to a
                // dialog, and clearing the flag limits this to one per tap.
                if (event.retry && resumed && pendingPluginOpen) {
                    pendingPluginOpen = false
                    // Code -10 goes straight to the storage dialog and -6 to the confirm dialog
                    // with the pending-permissions text; any other code checks storage access
                    // first.
                    when (event.error.code) {
                        -10 -> showStorageDialog(host)
                        -6 -> showConfirmDialog(host, true)
                        else -> {
                            // followup(true) shows the storage dialog, and followup(false) shows
                            // the confirm dialog, titled pending-permissions when offline and
                            // denied when online. Example: with no storage access and no network,
                            // the code calls followup(false), then showConfirmDialog(host, true).
                            val followup: (Boolean) -> Any? = { short ->
                                if (short) showStorageDialog(host)
                                else showConfirmDialog(host, !DeviceUtils.isNetworkAvailable(host))
                            }
                            // This is the same check as in requestStoragePermission: all-files
                            // access from API 30, and the runtime permission below it.
                            val granted = if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
                                else PermissionUtils.hasStoragePermission(host)
                            if (granted) {
                                // requestStorageAccess runs on the IO dispatcher in the host's
                                // scope and is given followup to call.
                                host.lifecycleScope.launch(Dispatchers.IO) {
                                    UpdateChecker.requestStorageAccess(host, followup)
                                }
                            } else {
                                followup(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each refreshToolStateN re-evaluates canUseTool for one type and writes the result into that
     * tile. Nothing happens without a host activity, without an adapter (position -1) or when the
     * type isn't in the list.
     */
    fun refreshToolState1() {
        val activity = getActivity() ?: return
        val isEnabled = canUseTool(activity, 1)
        var position = adapter?.findPositionByType(1) ?: -1
        if (position != -1) {
            adapter?.setItemSelected(position, isEnabled)
        }
    }

    /**
     * Type 3 is the night mode system tile; onShown also calls this after an import refresh.
     */
    fun refreshToolState3() {
        val activity = getActivity() ?: return
        val isEnabled = canUseTool(activity, 3)
        val position = adapter?.findPositionByType(3) ?: -1
        if (position != -1) {
            adapter?.setItemSelected(position, isEnabled)
        }
    }

    fun refreshToolState6() {
        val activity = activity ?: return
        val isEnabled = canUseTool(activity, 6)
        var position = adapter?.findPositionByType(6) ?: -1
        if (position != -1) {
            adapter?.setItemSelected(position, isEnabled)
        }
    }

    fun refreshToolState7() {
        var activity = getActivity() ?: return
        var isEnabled = canUseTool(activity, 7)
        val position = adapter?.findPositionByType(7) ?: -1
        if (position != -1) {
            adapter?.setItemSelected(position, isEnabled)
        }
    }

    fun refreshToolState8() {
        val activity: FragmentActivity = getActivity() ?: return
        val isEnabled = canUseTool(activity, 8)
        val position = adapter?.findPositionByType(8) ?: -1
        if (position != -1) {
            adapter?.setItemSelected(position, isEnabled)
        }
    }

    /**
     * Type 9 is also the anchor tile, so its highlight and its progress rebind the same row.
     */
    fun refreshToolState9() {
        val activity = getActivity() ?: return
        val isEnabled = canUseTool(activity, 9)
        val findPositionByType = adapter?.findPositionByType(9) ?: -1
        if (findPositionByType != -1) {
            adapter?.setItemSelected(findPositionByType, isEnabled)
        }
    }

    fun refreshToolState10() {
        val activity: FragmentActivity = getActivity() ?: return
        val isEnabled = canUseTool(activity, 10)
        val findPositionByType = adapter?.findPositionByType(10) ?: -1
        if (findPositionByType != -1) {
            adapter?.setItemSelected(findPositionByType, isEnabled)
        }
    }

    fun refreshToolState11() {
        var activity: FragmentActivity = getActivity() ?: return
        var isEnabled = canUseTool(activity, 11)
        val position = adapter?.findPositionByType(11) ?: -1
        if (position != -1) {
            adapter?.setItemSelected(position, isEnabled)
        }
    }

    fun refreshToolState12() {
        val activity: FragmentActivity = getActivity() ?: return
        val isEnabled = canUseTool(activity, 12)
        val findPositionByType = adapter?.findPositionByType(12) ?: -1
        if (findPositionByType != -1) {
            adapter?.setItemSelected(findPositionByType, isEnabled)
        }
    }

    /**
     * Checks storage access for a tool and reports through toolType: false when the tool may go on
     * at once, and true after the branches that ask MainActivity for the permission. toolId only
     * feeds reportPerToolClick; featureId goes to MainActivity and the repositories.
     */
    fun requestStoragePermission(
        mainActivity: MainActivity,
        toolId: Int,
        featureId: Int,
        toolType: (Boolean) -> Unit
    ) {
        var isStoragePermissionGranted = false
        val sdkVersion = Build.VERSION.SDK_INT
        // From API 30 the check is all-files access; below it, the runtime storage permission.
        if (sdkVersion >= 30) {
            isStoragePermissionGranted = Environment.isExternalStorageManager()
        } else {
            val storagePermissions = app.storage2.StoragePermissions.getStoragePermissions()
            isStoragePermissionGranted = PermissionUtils.hasStoragePermission(mainActivity)

        }
        if (isStoragePermissionGranted) {
            toolType(false)
        } else {
            // Only on API 30 and later can PrefStore's isAllowed send the flow straight to
            // MainActivity's request, skipping the repository checks.
            val shouldRequest: Boolean = sdkVersion >= 30 && PrefStore.provider.forContext(mainActivity).isAllowed()

            if (shouldRequest) {
                val activity = context
                if (activity is MainActivity) {
                    activity.requestStoragePermission(featureId)
                    val v1 = AppHelper.decodeString("", "")
                    reportPerToolClick(toolId, v1)
                }
                toolType(true)
                return
            }
            // A pending state for this feature gives the same toolType(false) as a granted
            // permission.
            val tag = FileManagerRepo.provider.forContext(mainActivity).isPending(featureId)
            if (tag) {
                toolType(false)
            } else if (FileRepoState.provider.forContext(mainActivity).isFullyGranted()) {
                // When FileRepoState reports fully granted, the decision moves to
                // CheckShowPermissionCoroutine on the host's scope, which receives toolType and
                // both ids.
                AppHelper.startCoroutine(mainActivity, null, {
                    CheckShowPermissionCoroutine(toolType, this@ToolsFragment, mainActivity, featureId, toolId).run()
                }, 3)
            } else {
                // Fallback: request through MainActivity and report the click, as in the API 30
                // branch, then report true.
                val viewProgress = context
                if (viewProgress is MainActivity) {
                    viewProgress.requestStoragePermission(featureId)
                    val v1 = AppHelper.decodeString("", "")
                    reportPerToolClick(toolId, v1)
                }
                toolType(true)
            }
        }
    }

    /**
     * Skips when the host is finishing or destroyed, or a storage dialog is already up, so
     * repeated failure events show a single dialog.
     */
    fun showStorageDialog(mainActivity: MainActivity) {
        if (mainActivity.isFinishing || mainActivity.isDestroyed) return
        val d = this.storageDialog
        if (d != null && d.isShowing) return
        val title = this.getString(R.string.ai_text_permission_not_grant)
        val message = this.getString(R.string.ai_text_storage_message)
        val positiveButton = this.getString(R.string.ai_title_grant_permission)

        val builderWithoutTitle = MessageDialog.Builder.create(
            mainActivity,
            title,
            message,
            positiveButton
        )
        // The built dialog is kept so the isShowing check and onDestroyView can reach it.
        this.storageDialog = builderWithoutTitle

        val dialog = this.storageDialog
        dialog?.show()
    }

    /**
     * z picks the text: true gives the pending-permissions title with the denied message, and
     * false gives the denied title with the denied-once message; both offer the settings button.
     */
    fun showConfirmDialog(mainActivity: MainActivity, z: Boolean) {
        if (mainActivity.isFinishing || mainActivity.isDestroyed) return
        val d = this.permissionDialog
        if (d != null && d.isShowing) return

        val title = if (z) {
            this.getString(R.string.ai_title_pending_permissions)
        } else {
            this.getString(R.string.ai_text_denied)
        }

        val message = if (z) {
            this.getString(R.string.ai_text_denied_message)
        } else {
            this.getString(R.string.ai_text_denied_message_once)
        }

        val positiveButton = this.getString(R.string.ai_title_settings)
        val messageDialog = PermissionDialog.Factory.show(
            mainActivity,
            title,
            message,
            positiveButton
        )
        this.permissionDialog = messageDialog

        val dialog = this.permissionDialog
        dialog?.show()
    }

    /**
     * Clears all seven AppConfig flags that hasPendingFeatureFlags reads, so it returns false
     * afterwards; nothing changes unless the fragment is attached to MainActivity.
     */
    fun resetFeatureFlags() {
        val mainActivity = getActivity()
        if (mainActivity is MainActivity) {
            AppConfig.hasPermission = false
            AppConfig.hasStorageAccess = false
            AppConfig.soundEnabled = false
            AppConfig.cameraEnabled = false
            AppConfig.wifiOnly = false
            AppConfig.autoStart = false
            AppConfig.notifyEnabled = false
        }
    }

    companion object {

        /**
         * True if any one of the seven AppConfig flags is set; resetFeatureFlags is the matching
         * clear.
         */
        @JvmStatic
        fun hasPendingFeatureFlags(): Boolean {
            return AppConfig.hasPermission || AppConfig.hasStorageAccess || AppConfig.soundEnabled ||
                AppConfig.cameraEnabled || AppConfig.wifiOnly || AppConfig.autoStart || AppConfig.notifyEnabled
        }

        /**
         * Logs a "tool" event for ids 1 to 12; any other id returns without logging.
         */
        @JvmStatic
        fun reportToolClick(toolId: Int) {
            val toolName = when (toolId) {
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                5 -> AppHelper.decodeString("", "")
                6 -> AppHelper.decodeString("", "")
                7 -> AppHelper.decodeString("", "")
                8 -> AppHelper.decodeString("", "")
                9 -> AppHelper.decodeString("", "")
                10 -> AppHelper.decodeString("", "")
                11 -> AppHelper.decodeString("", "")
                12 -> AppHelper.decodeString("", "")
                else -> ""
            }
            if (toolName.length == 0) {
                return
            }
            // The item id is a decoded prefix followed by the tool's name.
            val itemId = AppHelper.decodeString("", "") + toolName
            EventLogger.logEvent("tool", itemId)
        }

        /**
         * Logs a "per_tool" event only for ids 1, 2, 5, 6 and 12. The item id joins the source, a
         * variant part chosen by AppConfig.isAlternateVariant and the tool name with underscores,
         * then adds a decoded suffix.
         */
        @JvmStatic
        fun reportPerToolClick(toolId: Int, source: String) {
            val toolName = when (toolId) {
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                5 -> AppHelper.decodeString("", "")
                6 -> AppHelper.decodeString("", "")
                12 -> AppHelper.decodeString("", "")
                else -> ""
            }
            if (toolName.length > 0) {
                val variantKey: String
                val variantMask: String
                if (AppConfig.isAlternateVariant) {
                    variantKey = ""
                    variantMask = ""
                } else {
                    variantKey = ""
                    variantMask = ""
                }
                val itemId = source + "_" + AppHelper.decodeString(variantKey, variantMask) + "_" + toolName +
                    AppHelper.decodeString("", "")
                EventLogger.logEvent("per_tool", itemId)
            }
        }

        // True when the tool item should be highlighted: not yet opened and flagged as new for this install.
        @JvmStatic
        fun canUseTool(activity: FragmentActivity, toolType: Int): Boolean {
            // Each case returns false when the tile's visited flag is set or
            // UpdateChecker.shouldShowUpdate declines for that type's number. Only types 1, 3 and
            // 6 to 12 can return true; all other types fall to else.
            when (toolType) {
                1 -> {
                    if (PrefStore.provider.forContext(activity).isScanTextVisited() ||
                        !UpdateChecker.shouldShowUpdate(activity, 58L)
                    ) {
                        return false
                    }
                }
                3 -> {
                    DebugSettings.settings.record(activity)
                    if (!UpdateChecker.shouldShowUpdate(activity, 40L) ||
                        PrefStore.provider.forContext(activity).isNightModeVisited()
                    ) {
                        return false
                    }
                }
                6 -> {
                    if (PrefStore.provider.forContext(activity).isAboutVisited() ||
                        !UpdateChecker.shouldShowUpdate(activity, 60L)
                    ) {
                        return false
                    }
                }
                7 -> {
                    val store = PrefStore.provider.forContext(activity)
                    val cached = store.pdfToolVisited
                    val visited: Boolean
                    // pdfToolVisited is a nullable cache on the store, and null means the
                    // preference hasn't been read yet; the read defaults to false.
                    if (cached != null) {
                        visited = cached
                    } else {
                        // Load the flag once and keep it on the store.
                        visited = PrefsHelper.getInstance(store.context)
                            .getBoolean(PrefStore.KEY_PDF_TOOL_VISITED, false)
                        store.pdfToolVisited = visited
                    }
                    // Example: never visited and shouldShowUpdate(activity, 63) true gives true,
                    // so the PDF tile is highlighted; once the stored flag reads true, this
                    // returns false.
                    if (visited || !UpdateChecker.shouldShowUpdate(activity, 63L)) {
                        return false
                    }
                }
                8 -> {
                    val store = PrefStore.provider.forContext(activity)
                    // The same caching as type 7, under the text to speech key, and the same
                    // number 63.
                    val cached = store.ttsToolVisited
                    val visited: Boolean
                    if (cached != null) {
                        visited = cached
                    } else {
                        visited = PrefsHelper.getInstance(store.context)
                            .getBoolean(PrefStore.KEY_TTS_TOOL_VISITED, false)
                        store.ttsToolVisited = visited
                    }
                    if (visited || !UpdateChecker.shouldShowUpdate(activity, 63L)) {
                        return false
                    }
                }
                9 -> {
                    if (PrefStore.provider.forContext(activity).isChatVisited() ||
                        !UpdateChecker.shouldShowUpdate(activity, 68L)
                    ) {
                        return false
                    }
                }
                10 -> {
                    if (PrefStore.provider.forContext(activity).isSummaryVisited() ||
                        !UpdateChecker.shouldShowUpdate(activity, 69L)
                    ) {
                        return false
                    }
                }
                11 -> {
                    if (PrefStore.provider.forContext(activity).isTranslateVisited() ||
                        !UpdateChecker.shouldShowUpdate(activity, 71L)
                    ) {
                        return false
                    }
                }
                12 -> {
                    if (PrefStore.provider.forContext(activity).isSettingVisited() ||
                        !UpdateChecker.shouldShowUpdate(activity, 73L)
                    ) {
                        return false
                    }
                }
                else -> return false
            }
            // Reached only when the matched case found the tile unvisited and shouldShowUpdate
            // returned true.
            return true
        }
    }
}
