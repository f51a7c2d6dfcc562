/*
 * Runs one of several posted actions that use two operands, target and argument, with both the
 * branch and the casts chosen by caseId. As a Runnable it can be handed to anything that runs
 * Runnables. No branch exists for 2 or 4, so those values reach the else branch and treat target
 * as a PDFReaderView.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageView
import dispatch.DelayedViewAction
import app.pdf.actions.SwitchAction
import app.storage3.StorageHelper
import app.documents.process.ImportState
import app.documents.process.ProcessFileUtil
import functions.Action0
import app.editor.task.BlockEntity
import app.editor.task.FetchBlocksTask
import app.editor.task.FetchImageAnnotationsTask
import app.editor.task.ImageBlockEntity
import model.FileItem
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.dispatch2.LifecycleAction

/**
 * Runs one of several posted actions on [target] and [argument], chosen by [caseId].
 */
class RunnableDispatcher(@JvmField val caseId: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        when (caseId) {
            // The dialog is dismissed before the action runs, so the action sees the dialog
            // already closed.
            0 -> {
                (target as FileRecycleDeleteConfirmDialog).dismiss()
                (argument as Action0<*>).invoke()
            }
            1 -> {
                val dialog = argument as FolderListDialog
                val anchor = target as RecyclerView
                // A dialog without an adapter scrolls to position 0.
                val idx = dialog.adapter?.selectedIndex ?: 0
                anchor.scrollToPosition(idx)
            }
            3 -> {
                val host = target as JaldeTro2Activity
                val file = argument as FileItem
                // The import flags are set before openFile and are not reset on failure. If
                // openFile returns false, the host stays open with the flags already changed.
                StorageHelper.dirsChecked = false
                ImportState.flagB = true
                ImportState.flagE = true
                ImportState.flagC = true
                ImportState.flagF = true
                ImportState.flagG = true
                ImportState.flagK = true
                val p = host.progressDialog
                if (p != null && p.isShowing) {
                    host.progressDialog?.cancel()
                }
                // Only after a successful open is the host marked as switching, closed and
                // finished. The preview is then started with the host's launch values carried
                // over.
                if (ProcessFileUtil.openFile(host, file, true)) {
                    host.isSwitchingFile = true
                    host.prepareClose()
                    host.finish()
                    ProcessFileUtil.startPreviewActivity(
                        host,
                        file.path,
                        host.launchSource,
                        host.launchOrigin,
                        file.name,
                        null,
                        host.launchExtra,
                        host.launchOption
                    )
                }
            }
            // Both casts are nullable, so a null target skips the scroll and a null argument skips
            // the focus request.
            5 -> {
                (target as NestedScrollView?)?.fullScroll(View.FOCUS_DOWN)
                (argument as AppCompatEditText?)?.requestFocus()
            }
            6 -> {
                (target as RefreshLayout).finishRefresh()
                val list = (argument as FileListActivity).adapter
                // The adapter's items are enabled again only after the refresh finishes, and a
                // null adapter is skipped.
                list?.setItemsEnabled(true)
            }
            7 -> {
                val view = target as View
                val pivot = argument as SwitchAction
                // With the pivot at the bottom-right corner, the view fades to alpha 0 over 200 ms
                // while its scale stays at 1. DelayedViewAction case 9 then runs with the same
                // view and SwitchAction.
                view.setPivotX(view.width.toFloat())
                view.setPivotY(view.height.toFloat())
                view.animate().scaleX(1.0f).scaleY(1.0f).alpha(0.0f)
                    .setDuration(200).withEndAction(DelayedViewAction(9, view, pivot)).start()
            }
            8 -> {
                val host = target as BeldeRaActivity
                host.convertDialog?.dismiss()
                (argument as LifecycleAction?)?.invoke()
            }
            9 -> {
                val host = target as FetchBlocksTask
                // The owner's list is replaced, not merged, and the page is invalidated so it
                // redraws with the new blocks.
                host.owner.textBlocks = argument as ArrayList<BlockEntity>
                host.owner.invalidatePage()
            }
            10 -> {
                val host = target as FetchImageAnnotationsTask
                host.owner.imageItems = argument as ArrayList<ImageBlockEntity>
                host.owner.invalidatePage()
            }
            else -> {
                val s = target as PDFReaderView
                val v = argument as PageView
                if (!s.isScaled()) {
                    s.moveTo(s.offsetXFor(v), s.offsetYFor(v))
                } else {
                    s.moveTo(s.baseOffset(), s.baseOffset())
                    v.refresh()
                }
            }
        }
    }
}
