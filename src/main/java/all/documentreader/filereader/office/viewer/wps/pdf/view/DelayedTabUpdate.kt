/*
 * Waits 300 ms, invokes the action, pauses 100 ms more and then refreshes the activity's edit UI,
 * all inside a coroutine.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import app.viewer.base.ZeroArgAction

internal class DelayedTabUpdate(
  private val action: ZeroArgAction, private val activity: JaldeTro2Activity
) {
  suspend fun execute() {
    kotlinx.coroutines.delay(300)
    action.invoke()
    kotlinx.coroutines.delay(100)
    activity.refreshEditUi()
  }
}
