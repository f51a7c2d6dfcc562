package all.documentreader.filereader.office.viewer.organize

import files.FileUtils
import kotlinx.coroutines.delay
import utils.TypeUtils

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
            if (TypeUtils.current != null &&
                FileUtils.getInstance(activity).findFile(filePath) != null
            ) return
            delay(50)
        }
    }
}
