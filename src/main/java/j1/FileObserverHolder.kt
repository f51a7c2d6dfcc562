/*
 * Gathers the folders to watch for one of two scopes and wraps each in a FileWatcher that shares
 * one listener. The folders are walked depth first. The watchers are built in init but start only
 * when Watchers.startWatching is called.
 */
package j1

import android.content.Context
import android.os.Environment
import android.os.FileObserver
import app.monitor.FileWatcher
import java.io.File
import observer.FileObserverListener
import ya.StoragePaths

/**
 * The file index's watchers. [mode] 0: every visible folder of the storage roots (with storage
 * access); 1: only the app's own folders (without it).
 */
class FileObserverHolder(context: Context, listener: FileObserverListener, mode: Int) {
    val watcher: Watchers?

    init {
        val dirs = ArrayList<File>()
        if (mode == 0) {
            val roots = listOfNotNull(
                Environment.getExternalStorageDirectory()?.path,
                StoragePaths.getExtraStoragePath(context)
            )
            for (root in roots) {
                val dir = File(root)
                if (dir.isDirectory) collectDirectories(dir, dirs)
            }
        } else {
            listOfNotNull(context.getExternalFilesDir(null), context.filesDir).forEach {
                if (it.isDirectory) collectDirectories(it, dirs)
            }
        }
        // The walk checks the count before each add, so up to 8001 folders may be gathered. The
        // list is cut to the first 8000 here.
        watcher = Watchers(if (dirs.size > MAX_WATCHED) dirs.subList(0, MAX_WATCHED) else dirs, listener)
    }

    /**
     * Walks folders with a stack, taking the newest first. A folder whose name starts with a dot
     * is skipped with everything under it, because its children are never pushed.
     */
    private fun collectDirectories(root: File, out: ArrayList<File>) {
        val stack = ArrayDeque<File>()
        stack.addLast(root)
        while (stack.isNotEmpty() && out.size <= MAX_WATCHED) {
            val dir = stack.removeLast()
            if (dir.name.startsWith(".")) continue
            out.add(dir)
            dir.listFiles()?.forEach { if (it.isDirectory) stack.addLast(it) }
        }
    }

    /** One [FileWatcher] per folder. */
    class Watchers(dirs: List<File>, val listener: FileObserverListener) {
        val observers: ArrayList<FileObserver> = ArrayList(dirs.map { FileWatcher(it, listener) })

        fun startWatching() = observers.forEach { it.startWatching() }
    }

    companion object {
        const val MAX_WATCHED = 8000
    }
}
