package app.tasks2

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSScrollHandle
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter
import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.view.View
import androidx.core.widget.NestedScrollView
import app.countdown.FirstLoadingFragment
import app.documents.scroll.ScrollHandleState
import app.editor.task.DeleteTextTask
import app.editor.task.EditMode
import app.editor.task.InsertImageTask
import app.editor.task.InsertTextTask
import app.editor.task.LocateCharTask2
import app.list.RecentAndBookmarkRCVAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * One Runnable for the posted steps of several screens and of the PDF text editor, selected by
 * [kind]; [target] is cast for that kind.
 */
class TaskDispatcher(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The scroll lock's pause is over: the list binds again.
            6 -> (target as RecentAndBookmarkRCVAdapter).notifyDataSetChanged()
            // The first scan's page has shown its counts: the main screen goes on to its home tab.
            8 -> ((target as FirstLoadingFragment).activity as? MainActivity)?.onFirstLoadingDone()
            10 -> (target as RefreshLayout).finishRefresh()
            11 -> (target as NestedScrollView).fullScroll(View.FOCUS_DOWN)
            14 -> (target as AbstractPaywallActivity).refreshPricing()
            15 -> (target as SelectRecentAndBookmarkFileActivity).refreshSelectionState()
            // The focused comment field gets the keyboard.
            17 -> (target as Activity).currentFocus?.let { view ->
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            // The scroll handles hide after a pause.
            18 -> (target as ScrollHandleState).scrollHandle.wpsScrollHandle?.hide()
            19 -> (target as WPSScrollHandle).hide()
            20 -> (target as WPSViewerScrollHandleInter).wpsScrollHandle?.hide()
            // The PDF text editor: redraw after a change on the core thread.
            22 -> (target as LocateCharTask2).editor.invalidatePage()
            23 -> (target as View).invalidate()
            24 -> (target as DeleteTextTask).editor.clearSelectRects()
            // Typing over a selection turns it into plain text editing.
            25 -> (target as InsertTextTask).editor.setState(EditMode.EDIT_TEXT, true)
            26 -> (target as InsertImageTask).owner.let {
                it.imageItems = ArrayList()
                it.invalidatePage()
            }
            // The search still runs after its first delay.
            27 -> (target as OfficeSearchTask).let { if (it.searching && !it.cancelled) Log.d(it.tag, "searching") }
        }
    }
}
