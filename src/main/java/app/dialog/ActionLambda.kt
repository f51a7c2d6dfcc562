/*
 * Packs many unrelated UI callbacks into one function object that takes one input, choosing the
 * branch by the integer kind fixed at construction. target and argument hold the objects a branch
 * works on, and p0 is the value the caller passes in, such as a click's View, a dialog's Boolean
 * result, a selected index or an update query result. Each branch casts these three values to the
 * types it needs, so a kind paired with objects of other types fails with ClassCastException at
 * the first cast. Every numbered branch returns Unit; any kind above 11 falls through to the
 * text-size handler and returns whatever that handler returns.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.IapTsN1Activity
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import adapter.FileListAdapter6
import app.billing.BillingManager
import app.billing.PdfFileHelper
import app.billing.ReporterHelper
import app.billing.RetainHelper
import app.common.PrefsHelper
import app.core2.AppHelper
import com.google.android.play.core.appupdate.AppUpdateInfo
import app.documents.process.ProcessFileUtil
import app.norrevex.NorreVexLoader
import app.norrevex.SoDownloader
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.filelist.actions.FileMenuHandler
import app.filelist.actions.SettingFragment
import app.filelist.actions.ShortcutMenuHandler
import app.filelist.actions.ShowSettingsCoroutine
import app.list.RecentAndBookmarkRCVAdapter as RecentAndBookmarkAdapter
import app.menu.MenuBuilder
import app.menu.MenuItem
import app.pages.decor.FontSizePopupCompat
import app.pages.decor.ToastUtils
import app.pdf.actions.PdfResetAction
import app.pdf.actions.SwitchAction
import app.preview.GalleryAdapter
import app.storage2.ToastUtil
import app.storage3.StorageHelper
import app.ui2.BaseActivity
import app.util3.DeviceUtils
import app.util3.UpdateChecker
import app.util4.CommonUtils
import app.widget.WidgetHelper
import hd.ListUtils
import io.cache.ConvertRepository
import vc.Logger2
import x1.FileItem

/**
 * kind selects the branch in invoke, and target and argument are the objects that branch casts and
 * uses. All three are fixed for the life of the instance, so one instance always runs the same
 * branch.
 */
class ActionLambda(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : (Any?) -> Any? {

    /**
     * Branches 0 to 11 are matched exactly, and every other kind value, negative ones included,
     * reaches the else branch at the end.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        // Branches 0 and 1 follow the same pattern on two different dialog helpers. When the flag
        // is false, the helper gets true only if DeviceUtils reports no network, so an offline
        // device gets the flagged form of the second dialog.
        0 -> {
            val isPrimary = p0 as Boolean
            val activity = argument as BaseActivity
            val helper = target as DialogHelper
            if (isPrimary) helper.showDialog(activity)
            else helper.showDialogWithFlag(activity, !DeviceUtils.isNetworkAvailable(activity))
            Unit
        }
        1 -> {
            val isPrimary = p0 as Boolean
            val activity = argument as BaseActivity
            val helper = target as MainFeatureDialog
            if (isPrimary) helper.showMessageDialog(activity)
            else helper.showConfirmDialog(activity, !DeviceUtils.isNetworkAvailable(activity))
            Unit
        }
        // p0 is the outcome flag. On success only, the selected row of the current tab's adapter
        // is redrawn; the result toast is shown and StorageHelper.dirsChecked is cleared whether
        // or not the operation succeeded.
        2 -> {
            val activity = argument as BaseActivity
            val value = p0 as Boolean
            val frag = target as SearchFragment
            if (value) {
                frag.resultAdapter?.let { ra ->
                    val idx = frag.currentTabIndex
                    // The bounds check keeps a stale currentTabIndex from indexing outside
                    // adapters. For example, with two adapters, an index of 2 or -1 skips the
                    // redraw without throwing.
                    if (idx >= 0 && idx < ra.adapters.size) {
                        ra.adapters[idx]?.let { adapter ->
                            adapter.notifyItemChanged(adapter.selectedIndex)
                        }
                    }
                }
            }
            ToastUtils.showResultToast(activity, value, true)
            StorageHelper.dirsChecked = false
            Unit
        }
        // Opens the per-file menu for an item in the recent/bookmark list. Nothing happens when
        // the listener's activity is not a BaseActivity or while AdState reports an ad showing,
        // and page modes other than 10 and 11 are ignored.
        3 -> {
            val view = p0 as AppCompatImageView
            val item = argument as FileItem
            val adapter = target as RecentAndBookmarkAdapter
            val mode = adapter.pageMode
            val owner = adapter.listener
            val act = owner.activity as? BaseActivity
            if (act != null && !AdState.getInstance(act).isShowing()) {
                val fileManager = FileManagerRepo.provider
                when (mode) {
                    // Mode 10 lets MenuBuilder build the popup entries. The last argument is
                    // !isMain, so a default file gets a menu built with false for that flag, and
                    // ShortcutMenuHandler handles the chosen entry.
                    10 -> {
                        NotificationTracker.fch(10, item.type)
                        val fm = fileManager.getInstance(act)
                        val isMain = FileManagerRepo.isDefaultFile(item.path)
                        val shortcut = ShortcutMenuHandler(act, owner)
                        val dlg = DialogHelper.create(
                            act, 10,
                            MenuBuilder.buildPopupMenu(act, 2, item, !isMain),
                            item, shortcut, true
                        )
                        dlg.show()
                    }
                    11 -> {
                        NotificationTracker.fch(11, item.type)
                        // MenuBuilder.items is one shared list, not a new one. It is cleared here
                        // and then handed to the dialog, so a later mode 11 build clears the list
                        // this dialog may still be using.
                        val menuItems: ArrayList<MenuItem> = MenuBuilder.items
                        val fm = fileManager.getInstance(act)
                        val isMain = FileManagerRepo.isDefaultFile(item.path)

                        menuItems.clear()
                        val itemType: Int = item.type
                        // Exactly one type-specific block runs. Type 2 adds one AI item, type 1
                        // adds two, type 4 adds one, and any other type adds none before the
                        // common entries below.
                        if (itemType != 2) {
                            if (itemType != 1) {
                                if (itemType == 4) {
                                    val menuItem = MenuItem()
                                    menuItem.id = AppHelper.decodeString("",
                                        "")
                                    menuItem.label = act.getString(R.string.sheet_smart_organize)
                                    val prefStore = PrefStore.provider.getInstance(act)
                                    // The entry is marked checked only while the related PrefStore
                                    // state is not set and UpdateChecker.shouldShowUpdate returns
                                    // true for the given numeric argument. Each sibling entry uses
                                    // its own PrefStore query and number in the same way.
                                    menuItem.checked =
                                        !prefStore.isReady() && UpdateChecker.shouldShowUpdate(
                                            act,
                                            69L
                                        )
                                    menuItems.add(menuItem)
                                }
                            } else {
                                val menuItem = MenuItem()
                                menuItem.id = AppHelper.decodeString("",
                                    "")
                                menuItem.label = act.getString(R.string.sheet_ai_category_detect)
                                val prefStore2 = PrefStore.provider
                                val prefStore3 = prefStore2.getInstance(act)
                                menuItem.checked =
                                    !prefStore3.isSyncing() &&
                                        UpdateChecker.shouldShowUpdate(act,
                                            73L)
                                menuItems.add(menuItem)

                                val menuItem2 = MenuItem()
                                menuItem2.id = AppHelper.decodeString("",
                                    "")
                                menuItem2.label = act.getString(R.string.sheet_iq_tts)
                                menuItem2.checked =
                                    !prefStore2.getInstance(act).isChatVisited() &&
                                        UpdateChecker.shouldShowUpdate(act,
                                            68L)
                                menuItems.add(menuItem2)
                            }
                        } else {
                            val menuItem = MenuItem()
                            menuItem.id = AppHelper.decodeString("",
                                "")
                            menuItem.label = act.getString(R.string.sheet_summarize_with_ai)
                            val prefStore = PrefStore.provider.getInstance(act)
                            menuItem.checked =
                                !prefStore.isPaused() && UpdateChecker.shouldShowUpdate(act, 58L)
                            menuItems.add(menuItem)
                        }
                        // Rename, Details and Shortcut are added for every item, while Delete is
                        // left out for default files. For a non-default type 1 file on API 30 with
                        // widgets enabled, the list comes to seven entries: two AI entries,
                        // rename, delete, add to home, details and shortcut.
                        val rename = MenuItem()
                        rename.id = AppHelper.decodeString("",
                            "")
                        rename.label = act.getString(R.string.action_rename)
                        menuItems.add(rename)

                        if (!isMain) {
                            val delete = MenuItem()
                            delete.id = AppHelper.decodeString("",
                                "")
                            delete.label = act.getString(R.string.menu_delete_item)
                            menuItems.add(delete)
                        }
                        val extra1 = item.type
                        // Add to home screen needs Android API level 26 or higher,
                        // WidgetHelper.enabled, and an item type from 1 to 7. Type 0, or any type
                        // above 7, never shows it.
                        if (Build.VERSION.SDK_INT >= 26 && WidgetHelper.enabled &&
                            (extra1 == 1 || extra1 == 2 || extra1 == 3 || extra1 == 4 ||
                                extra1 == 5 || extra1 == 7 || extra1 == 6)) {
                            val addWidget = MenuItem()
                            addWidget.id = AppHelper.decodeString("",
                                "")
                            addWidget.label = act.getString(R.string.action_add_to_home)
                            menuItems.add(addWidget)
                        }
                        val info = MenuItem()
                        info.id = AppHelper.decodeString("",
                            "")
                        info.label = act.getString(R.string.details)
                        menuItems.add(info)

                        val shortcut2 = MenuItem()
                        shortcut2.id = AppHelper.decodeString("",
                            "")
                        shortcut2.label = act.getString(R.string.action_shortcut)
                        menuItems.add(shortcut2)

                        // FileMenuHandler receives the page mode so it can handle the chosen
                        // entry. The true passed to DialogHelper.create is the same value that
                        // mode 10 passes.
                        val handler = FileMenuHandler(act, owner, mode)
                        val dlg2 = DialogHelper.create(
                            act, 11, menuItems, item, handler, true
                        )
                        dlg2.show()
                    }
                }
            }
            Unit
        }
        // The refresh runnable is posted to the activity's handler for every index, so it runs on
        // a later loop pass, after the switch action. Only indexes 1 and 2 also run SwitchAction.
        4 -> {
            val idx = p0 as Int
            val act = target as JaldeTro2Activity
            act.uiHandler.post(act.refreshRunnable)
            if (idx == 1 || idx == 2) (argument as SwitchAction).invoke()
            Unit
        }
        // For indexes 1 and 3, all annotations are cleared when a PDF core exists, then the edit
        // state is refreshed and the reset action runs. Every other index does nothing.
        5 -> {
            val idx = p0 as Int
            if (idx == 1 || idx == 3) {
                val act = target as JaldeTro2Activity
                val core = act.pdfCore
                if (core != null) {
                    val mgr = core.getPdfAnnotationManager()
                    mgr?.clearAll()
                }
                act.refreshEditState()
                (argument as PdfResetAction).invoke()
            }
            Unit
        }
        // An empty plan code ends the click before anything is reported or registered. Otherwise
        // the click is reported with the paywall's source tag, origin page and variant text, and
        // then the plan selection flow starts.
        6 -> {
            val btn = p0 as View
            val planCode = AppHelper.decodeString("", "")
            if (planCode.isEmpty()) {
                Unit
            } else {
                val fb = AppHelper.decodeString("", "")
                val act = target as AbstractPaywallActivity
                ReporterHelper.report(
                    act, fb, act.getSourceTag(), act.fromPage,
                    (argument as RetainHelper).resolveVariantText()
                )
                val helper = argument as RetainHelper
                val handler = helper.activity.handler
                // Removing pending callbacks before posting keeps only one refresh queued.
                // Repeated clicks restart the 200 ms delay instead of stacking refreshes.
                handler.removeCallbacks(helper.refreshTask)
                handler.postDelayed(helper.refreshTask, 200L)
                val mgr = BillingManager.provider.getInstance(act)
                // The listener carries the activity, the plan code and the helper, so the billing
                // manager's later selection result can be matched to this plan and this screen.
                val listener = RetainHelper.SelectionListener(act, planCode, helper)
                mgr.addSelectionListener(listener)
                Unit
            }
        }
        // Handles a tap on one entry of the file action sheet. It logs analytics keyed by the
        // entry id, runs the action tied to that id, informs actionCallback, and then closes the
        // sheet unless the PDF tool case below keeps it open.
        7 -> {
            val anchor = p0 as View
            val menuAdapter = target as FileListAdapter6
            val menuItem = argument as MenuItem
            val action = menuItem.id
            val dialog = menuAdapter.listener
            val eventName = AppHelper.decodeString("", "")
            Logger2.log(eventName + action)
            val fileItem = dialog.fileItem
            val tabIndex = dialog.tabIndex

            // Tab index 14 logs only preview analytics. For the selected-state entry, the event
            // name depends on fileItem.isSelected(), and the file type label is appended.
            if (tabIndex == 14) {
                when (action) {
                    AppHelper.decodeString("", "") -> CommonUtils.logPreviewMore(
                        AppHelper.decodeString("", "")
                    )
                    AppHelper.decodeString("", "") -> CommonUtils.logPreviewMore(
                        AppHelper.decodeString("", "") + NotificationTracker.getLabel(fileItem.type)
                    )
                    AppHelper.decodeString("", "") -> CommonUtils.logPreviewMore(
                        AppHelper.decodeString("", "") + NotificationTracker.getLabel(fileItem.type)
                    )
                    AppHelper.decodeString("", "") -> {
                        if (!fileItem.isSelected()) CommonUtils.logPreviewMore(
                            AppHelper.decodeString("", "") + NotificationTracker.getLabel(fileItem.type)
                        ) else CommonUtils.logPreviewMore(
                            AppHelper.decodeString("", "") + NotificationTracker.getLabel(fileItem.type)
                        )
                    }
                }
            } else {
                // On other tabs, file analytics are logged only when the tab has a non-empty
                // detail label. That label is appended to the event name, and the action handling
                // below runs whether or not anything was logged.
                val detail = NotificationTracker.getDetail(tabIndex)
                if (detail.length > 0) {
                    when (action) {
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                        AppHelper.decodeString("", "") -> CommonUtils.logFileMore(
                            AppHelper.decodeString("", "") + detail)
                    }
                }

                val ctx = dialog.activity16 as BaseActivity
                val fm = FileManagerRepo.provider
                val helper = ProcessFileUtil

                // Each branch compares the id with a decoded string, and the first match wins. An
                // id that matches no branch runs no action but still reaches the callback and
                // dismissal below.
                when (action) {
                    AppHelper.decodeString("", "") -> {
                        CommonUtils.logEvent("core_funnel",
                            AppHelper.decodeString("", ""))
                        val prefStore = PrefStore.provider
                        // The same steps as the next branch, with different values: record a
                        // funnel step and a PrefStore mark, set the one-time flag only if it is
                        // missing, post 10 to the app's nightMode holder when the app instance
                        // exists, and record the use.
                        prefStore.getInstance(ctx).markA()
                        if (!prefStore.getInstance(ctx).hasFlagEight()) {
                            prefStore.getInstance(ctx).setFlagEight()
                        }
                        val app = ProApplication.Instances.getInstance()
                        val nm = app?.nightMode
                        nm?.postValue(10)
                        PdfFileHelper.recordConvertUse(ctx)
                        val listAdapter = dialog.fileAdapter
                        val word = AppHelper.decodeString("", "")
                        // indexOfItem gives the position of the matching sheet entry, and -1
                        // stands for both a null adapter and a missing entry. Only a position of 0
                        // or more resets that entry's state.
                        val pos = listAdapter?.indexOfItem(word) ?: -1
                        if (pos >= 0) {
                            dialog.fileAdapter?.resetItemState(pos, false)
                        }
                        val fileRepo = fm.getInstance(ctx)
                        // A default file is opened from a path built from the storage directory
                        // and the file's name, not from fileItem.path. Any other file starts
                        // BeldeRaActivity only when ProcessFileUtil.openFile returns true.
                        if (FileManagerRepo.isDefaultFile(fileItem.path)) {
                            val dest = java.io.File(
                                fm.getInstance(ctx).getStorageDir(),
                                fileItem.name
                            ).absolutePath
                            BeldeRaActivity.LAUNCHER.start(ctx, dest, 1)
                        } else if (ProcessFileUtil.openFile(ctx, fileItem, false)) {
                            BeldeRaActivity.LAUNCHER.start(ctx, fileItem.path, 1)
                        }
                    }
                    AppHelper.decodeString("", "") -> {
                        CommonUtils.logEvent("core_funnel",
                            AppHelper.decodeString("", ""))
                        val prefStore = PrefStore.provider
                        prefStore.getInstance(ctx).markY()
                        val app = ProApplication.Instances.getInstance()
                        val nm = app?.nightMode
                        nm?.postValue(1)
                        PdfFileHelper.recordExportUse(ctx)
                        val listAdapter = dialog.fileAdapter
                        val excel = AppHelper.decodeString("", "")
                        val pos = listAdapter?.indexOfItem(excel) ?: -1
                        if (pos >= 0) {
                            dialog.fileAdapter?.resetItemState(pos, false)
                        }
                        val fileRepo = fm.getInstance(ctx)
                        if (FileManagerRepo.isDefaultFile(fileItem.path)) {
                            val dest = java.io.File(
                                fm.getInstance(ctx).getStorageDir(),
                                fileItem.name
                            ).absolutePath
                            BeldeRaActivity.LAUNCHER.start(ctx, dest, 1)
                        } else if (ProcessFileUtil.openFile(ctx, fileItem, false)) {
                            BeldeRaActivity.LAUNCHER.start(ctx, fileItem.path, 1)
                        }
                    }
                    AppHelper.decodeString("", "") -> {
                        CommonUtils.logEvent("core_funnel",
                            AppHelper.decodeString("", ""))
                        val prefStore = PrefStore.provider
                        prefStore.getInstance(ctx).markZ()
                        if (!prefStore.getInstance(ctx).hasFlagFour()) {
                            prefStore.getInstance(ctx).setFlagFour()
                        }
                        val app = ProApplication.Instances.getInstance()
                        val nm = app?.nightMode
                        nm?.postValue(9)
                        PdfFileHelper.recordPdfToolUse(ctx)
                        // The PDF tool starts at once only when the native module is loaded or
                        // installed. Otherwise awaitingDownload is set, and the app either shows a
                        // loading toast, when the loader reports unloaded, or starts a download
                        // through SoDownloader.
                        if (!NorreVexLoader.isLoaded() &&
                            !NorreVexLoader.isSoInstalled(dialog.context)) {
                            if (NorreVexLoader.isUnloaded()) {
                                dialog.awaitingDownload = true
                                ToastUtils.showIconToast(
                                    ctx,
                                    ctx.getString(R.string.loading_pdf_toolkit),
                                    R.drawable.ic_ad_loading_300dp_1
                                )
                            } else {
                                dialog.awaitingDownload = true
                                SoDownloader.download(ctx.applicationContext,
                                    AppHelper.decodeString("", ""), true)
                            }
                        } else {
                            dialog.startPdfTool()
                        }
                    }
                    AppHelper.decodeString("", "") -> {
                        val prefStore = PrefStore.provider.getInstance(ctx)
                        // The syncing state is set both on the cached PrefStore field and in the
                        // persisted preferences under PrefStore.keySyncing, so the in-memory and
                        // stored values agree from this point on.
                        prefStore.cachedSyncing = true
                        val prefs = PrefsHelper.holder.getInstance(prefStore.appContext)
                        PrefsHelper.putBoolean(prefs, PrefStore.keySyncing, true)
                        val listAdapter = dialog.fileAdapter
                        val work = AppHelper.decodeString("", "")
                        val pos = listAdapter?.indexOfItem(work) ?: -1
                        if (pos >= 0) {
                            dialog.fileAdapter?.resetItemState(pos, false)
                        }
                        // When openFile returns false, the file is opened through the PDF path
                        // with code 47. AppConfig's path, selected index and scroll lock are then
                        // reset to "", -1 and false.
                        if (!ProcessFileUtil.openFile(ctx, fileItem, false)) {
                            ProcessFileUtil.openFileAsPdf(ctx, dialog.fileItem, 47)
                            AppConfig.currentPath = ""
                            AppConfig.selectedIndex = -1
                            AppConfig.scrollLocked = false
                        }
                    }
                }
            }

            // actionCallback runs for every entry id, matched or not, and after the action above,
            // so it sees any state that action changed.
            dialog.actionCallback.onMenuAction(action, fileItem)
            // the sheet stays open while the PDF tool module is not available yet
            var notifyPro = false
            // notifyPro can be true only for the PDF tool id, and only when the module is neither
            // loaded nor installed, which matches the branch above that set awaitingDownload.
            if (action == AppHelper.decodeString("", "")) {
                notifyPro = !NorreVexLoader.isLoaded() &&
                    !NorreVexLoader.isSoInstalled(dialog.context)
            }
            Logger2.log(AppHelper.decodeString("", "") + notifyPro)
            if (!notifyPro) dialog.dismiss()
            Unit
        }
        // Toggles whether an image is selected for conversion. The adapter position is shifted
        // down by one to index items, so holder position 3 reads item 2, and a null result from
        // getOrNull does nothing.
        8 -> {
            val view = p0 as View
            val holder = target as GalleryAdapter.ImageViewHolder
            val adapter = argument as GalleryAdapter
            val posObj = ListUtils.getOrNull(holder.adapterPosition - 1, adapter.items)
            posObj?.let { item ->
                val ctx: Context = view.context
                val isSel = item.selected
                // A selected image is deselected through ConvertRepository. An unselected one is
                // added only while remainingMillis is positive and exhausted is false, and any
                // other image shows the unsupported toast.
                if (isSel) {
                    ConvertRepository.removeSelection(item)
                    Unit
                } else if (item.remainingMillis > 0L && !item.exhausted) {
                    val list = ConvertRepository.previousSelection()
                    item.selected = true
                    // index is 1-based and gives the order of selection. With two images already
                    // in the list, the new one gets index 3, and the updated list is then
                    // published through selectedImages.
                    item.index = list.size + 1
                    list.add(item)
                    ConvertRepository.selectedImages.value = list
                    Unit
                } else {
                    val the = ctx.getString(R.string.unsupported_ascii)
                    ToastUtil.showToast(ctx, the, 1)
                }
            }
            Unit
        }
        // The shared IntRef counter alternates the launch mode. Its first value of 0 gives true
        // and then 1, its next value gives false and then 2, and so on, because the post-increment
        // is tested before it moves.
        9 -> {
            val view = p0 as View
            val counter = target as kotlin.jvm.internal.Ref.IntRef
            val act = argument as IapAnimActivity
            IapTsN1Activity.LAUNCHER.launchWithMode(act, counter.element++ % 2 == 0, false)
            Unit
        }
        // When the result is false, the file chooser starts from MainActivity. When it is true,
        // AppConfig.firstRun and shown are set instead. In both cases the fragment's rating dialog
        // is dismissed if it exists.
        10 -> {
            when (val accepted = p0 as Boolean) {
                false -> {
                    FileChooseActivity.Launcher.startWithAdLoad(
                        target as MainActivity, 6, null, 5
                    )
                }
                true -> {
                    AppConfig.firstRun = true
                    AppConfig.shown = true
                }
            }
            (argument as AllFilesFragment).ratingDialog?.dismiss()
            Unit
        }
        11 -> {
            // pendingRefresh is cleared before the null check, so even a null update result ends
            // the pending state.
            val res = p0 as AppUpdateInfo?
            (target as SettingFragment).pendingRefresh = false
            res?.let { r ->
                val act = argument as MainActivity
                try {
                    // Status 11 is InstallStatus.DOWNLOADED in Play Core, so a finished flexible
                    // download is completed at once without a network check. Every other status
                    // first needs a network connection.
                    when (r.installStatus()) {
                        11 -> act.updateManager.getAppUpdateManager(act)?.completeUpdate()
                        else -> {
                            if (!DeviceUtils.isNetworkAvailable(act)) {
                                ToastUtils.showCenteredToast(act,
                                    act.getString(R.string.common_network_error))
                            } else {
                                when (r.installStatus()) {
                                    // Statuses 1, 2 and 3 are Play Core's pending, downloading and
                                    // installing states, and each of them shows a toast instead of
                                    // starting a new flow.
                                    2, 3, 1 -> {
                                        ToastUtils.showCenteredToast(act,
                                            act.getString(R.string.cloud_relogin_required))
                                    }
                                    else -> {
                                        // updateAvailability 2 is UPDATE_AVAILABLE, and update
                                        // types 1 and 0 are immediate and flexible. The settings
                                        // coroutine starts only if the activity is not finishing
                                        // or destroyed, and any other case shows the unknown-error
                                        // toast.
                                        if (r.updateAvailability() == 2 &&
                                            (r.isUpdateTypeAllowed(1) || r.isUpdateTypeAllowed(0))) {
                                            if (!act.isFinishing && !act.isDestroyed) {
                                                AppHelper.startCoroutine(
                                                    act, null,
                                                    ShowSettingsCoroutine(r, act, null), 3
                                                )
                                            }
                                        } else {
                                            ToastUtils.showCenteredToast(act,
                                                act.getString(R.string.common_unknown_error))
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // An exception thrown anywhere in the update handling is logged here instead
                    // of being rethrown, so the callback still returns Unit.
                    app.errors.AppHelper.logException(AppHelper.decodeString("",
                        ""), ex)
                }
                Unit
            }
            Unit
        }
        else -> {
            // p0 is the raw text typed for the font size. It is passed with the popup to the style
            // view, and this branch returns whatever onTextSizeInput returns.
            val owner = target as EditTextStyleView
            val program = p0 as String
            owner.onTextSizeInput(argument as FontSizePopupCompat, program)
        }
    }
}
