package app.watch

import android.os.FileObserver
import app.monitor.FileWatcher
import observer.FileObserverListener
import java.io.File

/** The file watchers of a set of directories, all reporting to one listener. */
class WatcherGroup(val dirs: List<File>, val listener: FileObserverListener) {
    val observers = ArrayList<FileObserver>()

    /** Starts one watcher per directory; a later call starts none twice. */
    fun startObserving() {
        if (observers.isNotEmpty()) return
        for (dir in dirs) {
            val observer = FileWatcher(dir, listener)
            observers.add(observer)
            observer.startWatching()
        }
    }
}
