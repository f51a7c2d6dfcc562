/*
 * Keeps one lazily created FileRepoManager per process, using a volatile field and a locked second
 * check, so all callers share its cache.
 */
package app.fileloader

import loadfile.FileRepoState

internal class FileRepoManager {
    companion object {
        @Volatile
        private var instance: FileRepoManager? = null

        fun getInstance(): FileRepoManager {
            instance?.let { return it }
            return synchronized(this) {
                instance ?: FileRepoManager().also { instance = it }
            }
        }

    }
    var cache: FileRepoState? = null
}
