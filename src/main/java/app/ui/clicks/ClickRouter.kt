/*
 * Runs one of many screen-specific click actions, chosen by the integer kind fixed at construction
 * and applied to the stored target after casting it to the type that kind expects. One listener
 * class thus serves permission and rating dialogs, viewer and converter activities, a PDF search
 * panel and a text-style view. The cast happens only when a click arrives, so a target of the
 * wrong type for its kind throws ClassCastException at that moment rather than when the listener
 * is built. Any kind without its own branch, including gaps such as 7 and 13 to 15, is handled as
 * a storage-access dialog.
 */
package app.ui.clicks

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanGuideLayout
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
import all.documentreader.filereader.office.viewer.wps.pdf.helper.SearchHighlightRunnable
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import app.util4.CommonUtils
import android.view.View
import app.debug.listeners.DebugItemDelegate
import app.dialog3.AdjustDialog
import app.dialog3.ExitDialog
import finder.SearchEngine
import app.util.ListUtils
import app.dialog.PageNumberDialog
import permission.PermissionAnimDialog
import permission.PermissionGuideDialog
import permission.PermissionRequestDialog
import permission.PermissionTipDialog
import app.rating.BaseDialog
import app.rating.ConfirmDialog
import app.rating.RatingDialog
import app.ui.dialogs.RenameDialog
import search.SearchResults
import io.cache.ConvertRepository
import io.cache.TaskState
import app.storage5.StorageAccessDialog
import app.core2.AppHelper
import tasks.DelayedTask
import app.storage2.ToastUtil
import app.beldera.WordScrollListener

/** Shared click listener; [kind] selects which handler runs for [target]. */
class ClickRouter(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val instance = target
        when (kind) {
            // Safe call: if the layout has no guide-click listener set, the click does nothing.
            0 -> {
                (instance as SelectLanGuideLayout).onSelectLanClickListener?.onGuideClick()
            }

            1 -> {
                (instance as WPSViewer2Activity).switchMode(false)
            }

            // Logs first, clears pending before onAllow runs, then stops the animation and
            // dismisses, so the listener sees the dialog as no longer pending.
            2 -> {
                CommonUtils.logEvent("permission11", AppHelper.decodeString("", ""))
                val dialog = instance as PermissionAnimDialog
                dialog.pending = false
                dialog.listener.onAllow()
                dialog.animationView?.cancelAnimation()
                dialog.dismiss()
            }

            // Unlike kind 5, handled is set after the listener returns but still before dismissal.
            3 -> {
                val dialog = instance as PermissionTipDialog
                dialog.listener.onConfirm()
                dialog.handled = true
                dialog.dismiss()
            }

            4 -> {
                // The shared request flags change before the event is logged and the listener is
                // called, so onConfirm already sees isRequesting false and hasRequested true.
                CommonUtils.isRequesting = false
                CommonUtils.hasRequested = true
                CommonUtils.logEvent("permission10_2", AppHelper.decodeString("", ""))
                val dialog = instance as PermissionRequestDialog
                dialog.listener.onConfirm()
                dialog.handled = true
                dialog.dismiss()
            }

            5 -> {
                val dialog = instance as PermissionGuideDialog
                dialog.handled = true
                dialog.listener.onConfirm()
                dialog.dismiss()
            }

            // A single-page document never shows the dialog; otherwise the dialog is built once,
            // kept on the activity and reused, with page count and status refreshed on every
            // click.
            6 -> {
                val activity = instance as BeldeRaActivity
                if (activity.getPageCount() > 1) {
                    if (activity.pageDialog == null) {
                        activity.scrollHandle?.currentPageNum
                        activity.pageDialog = PageNumberDialog.Factory.create(
                            activity,
                            activity.getPageCount(),
                            WordScrollListener(activity)
                        )
                    }
                    activity.pageDialog?.pageNumber = activity.getPageCount()
                    activity.pageDialog?.setStatus(activity.pageState)
                    activity.pageDialog?.show()
                }
            }

            8 -> {
                val panel = instance as PdfSearchPanel
                panel.searching = false
                panel.searched = true
                PdfSearchPanel.State.running = false
                // A result array of exactly three values is read as result id, found index and
                // total count; any other shape, or a missing pdfView, takes the else branch.
                val result = SearchEngine.find(panel.query, null)
                if (result != null && result.size == 3 && panel.pdfView != null) {
                    PdfSearchPanel.State.resultId = result[0]
                    val found = result[1]
                    panel.currentIndex = found
                    val total = result[2]
                    // Example: found 4, total 10 gives index 5; found 9 gives 10, clamped to 9;
                    // found -1 stays -1 because it is below the clamp.
                    if (found >= 0L) {
                        panel.currentIndex = found + 1L
                    }
                    val last = total - 1L
                    if (panel.currentIndex > last) {
                        panel.currentIndex = last
                    }
                    AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "")
                    val elapsed = System.currentTimeMillis() - panel.startTime
                    // wait until at least 1.5 seconds have passed since the search started
                    val delay = if (elapsed <= 1500L && elapsed >= 0L) 1500L - elapsed else 0L
                    panel.pdfView!!.postDelayed(SearchHighlightRunnable(panel, 1), delay)
                } else {
                    // Falls back to stepping through the shared SearchResults. Example: 5 matches
                    // and index 2 moves to 3 and shows it; index 4 (the last) or a negative index
                    // instead marks the search finished.
                    panel.stopSearch()
                    AppHelper.decodeString("", "")
                    val results = SearchResults.instance
                    if (results != null) {
                        val count = results.matches.size
                        if (count > 0) {
                            val current = panel.currentIndex
                            if (current >= 0L && current < count - 1) {
                                panel.currentIndex = current + 1L
                                panel.pdfView?.showSearchResult(results.handle, panel.currentIndex)
                            } else {
                                panel.updateState(1, false)
                                panel.onSearchFinished()
                            }
                            AppHelper.decodeString("", "")
                            AppHelper.decodeString("", "")
                        }
                    }
                }
            }

            9 -> {
                val activity = instance as MainActivity
                val TAB_HOME = MainActivity.Tab.HOME
                activity.selectTab(TAB_HOME)
            }

            10 -> {
                val dialog = instance as RatingDialog
                // The logged event name is the decoded string with the dialog's item id appended.
                CommonUtils.logEvent("inquire", AppHelper.decodeString("", "") + dialog.getItemId())
                dialog.listener.onFeedback(dialog.activity33)
                dialog.handled = true
                dialog.dismiss()
            }

            11 -> {
                val dialog = instance as ConfirmDialog
                dialog.dismiss()
            }

            12 -> {
                // Dismissal goes through the BaseDialog helper rather than the instance's own
                // dismiss.
                BaseDialog.dismissDialog(instance as BaseDialog)
            }

            16 -> {
                // Rotating the current page counts as an edit: hasCrops is set and the done button
                // is enabled at full opacity.
                val activity = instance as ObvaLiaActivity
                activity.hasCrops = true
                activity.doneButton?.setEnabled(true)
                activity.doneButton?.setAlpha(1.0f)
                activity.thumbnailAdapter?.rotatePage(activity.currentIndex, false)
            }

            17 -> {
                (instance as ImageSingleChooseActivity).onBackPressed()
            }

            18 -> {
                val activity = instance as ImgChoosePreviewActivity
                // The image previewed at currentPage is toggled in or out of the selection; an
                // empty lookup ends the click with nothing changed.
                val task = ListUtils.getOrNull(activity.currentPage, activity.previewState.items) as TaskState?

                if (task == null) {
                    return
                }

                if (task.selected) {
                    activity.viewModel.removeSelectedTask(task)
                } else {
                    // Selection needs remaining time and a non-exhausted task; otherwise only a
                    // toast appears. The new index is one-based, so with 2 already selected it
                    // becomes 3.
                    if (task.remainingMillis > 0 && !task.exhausted) {
                        val selectedTasks = activity.viewModel.getSelectedTasks()
                        task.selected = true
                        task.index = selectedTasks.size + 1
                        selectedTasks.add(task)
                        // Publishing the list to the shared repository value lets other observers
                        // see the new selection; every thumbnail is then redrawn with the
                        // placeholder payload so the highlight follows startTime.
                        ConvertRepository.selectedImages.value = selectedTasks
                        val adapter = activity.thumbnailAdapter
                        adapter.selectedId = task.startTime
                        adapter.notifyItemRangeChanged(0, adapter.items.size, adapter.placeholderText)
                    } else {
                        ToastUtil.showToast(activity, activity.getString(2131755464), 1)
                    }
                }

                // startTime acts as the item identity. The matching row is redrawn, and the list
                // scrolls to it only when it is now selected; any Throwable is printed and
                // swallowed so the click never crashes.
                try {
                    val adapter = activity.thumbnailAdapter
                    val index = adapter.items.indexOfFirst { it.startTime == task.startTime }
                    if (index != -1) {
                        adapter.notifyItemChanged(index, adapter.placeholderText)
                    }
                    if (task.selected && index != -1) {
                        val recyclerView = activity.thumbnailList
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(index)
                        }
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }

            19 -> {
                (instance as ImgToPDFChooseActivity).onBackPressed()
            }

            20 -> {
                (instance as PdfConvertSuccessActivity).onBackPressed()
            }

            21 -> {
                val dialog = instance as ExitDialog
                // The listener is optional, but the dialog is dismissed either way.
                dialog.listener?.onConfirm()
                dialog.dismiss()
            }

            22 -> {
                AdjustDialog.toggleSelection(instance as AdjustDialog)
            }

            23 -> {
                val dialog = instance as RenameDialog
                dialog.dismiss()
            }

            24 -> {
                val delegate = instance as DebugItemDelegate
                delegate.controller.trigger()
                val handler = delegate.handler
                // After triggering the controller, a DelayedTask with code 2 is posted to the
                // delegate's handler to run 3 seconds later.
                handler.postDelayed(DelayedTask(delegate, 2), 3000L)
            }

            25 -> {
                (instance as EditTextStyleView).showTextSizePop(view!!)
            }

            else -> {
                // Reached for every unmatched kind; the callback is confirmed before the dialog is
                // dismissed.
                val dialog = instance as StorageAccessDialog
                dialog.callback.onConfirm()
                dialog.dismiss()
            }
        }
    }
}
