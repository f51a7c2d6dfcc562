/*
 * Waits 300 ms, runs the reset action, waits another 100 ms, then refreshes the activity's edit
 * UI; it must run inside a coroutine.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import app.pdf.actions.PdfResetAction

internal class DelayedTabRefresh(
  private val action: PdfResetAction, private val activity: JaldeTro2Activity
) {
  suspend fun execute() {
    kotlinx.coroutines.delay(300)
    action.invoke()
    kotlinx.coroutines.delay(100)
    activity.refreshEditUi()
  }
}
