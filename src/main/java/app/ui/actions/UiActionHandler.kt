/*
 * Runs one of many screen actions from a single callback type. Each instance stores a target
 * object and a kind number. invoke casts target, and for some kinds arg, to the type that kind
 * expects, then runs that screen's step. Kinds 0 to 22 each have their own case; any other kind
 * treats target as a ToolsFragment and arg as a tool id. A target or arg of the wrong type throws
 * ClassCastException at its cast.
 */
package app.ui.actions

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AllReaderOpenAdActivity
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseAutoCheckPermission
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Intent
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateEditorView
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.common.PermissionUtils
import app.core2.AppHelper
import app.debug.listeners.DebugAdapterCoroutine
import app.debug.listeners.DebugSettingsAdapter
import app.dialog.RecycleBinItemDialog
import app.dialog.StatusDialog2
import app.dialog3.PromoDialog
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.filelist.actions.ToolsFragment
import app.pdf.actions.PdfCloseInvoker
import app.pdfviewer.PdfViewerActions
import app.permissions.PermissionKeys
import app.ui.AppHelper as PurchaseHelper
import R.RecycleBinRecoverTask
import app.runner.DispatchRunnable
import app.storage2.StoragePermissions
import app.ui.dialogs.ConfirmDialog
import app.util3.StatusBarUtils
import app.util3.ToolsUsageTracker
import app.util4.CommonUtils as EventLogger
import app.widget.ToggleHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.collections.getOrNull
import io.cache.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Shared callback; kind selects which screen action runs for the given target.
class UiActionHandler(
    val target: Any?,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> { (target as BottomSheetDialog).dismiss() }
            1 -> {
                // The remove callback gets the dialog's current item before the dialog is
                // dismissed.
                val dialog = target as RecycleBinItemDialog
                dialog.listener.onItemRemove(dialog.item)
                dialog.dismiss()
            }
            2 -> {
                val statusDialog = target as StatusDialog2
                // With no listener the cancel callback is skipped, but the dialog is still
                // dismissed.
                statusDialog.listener?.onCancel()
                val dialog = statusDialog.dialog
                if (dialog is BottomSheetDialog) {
                    dialog.behavior.state
                }
                statusDialog.dismiss()
            }
            3 -> {
                val activity = target as JaldeTro2Activity
                // While the activity is busy the tap is ignored entirely: nothing is logged and no
                // tool starts.
                if (!activity.isBusy) {
                    EventLogger.logEditPdf(AppHelper.decodeString("", ""))
                    ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                    ToolsUsageTracker.trackToolsEnter(activity)
                    EventLogger.logCategoryEvent("core_funnel", AppHelper.decodeString("", ""))
                    // Tool use is recorded on every entry, while the used flag is written only
                    // while it is still unset.
                    PrefStore.getInstance(activity).recordToolUse()
                    if (!PrefStore.getInstance(activity).isToolUsed()) {
                        PrefStore.getInstance(activity).setToolUsed()
                    }
                    val proApplication = ProApplication.getInstance()
                    if (proApplication != null) {
                        val nightModeLiveData = proApplication.nightMode
                        if (nightModeLiveData != null) {
                            // postValue delivers asynchronously on the main thread, so observers
                            // receive 9 after invoke has moved on.
                            nightModeLiveData.postValue(9)
                        }
                    }
                    activity.startToolAction(PdfViewerActions(0, activity))
                }
            }
            4 -> {
                val event = arg as Int
                // Only events 1 and 3 close; for example, event 2 does nothing.
                if (event == 1 || event == 3) {
                    (target as PdfCloseInvoker).invoke()
                }
            }
            5 -> {
                val place = arg as String
                FaqActivity.Starter
                val source = target as FaqActivity
                // The logged name ends with an underscore and the place string from arg; its
                // middle part depends on fromIntentFlag.
                EventLogger.logFaq(AppHelper.decodeString("", "") + (if (source.fromIntentFlag) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")) + '_' + place)
            }
            6 -> {
                val source = target as RecycleBinActivity
                val adapter = source.adapter
                if (adapter != null) {
                    val selected = adapter.getSelectedFiles()
                    // An empty selection returns before leaving select mode and before the bin
                    // event is logged. A null adapter skips recovery but still logs.
                    if (selected.isEmpty()) return
                    source.setSelectMode(false)
                    // Recovery runs in a coroutine launched from the activity, so invoke returns
                    // before any file is restored.
                    source.launch { RecycleBinRecoverTask(source, selected, false).recoverFiles() }
                }
                EventLogger.logBin(AppHelper.decodeString("", ""))
            }
            7 -> {
                // Only true posts work, through DispatchRunnable kind 14 on the activity's
                // handler; false does nothing.
                if (arg as Boolean) {
                    val activity = target as UninstallFeedbackActivity
                    activity.handler.post(DispatchRunnable(activity, 14))
                } else {
                    UninstallFeedbackActivity.Companion
                }
            }
            8 -> {
                SelectLanActivity.Companion
                (target as SelectLanActivity).confirmSelection()
            }
            9 -> {
                WPSViewer2Activity.Companion
                val viewer = target as WPSViewer2Activity
                // The converting view is hidden only if it exists, while the storage permission
                // hint is always hidden.
                val convertingView = viewer.convertingView
                if (convertingView != null) {
                    convertingView.visibility = View.GONE
                }
                WPSViewer2Activity.showStoragePermissionHint(viewer.hintContainer, false)
            }
            10 -> {
                val isHorizontal = arg as Boolean
                val beldeRaActivity = target as BeldeRaActivity
                // Vertical orientation always hides the navigation bar; horizontal shows it only
                // on API 28, 29 and 30 and leaves it unchanged elsewhere.
                if (!isHorizontal) {
                    StatusBarUtils.hideNavigationBar(beldeRaActivity)
                } else {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt == 30 || sdkInt == 29 || sdkInt == 28) {
                        StatusBarUtils.showNavigationBar(beldeRaActivity)
                    }
                }
            }
            11 -> {
                val visible = arg as Boolean
                // The ad screen closes only when arg is true.
                if (visible) {
                    (target as AllReaderOpenAdActivity).finish()
                }
            }
            12 -> {
                // When no rotate callback is set, the rotate click is dropped.
                val view = arg as BaseTemplateItemView
                (target as TemplateEditorView).onRotateClick?.invoke(view)
            }
            13 -> {
                val count = arg as Int?
                SelectPhotosActivity.Companion
                // Any non-null count reloads the photos; its value is not read.
                if (count != null) {
                    (target as SelectPhotosActivity).reloadPhotos()
                }
            }
            14 -> {
                ImageSingleChooseActivity.Companion
                // Below API 34 this kind does nothing.
                if (Build.VERSION.SDK_INT >= 34) {
                    val activity = target as ImageSingleChooseActivity
                    activity.showSettingsHint = true
                    val permissions = StoragePermissions.getStoragePermissions()
                    if (PermissionKeys.hasPermissions(activity, permissions)) {
                        // The previous check coroutine is cancelled before its replacement is
                        // stored in activity.job.
                        val existingJob = activity.job
                        if (existingJob != null) {
                            existingJob.cancel(null)
                        }
                        // With permissions already held, the user is sent to app settings and the
                        // method returns before the permission launcher runs.
                        activity.job = AppHelper.startCoroutine(activity, null, { ImageSingleChooseAutoCheckPermission(activity) }, 3)
                        PermissionUtils.openAppSettings(activity)
                        PurchaseHelper.setAdShown(activity)
                        return
                    }
                    val launcherHolder = activity.launcherHolder
                    val array = StoragePermissions.getStoragePermissions()
                    PermissionKeys.hasPermissions(activity, array)
                    (launcherHolder.target as ActivityResultLauncher<Array<String>>).launch(array)
                    activity.awaitingPermission = true
                }
            }
            15 -> {
                val items = arg as ArrayList<TaskState>?
                ImgChoosePreviewActivity.Companion
                // A null or empty list hides the thumbnails.
                val show = items != null && !items.isEmpty()
                val activity = target as ImgChoosePreviewActivity
                activity.setThumbnailsVisible(show, !activity.isPreviewOnly)
                val size = items?.size ?: 0
                // Zero items disables the footer and dims it to alpha 0.3; one or more restores
                // full opacity and enables it.
                activity.hintView?.text = activity.getString(2131755470, size.toString())
                val footer = activity.footerView
                if (footer != null) {
                    footer.isEnabled = size > 0
                }
                val footer2 = activity.footerView
                if (footer2 != null) {
                    footer2.alpha = if (size > 0) 1.0f else 0.3f
                }
                if (items != null && items.isNotEmpty()) {
                    val thumbnailAdapter = activity.thumbnailAdapter
                    val mutableList = thumbnailAdapter.items
                    // The adapter's list is replaced wholesale, so a full notifyDataSetChanged
                    // follows.
                    mutableList.clear()
                    mutableList.addAll(items)
                    thumbnailAdapter.notifyDataSetChanged()
                    val thumbnailAdapter2 = activity.thumbnailAdapter
                    val selectedId = activity.thumbnailAdapter.selectedId
                    val thumbnails = thumbnailAdapter2.items
                    // Scrolls to the first thumbnail whose startTime equals selectedId. For
                    // startTimes 10, 20 and 30 with selectedId 20 it scrolls to index 1; with no
                    // match there is no scroll.
                    for (index in thumbnails.indices) {
                        if (thumbnails.get(index).startTime == selectedId) {
                            if (index != -1) {
                                activity.thumbnailList?.scrollToPosition(index)
                            }
                            break
                        }
                    }
                }
                // isImporting is cleared on the first update after an import, so the preview list
                // is redrawn only once.
                if (activity.isImporting) {
                    activity.isImporting = false
                    activity.previewState.notifyDataSetChanged()
                }
                val previewState = activity.previewState
                // getOrNull passes null instead of throwing when currentPage is outside the
                // preview items.
                activity.updateStateIcon(previewState.items.getOrNull(activity.currentPage))
            }
            16 -> {
                PdfConvertSuccessActivity.Companion
                // Below API 26 the method returns before logging or marking the ad.
                if (Build.VERSION.SDK_INT < 26) return
                val activity = target as PdfConvertSuccessActivity
                activity.logToolEvent(AppHelper.decodeString("", ""))
                val path = AppHelper.decodeString("", "")
                if (Build.VERSION.SDK_INT >= 26) {
                    // A failure to parse the URI or start the activity is printed, and the
                    // tracking and ad steps below still run.
                    try {
                        val uri = Uri.parse(AppHelper.decodeString("", "") + Environment.DIRECTORY_DOCUMENTS + AppHelper.decodeString("", "") + path)
                        val intent = Intent(AppHelper.decodeString("", ""))
                        intent.type = AppHelper.decodeString("", "")
                        intent.putExtra(AppHelper.decodeString("", ""), uri)
                        // The result returns to the activity tagged with request code 2425.
                        activity.startActivityForResult(intent, 2425)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Core tracking runs only when the service is non-null, but the ad is always
                // marked as shown.
                if (PurchaseHelper.service != null) {
                    ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                    ToolsUsageTracker.trackToolsEnter(activity)
                }
                PurchaseHelper.setAdShown(activity)
            }
            17 -> {
                val dialog = target as PromoDialog
                // Any ad manager is dismissed before the dialog is cancelled.
                dialog.adManager?.dismiss()
                dialog.cancel()
            }
            18 -> {
                val dialog = target as ConfirmDialog
                dialog.helper
                dialog.cancel()
            }
            19 -> {
                (target as ToggleHolder).content?.visibility = View.GONE
            }
            20 -> {
                val adapter = target as DebugSettingsAdapter
                // DebugAdapterCoroutine runs on Dispatchers.IO, started through the adapter's
                // activity.
                AppHelper.startCoroutine(adapter.activity, Dispatchers.IO, DebugAdapterCoroutine(adapter, null), 2)
            }
            21 -> {
                EventLogger.logHome(AppHelper.decodeString("", ""))
                (target as AllFilesFragment).onMenuIconClick()
            }
            22 -> {
                EventLogger.logSetting(AppHelper.decodeString("", ""))
                val title = AppHelper.decodeString("", "")
                val link = AppHelper.decodeString("", "")
                // target must be a FragmentActivity to open the policy screen.
                AppHelper.openPolicyActivity(target as FragmentActivity, title, link)
            }
            else -> {
                // A null id is ignored. Only ids 1 and 6 to 12 have refresh calls, so an id such
                // as 2 does nothing.
                val id = arg as Int?
                if (id != null) {
                    val toolsFragment = target as ToolsFragment
                    when (id) {
                        1 -> toolsFragment.refreshToolState1()
                        6 -> toolsFragment.refreshToolState6()
                        7 -> toolsFragment.refreshToolState7()
                        8 -> toolsFragment.refreshToolState8()
                        9 -> toolsFragment.refreshToolState9()
                        10 -> toolsFragment.refreshToolState10()
                        11 -> toolsFragment.refreshToolState11()
                        12 -> toolsFragment.refreshToolState12()
                    }
                }
            }
        }
    }

    /**
     * Builds the kind 21 handler for the menu icon; the activity argument is not used.
     */
    constructor(fragment: AllFilesFragment, activity: FragmentActivity) : this(fragment, 21)
}
