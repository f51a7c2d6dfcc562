package registry

import app.filewatch.FileChangeObserver
import java.util.concurrent.ConcurrentHashMap

/** Shared state of the storage watchers. */
object FileWatchRegistry {
    /** Start times by file name: a watch event on that name stamped before its start time is dropped. */
    @JvmField val timestamps: MutableMap<String, Long> = ConcurrentHashMap()

    /** The debug observer whose manager also logs every watch event, while one is set. */
    @Volatile @JvmStatic var reporter: FileChangeObserver? = null

    /** The watcher of the storage roots that the background scan started. */
    @Volatile @JvmStatic var storageWatcher: Any? = null
}
