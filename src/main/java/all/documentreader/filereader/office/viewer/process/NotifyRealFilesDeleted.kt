/*
 * Runs the hook on the main thread, suspending until it returns.
 */
package all.documentreader.filereader.office.viewer.process

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifyRealFilesDeleted(onRealFilesDeleted: () -> Unit) {
    withContext(Dispatchers.Main) {
        onRealFilesDeleted()
    }
}
