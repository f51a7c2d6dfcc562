/*
 * OneArgAction is a single-argument callback whose behaviour is chosen by `kind`. The two captured
 * values `first` and `second` are cast to whatever that branch needs, and `p1` carries the
 * caller's result: a Boolean, an Int, or nothing used at all. Every branch returns Unit. If the
 * captured objects do not match the types a kind expects, the cast throws at invoke time rather
 * than at construction. Kinds 0 and 3 share one pattern: update the UI on success, show a result
 * toast either way, and clear `StorageHelper.dirsChecked`.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.net.Uri
import android.view.View
import R.ChooserAction
import app.dispatch2.ActionDispatcher
import app.dispatch2.ActivityAction
import viewhelper.ConvertViewHelper as InquiryPanel
import app.filedata.AppConfig
import app.filelist.actions.AllFilesFragment
import app.filelist.actions.ToolsFragment
import app.files.FileItem
import app.menu.Measure
import app.menu.TagInfo
import app.pages.decor.ToastUtils
import app.pdf.actions.IconListAdapter
import app.pdf.actions.ListItem
import app.pdf.actions.PdfAnnotationInvoker
import app.common.PrefsHelper
import app.dialog3.AdjustDialog
import app.stats.CollectionUtils
import app.storage2.ToastUtil
import app.storage3.StorageHelper
import app.ui.AppHelper
import app.ui4.PreferenceCache
import app.util3.DeviceUtils
import adapter.FileListAdapter3
import adapter.ItemListAdapter
import adapter.LanguageAdapter
import adapter.SelectableListAdapter
import adapter.SortMenuAdapter
import io.cache.TaskState
import lib.pdfeditor.ZjPDFCore

// Runs one of several bundled single-argument callbacks, chosen by kind.
class OneArgAction(
    val kind: Int,
    val first: Any?,
    val second: Any?) : (Any?) -> Any {

    /**
     * Kinds 0, 3, 11 and the default branch read `p1` as a non-null Boolean, and kind 2 reads it
     * as an Int, so a null or mistyped argument throws in those branches. The other kinds ignore
     * `p1`.
     */
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val success: Boolean = p1 as Boolean
                val viewer: BaseViewer2Activity = first as BaseViewer2Activity
                val fileItem: FileItem = second as FileItem
                // On success every place that holds the current file is switched to the new item
                // before `onPageReady` runs: the label, the Uri, the path and the intent extra.
                // The extra keeps the new path with the intent if the activity is recreated.
                if (success) {
                    viewer.fileNameTv?.text = fileItem.name
                    viewer.fileUri = Uri.parse(fileItem.path)
                    viewer.filePath = fileItem.path
                    viewer.intent.putExtra(BaseViewer2Activity.EXTRA_FILE_PATH, fileItem.path)
                    viewer.onPageReady()
                }
                // The toast and the reset of `dirsChecked` run for both outcomes, not only on
                // success.
                ToastUtils.showResultToast(viewer, success, true)
                StorageHelper.dirsChecked = false
                return Unit
            }
            1 -> {
                ((first as IconListAdapter).clickListener)?.invoke(second as ListItem)
                return Unit
            }
            2 -> {
                // Only codes 1 and 3 run the annotation invoker and reset the text manager. For
                // example, `p1 = 2` does nothing and returns.
                if (p1 as Int == 1 || p1 == 3) {
                    (first as PdfAnnotationInvoker).invoke()
                    val pdfCore: ZjPDFCore? = (second as JaldeTro2Activity).pdfCore
                    pdfCore?.jaldeTroTextManager?.reset()
                }
                return Unit
            }
            3 -> {
                val success: Boolean = p1 as Boolean
                val activity = first as AddedFileListActivity
                val selectableListAdapter: SelectableListAdapter? = activity.adapter
                if (success) {
                    // Only the row of the affected file is refreshed; its position comes from the
                    // adapter's own lookup.
                    selectableListAdapter?.notifyItemChanged(selectableListAdapter.indexOfFile(second as FileItem))
                }
                ToastUtils.showResultToast(activity, success, true)
                StorageHelper.dirsChecked = false
                return Unit
            }
            4 -> {
                val bindingAdapterPosition = (first as ItemListAdapter.ProgressItemHolder).bindingAdapterPosition
                // A holder that is not bound reports a negative position. The upper bound check
                // also covers a list that shrank after binding. Only `Measure` items are passed on
                // to the selection listener.
                if (bindingAdapterPosition >= 0) {
                    val adapter = second as ItemListAdapter
                    val items = adapter.items
                    if (bindingAdapterPosition < items.size) {
                        val obj = items[bindingAdapterPosition]
                        if (obj is Measure) {
                            val listener: UiEventDispatcher? = adapter.selectionListener
                            listener?.invoke(obj)
                        }
                    }
                }
                return Unit
            }
            5 -> {
                val adapterPosition = (first as SortMenuAdapter.SortViewHolder).adapterPosition
                // A position of -1 means the holder is no longer attached to an adapter row, so
                // the click is dropped.
                if (adapterPosition != -1) {
                    val adapter = second as SortMenuAdapter
                    val i = adapter.selectedIndex
                    // Both the old and the new rows are notified so the highlight moves. For
                    // example, if selected is 2 and row 5 is clicked, `selectedIndex` becomes 5
                    // and rows 2 and 5 redraw. Clicking the already selected row changes nothing.
                    if (i != adapterPosition) {
                        adapter.selectedIndex = adapterPosition
                        adapter.notifyItemChanged(i)
                        adapter.notifyItemChanged(adapter.selectedIndex)
                    }
                }
                return Unit
            }
            6 -> {
                val adapterPosition = (first as LanguageAdapter.LanguageViewHolder).adapterPosition
                // Same single-selection handling as the sort menu above, applied to the language
                // list.
                if (adapterPosition != -1) {
                    val adapter = second as LanguageAdapter
                    val i = adapter.selectedIndex
                    if (i != adapterPosition) {
                        adapter.selectedIndex = adapterPosition
                        adapter.notifyItemChanged(i)
                        adapter.notifyItemChanged(adapter.selectedIndex)
                    }
                }
                return Unit
            }
            7 -> {
                val bindingAdapterPosition = (first as FileListAdapter3.FileViewHolder).bindingAdapterPosition
                // Same bounds checks as kind 4, but only `TagInfo` items reach the click listener.
                if (bindingAdapterPosition >= 0) {
                    val adapter = second as FileListAdapter3
                    val items = adapter.items
                    if (bindingAdapterPosition < items.size) {
                        val obj = items[bindingAdapterPosition]
                        if (obj is TagInfo) {
                            adapter.clickListener?.invoke(obj)
                        }
                    }
                }
                return Unit
            }
            // The page loader is dismissed before the chooser action runs.
            8 -> {
                (first as ImgChoosePreviewActivity).pageLoader?.dismiss()
                (second as ChooserAction).invoke()
                return Unit
            }
            9 -> {
                val activity = first as ImgSelectPreviewActivity
                // If the widgets list is null, nothing happens, not even a toast.
                val items = activity.getViewModel().widgets.value as ArrayList<*>?
                if (items != null) {
                    val selected = ArrayList<Any?>()
                    for (item in items) {
                        val state = item as TaskState
                        // An item counts as chosen only if it is selected and not expired.
                        if (state.selected && !state.isExpired()) {
                            selected.add(item)
                        }
                    }
                    if (selected.isNotEmpty()) {
                        CollectionUtils.logCount(selected.size, app.core2.AppHelper.decodeString("", ""))
                        val cache = PreferenceCache.factory.getInstance(activity)
                        // The int is read from preferences once and stored on the shared
                        // `PreferenceCache` instance, so later clicks reuse the cached value.
                        if (cache.cachedIntJ == null) {
                            cache.cachedIntJ = PrefsHelper.holder.getPrefs(cache.appContext).getInt(0, PreferenceCache.keyP)
                        }
                        // A stored value of 0, or none at all, routes through the dialog, with a
                        // confirm action that carries the chosen items. Any other value opens the
                        // adjust screen directly and closes this one. The dialog is created once
                        // and reused on later clicks.
                        if ((cache.cachedIntJ ?: 0) == 0) {
                            val onConfirm = ActivityAction(5, activity, selected)
                            if (activity.loadingDialog == null) {
                                activity.loadingDialog = AdjustDialog.create(false, activity)
                            }
                            val dialog = activity.loadingDialog
                            dialog?.callback = ActionDispatcher(12, activity, onConfirm)
                            dialog?.setMode(activity.sourceMode)
                        } else {
                            activity.startAdjustActivity(selected as ArrayList<TaskState>)
                            activity.finish()
                        }
                    } else {
                        // When nothing was chosen, the toast uses the clicked view's context.
                        val view = second as View
                        ToastUtil.showToast(view.context, view.context.getString(2131755469), 1)
                    }
                }
                return Unit
            }
            10 -> {
                val inquiryPanel: InquiryPanel = first as InquiryPanel
                // Marking the first option and disabling both options, with the second dimmed to
                // 0.3 alpha, stops the panel from being answered again.
                inquiryPanel.firstSelected = true
                inquiryPanel.firstOption?.isEnabled = false
                inquiryPanel.secondOption?.alpha = 0.3f
                inquiryPanel.secondOption?.isEnabled = false
                val activity = second as PdfConvertSuccessActivity
                // The FAQ screen opens only while `AppHelper.service` is set, independent of the
                // panel type below.
                if (AppHelper.service != null) {
                    FaqActivity.Starter.start(activity, 8, true)
                }
                // Panel types 2, 3 and 4 each report an "inquire" event; any other type reports
                // nothing.
                when (inquiryPanel.type) {
                    2 -> {
                        AppHelper.reportItem("inquire", app.core2.AppHelper.decodeString("", ""))
                        return Unit
                    }
                    3 -> {
                        AppHelper.reportItem("inquire", app.core2.AppHelper.decodeString("", ""))
                        return Unit
                    }
                    4 -> {
                        AppHelper.reportItem("inquire", app.core2.AppHelper.decodeString("", ""))
                        return Unit
                    }
                    else -> return Unit
                }
            }
            11 -> {
                // A false result launches the file chooser from MainActivity with code 5. A true
                // result sets both AppConfig flags instead. The rating dialog is dismissed in both
                // cases.
                if (!(p1 as Boolean)) {
                    val integer: Int? = 5
                    FileChooseActivity.Launcher.startWithAdLoad(first as MainActivity, 5, null, integer)
                } else {
                    AppConfig.firstRun = true
                    AppConfig.visible = true
                }
                ((second as AllFilesFragment).ratingDialog)?.dismiss()
                return Unit
            }
            else -> {
                // This branch handles every kind not listed above, including negative values.
                // Granted shows the storage dialog; otherwise the confirm dialog is shown, with
                // its flag true when no network is available.
                val granted: Boolean = p1 as Boolean
                val toolsFragment: ToolsFragment = first as ToolsFragment
                val mainActivity: MainActivity = second as MainActivity
                if (granted) {
                    toolsFragment.showStorageDialog(mainActivity)
                } else {
                    toolsFragment.showConfirmDialog(mainActivity, !DeviceUtils.isNetworkAvailable(mainActivity))
                }
                return Unit
            }
        }
    }
}
