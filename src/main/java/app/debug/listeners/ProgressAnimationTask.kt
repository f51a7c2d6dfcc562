/*
 * Updates a LoadingDialog2 to 30, 60 and then 100 at 500 ms steps, then dismisses it 300 ms later,
 * 1.8 s in all.
 */
package app.debug.listeners

import app.dialog.LoadingDialog2
import kotlinx.coroutines.delay

class ProgressAnimationTask(
    private val dialog: LoadingDialog2
) {
    suspend fun run() {
        delay(500)
        dialog.updateText(30)
        delay(500)
        dialog.updateText(60)
        delay(500)
        dialog.updateText(100)
        delay(300)
        dialog.dismiss()
    }

}
