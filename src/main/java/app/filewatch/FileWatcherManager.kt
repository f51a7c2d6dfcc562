/*
 * Passes each path change on to every entry in listeners, in list order, and offers one
 * process-wide instance through getInstance. Callers get the manager, add listeners, and each
 * onPathChanged it receives is forwarded to them.
 */
package app.filewatch

import app.tasks4.TaskHelper

 class FileWatcherManager : FileEventListener {
    val taskHelper: TaskHelper = TaskHelper(this)

    val listeners: ArrayList<FileEventListener> = ArrayList<FileEventListener>()

    override fun onPathChanged(filePath: String) {
        for (listener in listeners) {
            listener.onPathChanged(filePath)
        }
    }

    companion object {
        /**
         * Volatile, so a thread that skips the synchronized block still sees a fully built
         * instance.
         */
        @JvmField @Volatile var instance: FileWatcherManager? = null

        fun getInstance(): FileWatcherManager {
            var result: FileWatcherManager? = instance
            if (result == null) {
                // The second check inside the lock stops two threads racing here from each
                // creating a manager.
                synchronized(this) {
                    result = instance
                    if (result == null) {
                        result = FileWatcherManager()
                        instance = result
                    }
                }
            }
            return result!!
        }
    }
}
