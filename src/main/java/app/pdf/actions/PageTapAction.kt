/*
 * Runs one of two deferred UI steps chosen by pageSize, casting its untyped fields to what that
 * step needs. With 0 it stores the tapped PageView and point on the PDF viewer activity. In VIEW
 * mode it then starts action 4 at once when the activity is ready, or requests it otherwise. Any
 * other value hands a file's absolute path to a callback, unless the template editor activity is
 * finishing.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.graphics.PointF
import app.base.EdgeToEdgeActivity
import java.io.File
import lib.pdfeditor.PageView

class PageTapAction(
    @JvmField val itemCount: EdgeToEdgeActivity,
    @JvmField val position: Any?,
    @JvmField val snapshot: Any?,
    @JvmField val pageSize: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (pageSize) {
            0 -> {
                val index = position as PageView?
                val y = snapshot as PointF?
                val position = itemCount as JaldeTro2Activity

                position.tappedPage = index
                position.tapPoint = y
                // Outside VIEW mode the tap is only recorded.
                if (position.currentMode == JaldeTro2Activity.ViewMode.VIEW) {
                    if (position.isReady) {
                        position.pendingAction = 4
                        position.runPendingAction()
                    } else {
                        position.requestAction(4, 3)
                    }
                    return Unit
                }
            }

            else -> {
                val path = position as (String) -> Unit
                val api = snapshot as File
                val x = itemCount as TemplateEditorActivity
                if (!x.isFinishing) {
                    val pos = api.absolutePath
                    path(pos)
                }
            }
        }
        return Unit
    }
}
