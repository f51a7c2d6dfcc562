/*
 * Turns one click into the action chosen by the numeric kind: each branch casts target to the one
 * type that kind serves, then dismisses a dialog, finishes or backs out of an activity, or runs a
 * longer flow. The longer flows are widget pinning, file batches, saving a PDF, theme changes,
 * recycle-bin selection and the uninstall screen. Several branches set a field on the dialog
 * before dismissing it, because the matching DismissHandler branch reads that field. State is
 * shared through the AppConfig, SettingsStore and AdManager singletons and through fields on the
 * host objects.
 */
package app.dialog

import app.core2.AppHelper
import ads2.AdManager
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.UninstallRetainActivity
import all.documentreader.filereader.office.viewer.wps.guide.PreviewEditGuideLayout
import all.documentreader.filereader.office.viewer.wps.notsupport.NotSupportFile2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.ShowEditEnterGuideLayout
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import app.actions.ActivityAction
import app.util4.CommonUtils as Analytics
import app.filedata.AppConfig
import app.filedata.NotificationTracker
import app.util3.TimeUtils
import app.ui.dialogs.MessageDialog
import util.AppExecutors
import app.common.DialogHelper
import logging.Logger2
import app.pages.decor.SettingsPopup
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity as JaldeTroState
import app.jaldetro.GuideDialog
import app.pdf.actions.JaldeTroTask
import app.jaldetro.PopupItemAction
import app.filelist.actions.SettingFragment
import app.storage5.StorageAccessActivity
import app.storage.StoragePermissions
import app.settings2.SettingsStore
import app.util3.PermissionHelper
import app.widget.WidgetHelper
import app.widget.WidgetType
import java.io.File

/**
 * The pair (target, kind) must match a branch below: a target of another type throws
 * ClassCastException at the cast. Any kind above 28 is treated as UninstallRetainActivity.
 */
class ClickHandler(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val host = target as OnboardingDialog
                // Set before dismiss() at the end, so DismissHandler kind 0 sees a button
                // dismissal: it writes a false flag and leaves the activity's onboardingDialog in
                // place.
                host.dismissPending = true
                val event = AppHelper.decodeString("", "")
                val askAgain = !host.suppressTracking
                // A missing adapter counts as page 0.
                val position = host.pagerAdapter?.pendingPosition ?: 0
                WidgetHelper.reportWidgetEvent(position, event, askAgain)
                val listener = host.listener
                if (listener != null) {
                    val selected = host.pagerAdapter?.pendingPosition ?: 0
                    val controller = listener
                    val activity = controller.getPopActivity()
                    // Page index to widget type. For example, page 2 gives THIRD, and any index
                    // outside 0..3, such as 7, falls back to FIRST.
                    val type = when (selected) {
                        0 -> WidgetType.FIRST
                        1 -> WidgetType.SECOND
                        2 -> WidgetType.THIRD
                        3 -> WidgetType.FOURTH
                        else -> WidgetType.FIRST
                    }
                    // Stored before the permission check, so a later request made through the
                    // shortcut dialog can find the pending type. The granted path reads it back
                    // just below.
                    AppConfig.requestQueue = type
                    AppConfig.cachedPremium = askAgain
                    if (PermissionHelper.isGranted(activity)) {
                        val pending = AppConfig.requestQueue
                        if (pending != null) {
                            // The success event is logged only when the pin request returns true.
                            if (WidgetHelper.requestPinWidget(activity, pending)) {
                                WidgetHelper.reportWidgetAction(AppHelper.decodeString("", ""))
                            }
                        }
                    } else {
                        // Without the permission, no pin is attempted here and the shortcut dialog
                        // is shown instead.
                        controller.showShortcutDialog(false)
                    }
                }
                // Runs even when there is no listener.
                host.dismiss()
            }
            1 -> {
                val host = target as ProgressDialog
                // A status of -1 only starts the timer and animation, with no file checks or
                // callback.
                if (host.statusCode != -1) {
                    var sdCardPath: String? = null
                    val activity = host.hostActivity as? StorageAccessActivity
                    if (activity != null) {
                        // SD card access is only checked below API 30
                        if (Build.VERSION.SDK_INT < 30) {
                            // The tree URI string is used as the root that each file path is
                            // tested against.
                            val root = activity.storageHelper.treeUriString
                            val files = host.files
                            if (files != null) {
                                for (file in files) {
                                    // The first file inside the root wins, but only when that root
                                    // is not external storage and no tree URI is persisted yet.
                                    if (StoragePermissions.isPathInside(file.path, root)) {
                                        if (!StoragePermissions.isExternalStoragePath(root) &&
                                            !activity.storageHelper.hasPersistedTreeUri()
                                        ) {
                                            sdCardPath = file.path
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Such a file is passed to the cleanup dialog's listener with false. This
                    // dialog is not dismissed here.
                    if (sdCardPath != null) {
                        val callback = host.callback
                        if (callback != null) {
                            AppHelper.decodeString("", "")
                            AppHelper.decodeString("", "")
                            (callback.target as CleanupDialog).listener
                                ?.onDialogDismissed(host, false, sdCardPath)
                        }
                    } else {
                        val list = host.files
                        // Large selections run with a progress view instead of returning at once
                        if (list != null && (list.size > 50 || list.sumOf { it.size } > 209715200L)) {
                            // A large batch stays on screen: the start time is recorded, outside
                            // touches no longer close the dialog, and the method returns before
                            // dispatching or dismissing. For example, 40 files of 10,000,000 bytes
                            // each sum to 400,000,000, which is above 209715200, so this path runs
                            // although the count is under 50.
                            host.startTime = System.currentTimeMillis()
                            host.startAnimation()
                            host.setCanceledOnTouchOutside(false)
                            host.finishLoading()
                            return
                        }
                        // A null file list is dispatched as an empty list.
                        host.callback?.dispatchEvent(host, true, host.files ?: emptyList())
                        host.dismiss()
                    }
                } else {
                    host.startTime = System.currentTimeMillis()
                    host.startAnimation()
                }
            }
            2 -> {
                val host = target as FileActionDialog
                val action = host.action
                val file = host.file
                // Action 14 logs the file type's label. Every other action logs its detail name,
                // and only when that name is non-empty.
                if (action == 14) {
                    Analytics.logFileMore(AppHelper.decodeString("", "") + NotificationTracker.getLabel(file.fileType))
                } else {
                    val name = NotificationTracker.getDetail(action)
                    if (name.isNotEmpty()) {
                        Analytics.logFileMore(AppHelper.decodeString("", "") + name)
                    }
                }
                // The listener runs before dismissal, so it can still read the dialog's state.
                host.listener.onAction(file)
                host.dismiss()
            }
            3 -> { target as SoftInputDialog; target.dismiss() }
            4 -> { target as DialogPlaceholder; target.inputView?.setText("") }
            // onClose is called before dismiss, and only when a callback is set.
            5 -> { target as ProgressBottomSheet; target.callback?.onClose(); target.dismiss() }
            6 -> { target as PromptDialog; target.dismiss() }
            7 -> {
                target as PdfMenuDialog
                val listener = target.callback
                // With no callback the save flow is skipped, but the menu is still dismissed at
                // the end.
                if (listener != null) {
                    val act = target.menuActivity as JaldeTro2Activity
                    // The space helper is created lazily and then kept on the activity.
                    if (act.storageSpace == null) {
                        act.storageSpace = DialogHelper()
                    }
                    val available = act.storageSpace!!.availableBytes()
                    val file = File(act.filePath)
                    // A missing file skips the space check and goes straight on to saving.
                    if (file.exists()) {
                        // The file needs 10% headroom. A 1,000,000-byte file needs 1,100,000 bytes
                        // free, so 1,050,000 available stops the save. toLong() drops any
                        // fraction.
                        val fileSize = (file.length() * 1.1).toLong()
                        Logger2.log(AppHelper.decodeString("", "") + TimeUtils.formatFileSize(act, available) +
                                AppHelper.decodeString("", "") + TimeUtils.formatFileSize(act, fileSize))
                        // When there is too little space, a toast is shown and the method returns
                        // before any progress dialog or task exists.
                        if (available < fileSize) {
                            val msg = act.getString(2131755081)
                            act.showToast(msg, 2131166264)
                            target.dismiss()
                            return
                        }
                    }
                    // The progress dialog is built once and reused on later saves.
                    if (act.progressDialog == null) {
                        val dialog = ProgressDialog(act)
                        dialog.setUpContent()
                        act.progressDialog = dialog
                        if (dialog.messageView != null && dialog.context != null) {
                            dialog.messageView?.setText(dialog.context.getString(2131755505))
                        }
                    }
                    val shown = act.progressDialog
                    // show() is called only when the dialog is not already showing.
                    if (shown != null && !shown.isShowing) {
                        act.progressDialog?.show()
                    }
                    (act as JaldeTroState).isSaving = true
                    // isSaving is set before the task is queued, so it is already true while the
                    // background save runs.
                    AppExecutors.getInstance(act.applicationContext).executor.execute(JaldeTroTask(act, 0))
                }
                target.dismiss()
            }
            8 -> {
                val host = target as AnimatedActionDialog
                // The pending timer is cancelled first so it cannot fire after this click.
                host.timer?.cancel()
                if (host.animateOnClick) {
                    host.contentView?.visibility = View.GONE
                    host.closeButton?.visibility = View.GONE
                    // The icon and message become INVISIBLE and keep their space, while the
                    // content and close button are GONE.
                    host.iconView?.visibility = View.INVISIBLE
                    host.messageView?.visibility = View.INVISIBLE
                    host.animationView?.visibility = View.VISIBLE
                    host.animationView?.h()
                }
                // Both buttons are disabled on every click, with or without the animation, so
                // further taps on them do nothing.
                host.confirmButton?.isEnabled = false
                host.closeButton?.isEnabled = false
            }
            9 -> {
                val host = target as ThemeDialog
                // A null adapter skips the update, and the dialog is still dismissed.
                host.adapter?.let { it.items[it.selectedIndex].value }?.let { theme ->
                    if (theme != SettingsStore.getInstance(host.context).getStoredValue()) {
                        val name = when (theme) {
                            0 -> AppHelper.decodeString("", "")
                            1 -> AppHelper.decodeString("", "")
                            2 -> AppHelper.decodeString("", "")
                            else -> AppHelper.decodeString("", "")
                        }
                        Analytics.logSetting(AppHelper.decodeString("", "") + name)
                        // The value is saved, applied at once, and then the settings label is
                        // updated to match.
                        SettingsStore.getInstance(host.context).run { setStoredValue(theme); applyStoredValue(theme) }
                        val callback = host.callback
                        if (callback != null) {
                            (callback.owner as SettingFragment).updateThemeLabel(theme)
                        }
                    }
                }
                host.dismiss()
            }
            // Sets descending order and then refreshes the sort controls to show it.
            10 -> { target as SortDialog; target.sortOrder = "des"; target.updateSortUi() }
            11 -> { target as MessageDialog; target.dismiss() }
            12 -> { target as CloseDialog; target.dismiss() }
            13 -> { target as PreviewEditGuideLayout; target.dismissGuide() }
            14 -> { target as SearchFragment; target.activity?.finish() }
            15 -> { target as NotSupportFile2Activity; target.finish() }
            16 -> { target as JaldeTro2Activity; target.exitEditMode(); target.closeEditPanel() }
            17 -> { target as ShowEditEnterGuideLayout; target.dismiss(); target.onBackPressed?.invoke() }
            18 -> {
                Analytics.logEditPdf(AppHelper.decodeString("", ""))
                target as GuideDialog
                // confirmed is set before onConfirm, so the listener and any dismiss handling see
                // it as true.
                target.confirmed = true
                target.listener.onConfirm()
                target.dismiss()
            }
            19 -> { target as All2FeedbackActivity; target.onBackPressed() }
            20 -> { target as All2RateFeedbackActivity; target.toggleRating(2) }
            21 -> { target as DirectoriesActivity; target.finish() }
            22 -> { target as FileChooseActivity; target.onBackPressed() }
            23 -> { target as FileListActivity; target.onBackPressed() }
            24 -> {
                target as RecycleBinActivity
                val adapter = target.adapter
                // In selection mode the button toggles all items. Outside it, the button enters
                // selection mode.
                if (adapter != null && adapter.selectionMode) {
                    // Select all unless everything is already selected, then clear
                    if (adapter.items.any { !it.isChecked }) {
                        target.adapter?.let { current ->
                            current.items.forEach { it.isChecked = true }
                            current.refresh()
                        }
                    } else {
                        target.adapter?.let { current ->
                            current.items.forEach { it.isChecked = false }
                            current.refresh()
                        }
                    }
                    target.refreshSelectionState()
                } else {
                    // Entering selection mode is logged, with an extra banner event when the
                    // banner was shown.
                    target.setSelectMode(true)
                    Analytics.logBin(AppHelper.decodeString("", ""))
                    if (target.bannerShown) Analytics.logEvent("adapter_banner", AppHelper.decodeString("", ""))
                }
            }
            25 -> { target as SelectRecentAndBookmarkFileActivity; target.finish() }
            26 -> { target as SplashActivity; target.onAdFinished() }
            27 -> {
                target as TemplateEditorActivity
                // The popup is created on first use, with its item action wired to this activity.
                if (target.settingsPopup == null) {
                    target.settingsPopup = SettingsPopup(target).apply { onItemClick = PopupItemAction(2, target, this) }
                }
                // The popup is anchored at the clicked view, so view must not be null here.
                target.settingsPopup!!.show(view!!, target.popupItems, ActivityAction(target, 7))
            }
            28 -> {
                target as UninstallFeedbackActivity
                val reasons = target.adapter
                // With no adapter, Kotlin string concatenation appends the text "null" as the
                // reason.
                Analytics.logEvent(
                    "uninstall",
                    AppHelper.decodeString("", "") +
                            (if (reasons != null) reasons.items[reasons.selectedPosition].value else null)
                )
                // The next ad is suppressed before leaving for the external screen.
                AdManager.getInstance(target).suppressNextAd = true
                val intent = Intent(AppHelper.decodeString("", ""))
                intent.data = Uri.fromParts(AppHelper.decodeString("", ""), target.packageName, null)
                // The intent is started only when some activity resolves it, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(target.packageManager) != null) target.startActivity(intent)
            }
            else -> { target as UninstallRetainActivity; target.onKeepClick() }
        }
    }
}
