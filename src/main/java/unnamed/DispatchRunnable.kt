package unnamed

import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter
import android.graphics.RectF
import android.view.View
import androidx.core.widget.NestedScrollView
import app.editor.task.LocateCharTask
import app.editor.task.TextEditorHelper

/**
 * One Runnable for several posted steps, selected by [kind]; [target] and [argument] are cast for
 * that kind.
 */
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // A redone annotation was saved: its page draws again.
            4 -> (target as JaldeTro2Activity).let { a -> a.runOnUiThread { (a.pdfViewWrapper?.readerView?.getPageView((argument as app.jaldetro.AnnotationGeometry).page) as? lib.zj.pdfeditor.PageView)?.refreshPage() } }
            // The feedback text field scrolls into view.
            7 -> (target as NestedScrollView).smoothScrollTo(0, (argument as View).bottom)
            // The list scrolls to the file that was open last.
            9 -> {
                val activity = target as SelectRecentAndBookmarkFileActivity
                val position = (argument as Pair<*, *>).second as Int
                activity.recyclerView?.scrollToPosition(position)
            }
            // The document's page list reaches the scroll handle (page count, page shown, go-to-page) and its thumb.
            12 -> (target as WPSViewerScrollHandleInter).let { inter ->
                inter.pageListView = argument as? lib.android.wps.system.beans.pagelist.APageListView
                inter.wpsScrollHandle?.setListView(inter.pageListView)
            }
            // The selected block's text is marked.
            13 -> (target as TextEditorHelper).let { helper ->
                helper.selectionRects.clear()
                (argument as Array<*>?)?.forEach { if (it is RectF) helper.selectionRects.add(it) }
                helper.invalidatePage()
            }
            // The cursor moves to the located character.
            15 -> (target as LocateCharTask).owner.let { helper ->
                helper.editBox.set(argument as RectF)
                TextEditorHelper.layoutEditHandles(helper)
                helper.invalidatePage()
            }
        }
    }
}
