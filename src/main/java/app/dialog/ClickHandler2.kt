/*
 * Handles every click for a set of screens and dialogs through one listener class, dispatching on
 * an integer action code. Each instance pairs a target object with a fixed code, and `onClick`
 * casts the target to the type that code expects before acting on it. The branches cover image
 * selection, opening search, permission and update dialogs, PDF page-mode switching, and file
 * sharing. Most branches only dismiss or finish the target, or start another screen. Shared state
 * is read or written through `ConvertRepository`, `PrefStore` and the static `ReaderView` flags,
 * so some clicks affect screens other than the target.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.pages.StorageActivity
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.UninstallRetainActivity
import all.documentreader.filereader.office.viewer.permisson.OpenShortcutExplainTransparentActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.guide.GuideHelper
import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.util4.CommonUtils as EventLogger
import app.callbacks.CallbackRunnable
import io.cache.ConvertRepository
import io.cache.TaskState
import app.core2.AppHelper
import com.google.android.play.core.appupdate.AppUpdateOptions
import app.dispatch2.ActivityActionTask
import app.dialog3.FeedbackDialog
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import app.preview.SingleGalleryAdapter
import app.install.UpdateManager
import app.permission.PermissionRequestDialog
import app.permission.PermissionDialogBase
import app.runner.DispatchRunnable
import app.tasks2.DelayedPostRunnable
import app.pdf.actions.EditTextDialog
import app.documents.process.shareMultipleFiles
import app.tasks.ActionRunnable
import app.ui.AppHelper as UiHelper
import app.util3.StatusBarUtils
import app.pages.decor.ToastUtils

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.view.View


import java.util.ArrayList

import lib.pdfeditor.ReaderView

/**
 * Both fields are set once at construction. Each branch casts `target` with `as`, so pairing an
 * action code with the wrong target type throws ClassCastException only when the view is clicked.
 * Codes 23 and 24, and any code outside 0..28, fall to the else branch, which expects a
 * FeedbackDialog.
 */
class ClickHandler2(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(view: View) {
        // Exactly one branch runs per click. No branch is shared between action codes.
        when (action) {
            28 -> {
                // Reaches the hosting activity through the adapter's listener, because the adapter
                // itself is not an Activity and cannot start one.
                val listener = (target as SingleGalleryAdapter).listener
                TakePhotoActivity.start(listener.activity, 3, 99)
            }

            27 -> {
                (target as ImgToPDFConvertActivity).onBackPressed()
            }

            26 -> {
                // The report call runs before any state changes, so it is recorded whether the
                // click selects or deselects.
                UiHelper.reportItem("img", AppHelper.decodeString("", ""))
                val activity = target as ImgToPDFChooseActivity
                activity.getChooseViewModel()
                // true when no selectable file is left unselected
                val allSelected = ConvertRepository.currentFolder.value?.children?.firstOrNull {
                    !it.selected && !it.isExpired()
                } == null
                // Sets the icon from the state before this click, and the block below then inverts
                // that state. The icon and the actual selection therefore end up opposite for one
                // frame until observers redraw.
                if (allSelected) {
                    activity.chooseFile?.setImageResource(2131166803)
                } else {
                    activity.chooseFile?.setImageResource(2131166804)
                }
                activity.getChooseViewModel()
                // Taken before any child is changed, so it holds only the selections that existed
                // before this click.
                val values = ConvertRepository.getSelectedFiles()
                if (!allSelected) {
                    // New indices continue after the existing ones because `++index`
                    // pre-increments. For example, with 2 files already selected and 3 unselected,
                    // the new ones get indices 3, 4 and 5.
                    var index = values.size
                    ConvertRepository.currentFolder.value?.children?.forEach {
                        if (it.selected || it.isExpired()) {
                            // Returning from the lambda skips only this child, acting like
                            // `continue`. Already-selected children keep their index, and expired
                            // children are never selected.
                            return@forEach
                        }
                        it.selected = true
                        it.index = ++index
                        values.add(it)
                    }
                    // A direct `value` assignment publishes on the calling thread. The deselect
                    // branch below uses `postValue` instead, which delivers on the main thread
                    // later.
                    ConvertRepository.selectedImages.value = values
                } else {
                    // Clears the selection of every child in the current folder only. Entries in
                    // `values` that belong elsewhere stay selected.
                    ConvertRepository.currentFolder.value?.children?.forEach {
                        it.setSelected(false)
                    }
                    // Rebuilds the list from the selections that survive the clear and renumbers
                    // them from 1. `size` here is the new list's own size. For example, if only
                    // two survivors remain, they get indices 1 and 2 in their original order.
                    ConvertRepository.selectedImages.postValue(ArrayList<TaskState>().apply {
                        values.forEach {
                            if (it.selected) {
                                it.index = size + 1
                                add(it)
                            }
                        }
                    })
                }
            }

            25 -> {
                val activity = target as ImgSelectPreviewActivity
                activity.onBackPressed()
            }

            22 -> {
                val dialog = target as PermissionDialogBase
                dialog.dismiss()
            }

            21 -> {
                // The logging flag is turned on before the event is sent.
                EventLogger.loggingEnabled = true
                EventLogger.logEvent("permission10_1", AppHelper.decodeString("", ""))
                val dialog = target as PermissionRequestDialog
                // The dialog's action runs first. `dismissedFlag` is then set, so it is already
                // true by the time `dismiss()` runs.
                dialog.action.onAction()
                dialog.dismissedFlag = true
                dialog.dismiss()
            }

            20 -> {
                (target as OpenShortcutExplainTransparentActivity).finish()
            }

            19 -> {
                val activity = target as WPSViewer2Activity
                // Makes repeated clicks a no-op while search is already open, so the input is not
                // cleared a second time.
                if (activity.inSearchMode) {
                    return
                }
                // Outside the funnel phase, the preference is marked and the hint view is hidden.
                if (!PrefStore.get(activity).isFunnelPhase()) {
                    PrefStore.get(activity).markEnabled()
                    activity.funnelHintView?.visibility = View.GONE
                }
                // Search mode hides both tool bars and shows the result container. It also clears
                // and focuses the input and opens the keyboard for it.
                activity.inSearchMode = true
                activity.toolbarContent?.visibility = View.GONE
                activity.bottomToolBar?.visibility = View.GONE
                val helper = activity.searchHelper
                if (helper != null) {
                    helper.resultContainer?.visibility = View.VISIBLE
                    val input = helper.searchInput
                    if (input != null) {
                        input.setText("")
                        input.requestFocus()
                        helper.activity.showKeyboard(input)
                    }
                    // The navigation bar is shown only in landscape, and only on API levels P, Q
                    // and R. Any other orientation or version leaves it unchanged.
                    if (helper.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        (Build.VERSION.SDK_INT == Build.VERSION_CODES.R || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
                    ) {
                        StatusBarUtils.showNavigationBar(helper.activity)
                    }
                }
                // Logs the viewer event with the file category's label placed between two decoded
                // parts.
                EventLogger.logViewerEvent(
                    AppHelper.decodeString("", "") +
                        NotificationTracker.getLabel(activity.fileCategory) +
                        AppHelper.decodeString("", "")
                )
            }

            18 -> {
                // The event is logged before the feedback screen starts. The retain activity stays
                // open underneath, because it is not finished here.
                EventLogger.logEvent("uninstall", AppHelper.decodeString("", ""))
                (target as UninstallRetainActivity).startActivity(
                    Intent(target, UninstallFeedbackActivity::class.java)
                )
            }

            17 -> {
                val activity = target as TemplateFeedbackActivity
                activity.onBackPressed()
            }

            16 -> {
                // Starts the file search using the storage screen as the context.
                FileSearchActivity.start(target as StorageActivity)
            }

            15 -> {
                val activity = target as SelectRecentAndBookmarkFileActivity
                // Does nothing when the adapter is missing or no file is selected, so the share
                // sheet never opens empty.
                val adapter = activity.adapter
                if (adapter != null) {
                    val files = adapter.getSelectedFiles()
                    if (files.size > 0) {
                        // The subject is a formatted string resource. Another string resource and
                        // a decoded value are passed in as its arguments.
                        val subject = activity.getString(
                            2131755123,
                            activity.getString(2131755083),
                            AppHelper.decodeString("", "")
                        )
                        // The share itself runs inside the coroutine that `startCoroutine`
                        // launches, not inline in this click handler.
                        AppHelper.startCoroutine(activity, null, { shareMultipleFiles(activity, files, subject) }, 3)
                    }
                }
            }

            14 -> {
                val fileList = target as FileListActivity
                // Selects nothing (null) before selection mode is turned on, so the screen enters
                // selection mode with an empty pick.
                fileList.adapter?.selectSingleFile(null, true)
                fileList.setSelectionMode(true)
                // The banner event is logged only if the adapter banner was shown.
                if (fileList.adapterBannerShown) {
                    EventLogger.logEvent("adapter_banner", AppHelper.decodeString("", ""))
                }
            }

            13 -> {
                val activity = target as FileChooseActivity
                // The text is cleared before `filterFileList` runs, so the list is refiltered
                // against an empty query. The callback runs 300 ms later on the input's view.
                activity.searchInput?.setText("")
                activity.filterFileList()
                activity.searchInput?.postDelayed(CallbackRunnable(activity, 1), 300)
            }

            12 -> {
                (target as All2RateFeedbackActivity).toggleRating(4)
            }

            11 -> {
                val activity = target as AddedFileListActivity
                val listType = activity.listType
                val key = NotificationTracker.getDetail(23)
                // The event is logged only when the tracker has a non-empty detail for key 23.
                if (key.isNotEmpty()) {
                    EventLogger.logEvent("choose", AppHelper.decodeString("", "") + key)
                }
                val adapter = activity.adapter
                // Works as one button that selects all or deselects all. A null adapter falls to
                // the else path, where the safe call does nothing. Selection mode is turned on in
                // every case.
                if (adapter != null && adapter.areAllSelected()) {
                    activity.adapter?.deselectAll()
                } else {
                    activity.adapter?.toggleSelectAll()
                }
                activity.setSelectionMode(true, true)
            }

            10 -> {
                EventLogger.logEvent("search", AppHelper.decodeString("", ""))
                val dialog = target as EditTextDialog
                val editText = dialog.inputField
                // Clears the input first, then posts the follow-up action 300 ms later on the same
                // field.
                if (editText != null) {
                    editText.setText("")
                }
                val editText2 = dialog.inputField
                if (editText2 != null) {
                    editText2.postDelayed(runnables.DelayedViewAction(1, editText2, dialog.activity32), 300)
                }
            }

            9 -> {
                val viewer = target as JaldeTro2Activity
                val pageView = viewer.pdfViewWrapper?.pageView
                if (pageView != null) {
                    // Resets the page view before the mode changes, in both directions.
                    pageView.resetState()
                }
                // Toggles between two scroll modes. Only 0 switches to mode 1, and any other
                // stored value switches back to 0. The new mode is saved through `setSerial` on
                // both paths.
                if (viewer.scrollMode == 0) {
                    viewer.setBarsVisible(true)
                    viewer.setNavVisible(true)
                    viewer.setToolbarVisible(false)
                    // The guide is shown only when entering mode 1, not when leaving it.
                    GuideHelper.showActivityGuide(
                        viewer,
                        viewer.guideLayoutId,
                        ActivityActionTask(2, viewer)
                    )
                    // These flags are set on the `ReaderView` class, not on one instance, so the
                    // change reaches every reader that reads them.
                    ReaderView.pageMode = true
                    ReaderView.continuousScroll = false
                    ReaderView.flingEnabled = false
                    val wrapper = viewer.pdfViewWrapper
                    if (wrapper != null) {
                        wrapper.setSlideForceHide(true)
                    }
                    val wrapper2 = viewer.pdfViewWrapper
                    if (wrapper2 != null) {
                        wrapper2.setScrollHandleVisible(false)
                    }
                    viewer.scrollMode = 1
                    PrefStore.get(viewer).setSerial(viewer.scrollMode)
                } else {
                    viewer.setBarsVisible(false)
                    viewer.setNavVisible(false)
                    viewer.setToolbarVisible(true)
                    ReaderView.pageMode = false
                    ReaderView.continuousScroll = true
                    ReaderView.flingEnabled = true
                    val wrapper3 = viewer.pdfViewWrapper
                    if (wrapper3 != null) {
                        wrapper3.setSlideForceHide(false)
                    }
                    val wrapper4 = viewer.pdfViewWrapper
                    if (wrapper4 != null) {
                        wrapper4.updateScrollHandleVisibility()
                    }
                    viewer.scrollMode = 0
                    PrefStore.get(viewer).setSerial(viewer.scrollMode)
                }
                // Runs after either branch, so the handle alignment always matches the new mode.
                val wrapper5 = viewer.pdfViewWrapper
                if (wrapper5 != null) {
                    val handle = wrapper5.scrollHandle
                    if (handle != null) {
                        handle.updateAlignment()
                    }
                }
                val wrapper6 = viewer.pdfViewWrapper
                if (wrapper6 != null) {
                    val readerView = wrapper6.readerView
                    if (readerView != null) {
                        // The layout refresh is requested first. The dispatch action is posted so
                        // it runs on a later turn of the view's message queue, after this click
                        // has finished.
                        readerView.refreshLayout()
                        readerView.post(DispatchRunnable(wrapper6, 7))
                    }
                }
            }

            8 -> {
                val fragment = target as SearchFragment
                val searchEdit = fragment.searchInput
                if (searchEdit != null) {
                    // Clears the text, then syncs the fragment's query with the now-empty input.
                    // Focus work is posted 300 ms later.
                    searchEdit.setText("")
                }
                fragment.syncQueryText()
                fragment.searchInput?.postDelayed(DelayedPostRunnable(fragment, 6), 300)
            }

            7 -> {
                (target as PreviewFloatGuideLayout2).dismiss()
            }

            6 -> {
                val dialog = target as UpdateDialog
                val parentActivity = dialog.activity
                if (parentActivity is MainActivity) {
                    // Marks the main activity for a deferred restore before any update action
                    // starts.
                    parentActivity.deferredRestore = true
                }
                val updateInfo = dialog.updateInfo
                val tag = UpdateDialog.TYPE_NORMAL
                // If the update info or the manager is null, no update step runs, but the event is
                // still logged and the dialog still dismissed.
                if (updateInfo != null) {
                    val manager = dialog.extraInfo
                    if (manager != null) {
                        // A finished download is completed right away. When `installStatus()`
                        // returns 2, only a toast is shown. An available update starts a flow
                        // instead. These checks run in that order.
                        if (UpdateManager.isUpdateDownloaded(updateInfo)) {
                            dialog.pending = true
                            val client = manager.updateClient
                            if (client != null) {
                                client.completeUpdate()
                            }
                        } else if (updateInfo.installStatus() == 2) {
                            val host = dialog.activity
                            ToastUtils.showIconToast(
                                host,
                                host.getString(2131756109),
                                null
                            )
                        } else if (UpdateManager.isUpdateAvailable(updateInfo)) {
                            dialog.pending = true
                            // The normal dialog uses update type 0 and records availability in
                            // `flexibleRequested`. Any other dialog uses type 1 and stores the
                            // result of `startUpdateFlow` in `immediateRequested`.
                            if (dialog.currentType == tag) {
                                AppHelper.decodeString("", "")
                                val client = manager.updateClient
                                if (client != null) {
                                    val launcher = manager.launcher
                                    if (launcher != null) {
                                        client.startUpdateFlow(updateInfo, launcher, AppUpdateOptions.newBuilder(0).build())
                                        manager.flexibleRequested = UpdateManager.isUpdateAvailable(updateInfo)
                                    }
                                }
                            } else {
                                AppHelper.decodeString("", "")
                                val client = manager.updateClient
                                if (client != null) {
                                    val launcher = manager.launcher
                                    if (launcher != null) {
                                        manager.immediateRequested =
                                            client.startUpdateFlow(updateInfo, launcher, AppUpdateOptions.newBuilder(1).build())
                                    }
                                }
                            }
                        }
                    }
                }
                // The same string is built twice: once for the log event and once for the saved
                // info. Both contain the variant, a language choice and the item id.
                if (dialog.currentType == tag) {
                    val message = StringBuilder().append(AppHelper.decodeString("", ""))
                        .append(dialog.variant).append('_')
                        .append(if (dialog.isEnglish) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))
                        .append('_').append(dialog.itemId).toString()
                    EventLogger.logEvent("update_normal", message)
                    PrefStore.get(dialog.context).setInfo(
                        StringBuilder().append(AppHelper.decodeString("", ""))
                            .append(dialog.variant).append('_')
                            .append(if (dialog.isEnglish) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))
                            .append('_').append(dialog.itemId).toString()
                    )
                } else {
                    // Non-normal dialogs log and store only a prefix followed by the item id.
                    val message = AppHelper.decodeString("", "") + dialog.itemId
                    EventLogger.logEvent("update_major", message)
                    PrefStore.get(dialog.context).setInfo(
                        AppHelper.decodeString("", "") + dialog.itemId
                    )
                }
                // Dismissal happens on every path, including when no update was started.
                dialog.dismiss()
            }

            5 -> {
                val dialog = target as AnimatedDialog
                // `ready` is set before the callback check, so it becomes true even when there is
                // no callback.
                dialog.ready = true
                val listener = dialog.callback
                if (listener != null) {
                    EventLogger.logHome(AppHelper.decodeString("", ""))
                    EventLogger.logTemplate(AppHelper.decodeString("", ""))
                    val mainHelper = listener.getHelper()
                    val opened = PrefStore.get(mainHelper.getPopActivity()).isInstalledApp()
                    val activity = mainHelper.getPopActivity()
                    // The first-use steps run only when `isInstalledApp()` is false. The template
                    // hint flag is written at most once, and the app's `nightMode` receives 11.
                    if (!opened) {
                        PrefStore.get(activity).markTemplateClicked()
                        if (!PrefStore.get(activity).isTemplateHintShown()) {
                            PrefStore.get(activity).setTemplateHintShown()
                        }
                        val application = ProApplication.getInstance()
                        if (application != null) {
                            val appMode = application.nightMode
                            if (appMode != null) {
                                appMode.postValue(11)
                            }
                        }
                    }
                    // The template list opens whether or not the first-use steps ran.
                    TemplateListActivity.start(false, activity)
                }
                dialog.dismiss()
            }

            4 -> {
                val dialog = target as BottomSheetDialog
                // A missing listener skips the save, but the dialog is still dismissed.
                dialog.listener?.onSaveClick()
                dialog.dismiss()
            }

            3 -> {
                (target as Dialog3).dismiss()
            }

            2 -> {
                (target as Dialog2).dismiss()
            }

            1 -> {
                val holder = target as SearchHolder
                // Only clears the text. Nothing is refiltered here.
                val edit = holder.textView
                if (edit != null) {
                    edit.setText("")
                }
            }

            0 -> {
                val toggle = target as ToggleItem
                // The flag is flipped before `onToggle`, so the callback sees the new value.
                toggle.flag = !toggle.flag
                toggle.onToggle()
            }

            else -> {
                // Reloads the close button before the dialog is dismissed.
                val dialog = target as FeedbackDialog
                dialog.closeButton?.reload()
                dialog.dismiss()
            }
        }
    }
}
