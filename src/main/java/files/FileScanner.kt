/*
 * Keeps one process-wide scanner whose rescan starts a storage scan through FileRepoState on an IO
 * coroutine scope; getInstance creates that scanner once, under a lock.
 */
package files

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import loadfile.FileRepoState

/** Scans the storage again once the storage permission was granted. */
class FileScanner private constructor(private val context: Context) {
    /**
     * With a SupervisorJob, a scan that throws does not cancel the scope, so later rescans still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun rescan() {
        scope.launch { FileRepoState.getInstance(context).scanStorage(null) }
    }

    companion object {
        @Volatile private var instance: FileScanner? = null

        fun getInstance(context: Context): FileScanner =
            instance ?: synchronized(this) {
                instance ?: FileScanner(context.applicationContext).also { instance = it }
            }
    }
}
