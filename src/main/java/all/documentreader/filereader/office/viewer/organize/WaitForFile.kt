package all.documentreader.filereader.office.viewer.organize

import kotlinx.coroutines.delay
import loadfile.FileRepoState

/**
 * [WaitForFile]: Waits until [filePath] can be found, or gives up after a few tries.
 */
internal class WaitForFile(
    private val activity: PDFOrganizeActivity,
    private val filePath: String
) {
    suspend fun run() {
        // Poll up to 10 times, 50 ms apart.
        repeat(10) {
            if (FileRepoState.getInstance(activity).findFileModelByPath(filePath) != null) return
            delay(50)
        }
    }
}
