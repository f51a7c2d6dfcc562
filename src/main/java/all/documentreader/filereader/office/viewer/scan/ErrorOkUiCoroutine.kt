/*
 * Refreshes the activity's pro badge. ResetFailedItemsCoroutine switches to Dispatchers.Main
 * before calling run.
 */
package all.documentreader.filereader.office.viewer.scan

class ErrorOkUiCoroutine(private val activity: ObvaLiaActivity) {
    suspend fun run() {
        activity.updateProBadge()
    }
}
