/*
 * Returns the activity from editing to preview: it finishes any text edit, closes visible tool and
 * sub-tool panels by clicking their close views, resets the text manager and shows preview mode.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.view.View

internal class BackToPreviewTask(
  private val activity: JaldeTro2Activity,
  private val previous: Any? = null
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
  override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = execute()

  suspend fun execute() {
    if (activity.isTextEditing) {
      activity.editorView?.finishEdit()
      // Suspends 100 ms after finishEdit and before the panels close; this happens only while text
      // editing.
      kotlinx.coroutines.delay(100)
    }
    // Close any open tool panels before leaving edit mode
    if (activity.toolPanel?.visibility == View.VISIBLE) {
      activity.toolPanelCloseView?.performClick()
    }
    if (activity.subToolPanel?.visibility == View.VISIBLE) {
      activity.subToolPanelCloseView?.performClick()
    }
    activity.pdfCore?.jaldeTroTextManager?.reset()
    activity.showPreviewMode()
  }
}
