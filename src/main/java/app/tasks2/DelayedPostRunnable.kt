package app.tasks2

import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle
import android.content.Context
import android.view.inputmethod.InputMethodManager
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import app.dialog.LoadingDialog
import app.editor.task.DeleteSelectedTextTask
import app.editor.task.FetchBlocksTask
import app.editor.task.FetchImageAnnotationsTask
import app.editor.task.TaskScheduler
import app.editor.task.TextEditorHelper
import timer.refresh.Refreshable

/**
 * One Runnable for the delayed and posted steps of several screens, selected by [kind]; [target]
 * is cast for that kind.
 */
class DelayedPostRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The loading animation starts once the dialog is laid out.
            2 -> (target as LoadingDialog).animationView?.playAnimation()
            // The throttled refresh of a list screen.
            4 -> Refreshable.RefreshHelper.markRefreshed(target as Refreshable)
            // The search field takes the focus and the keyboard.
            6 -> (target as SearchFragment).searchInput?.let { input ->
                input.requestFocus()
                val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
            // The scroll handle is placed once it is bound to the page view.
            7 -> (target as ZjScrollHandle).updateAlignment()
            9 -> (target as AddedFileListActivity).updateEmptyState()
            // The Word document is ready: the progress goes.
            15 -> BeldeRaActivity.hideProgress(target as BeldeRaActivity)
            // The editor queue resumes on the main thread.
            18 -> (target as TaskScheduler).let {
                it.paused = false
                it.schedule()
            }
            // A page without text blocks or images: the editor holds empty lists.
            19 -> (target as FetchBlocksTask).owner.let {
                it.textBlocks = ArrayList()
                it.invalidatePage()
            }
            20 -> (target as DeleteSelectedTextTask).editor.clearSelectRects()
            22 -> (target as FetchImageAnnotationsTask).owner.let {
                it.imageItems = ArrayList()
                it.invalidatePage()
            }
            // No character under the dragged end: the handles go back where they were.
            23 -> (target as TextEditorHelper).updateSelectionHandles()
        }
    }
}
