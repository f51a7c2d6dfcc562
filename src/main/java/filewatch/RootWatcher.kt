package filewatch

import app.core.AppGlobals
import app.filewatch.FileChangeObserver
import app.tasks4.TaskHelper

/** Watches the storage root (AppGlobals.storageConfig) for the watcher [group], beside its folder observers. */
class RootWatcher(group: TaskHelper) {
    val observer: FileChangeObserver? = AppGlobals.storageConfig?.let { root ->
        FileChangeObserver(root, group.owner).also {
            group.observers.add(it)
            it.startWatching()
        }
    }
}
