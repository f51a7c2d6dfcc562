/*
 * Hands the activity to cropViewSuspendTask and suspends until that task returns.
 */
package all.documentreader.filereader.office.viewer.scan

import app.obvalia.cropViewSuspendTask

class BackPressCoroutine(private val activity: ObvaLiaActivity) {
    suspend fun run() {
        cropViewSuspendTask(activity)
    }
}
