/*
 * Plays one of two roles, chosen by kind. In kind 5, the context constructor walks the main and
 * extra storage roots, keeps at most 8000 directories, and puts a WatcherGroup in secondary; that
 * group reports back through this handler, which forwards each file event to the listener in
 * primary. In kind 10, secondary holds the destination text: l starts an empty line buffer in
 * primary, d appends characters to it, and c copies a non-empty buffer into the destination on its
 * own line. Each method casts primary and secondary to its own role's types, so calling it on the
 * other kind throws.
 */
package app.core

import android.content.Context
import android.os.Environment
import android.os.FileObserver
import app.monitor.FileWatcher
import app.watch.WatcherGroup
import java.io.File
import lib.pdfeditor.TextChar
import logging.Logger2
import model.FileItem
import observer.FileObserverListener
import observer.ObserverDirModel
import app.storage.StoragePaths

// The storage watcher that BaseLoadFileRepo starts (5) and the page-text collector (10). The
// WorkManager dependency-DAO, Crashlytics, Play asset-pack, consent-form, Firebase analytics,
// bid-payload, Glide cache-key and minified-interface roles of the merged class are gone: no app
// code reaches them.
class CompositeHandler(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?
) : FileObserverListener {

    constructor(context: Context, listener: FileObserverListener) : this(5, listener, null) {
        val path = Environment.getExternalStorageDirectory().path
        val sdPath = StoragePaths.getExtraStoragePath(context)
        // Null or empty paths are skipped, so a device without extra storage yields only the main
        // root's tree.
        val storageRoot: File? = if (!path.isNullOrEmpty()) File(path) else null
        val sdRoot: File? = if (!sdPath.isNullOrEmpty()) File(sdPath) else null
        val dirs = ArrayList<File>()
        if (storageRoot != null && storageRoot.exists() && storageRoot.isDirectory) {
            collectDirectories(storageRoot, dirs)
        }
        if (sdRoot != null && sdRoot.exists() && sdRoot.isDirectory) {
            collectDirectories(sdRoot, dirs)
        }
        if (dirs.size > 8000) {
            // Too many directories to watch: count the matching files in each, sort, and keep the first 8000
            val models = ArrayList<ObserverDirModel>()
            for (dir in dirs) {
                val model = ObserverDirModel(dir)
                val files = dir.listFiles()
                if (files != null) {
                    for (child in files) {
                        // PDF, Word, Excel, PowerPoint and text files
                        if (FileItem.getFileType(child.name) in 1..5) {
                            model.appCanOpenFileCount++
                        }
                    }
                }
                models.add(model)
            }
            // The first 8000 in ObserverDirModel's sort order are kept; the rest go unwatched.
            models.sort()
            val kept = ArrayList<File>(8000)
            // getOrNull returns null past the end of the list, though this branch runs only with
            // more than 8000 models.
            for (i in 0 until 8000) {
                val file = models.getOrNull(i)?.file
                if (file != null) {
                    kept.add(file)
                }
            }
            // The group gets this handler as its listener, so its events reach the overrides below
            // and go on to primary.
            secondary = WatcherGroup(kept, this)
        } else {
            secondary = WatcherGroup(dirs, this)
        }
        // Logs the full count, so 9000 found directories log as 9000 even though only 8000 are
        // watched.
        Logger2.log("watching file size = " + dirs.size)
    }

    constructor(text: StringBuilder) : this(10, null, text)

    override fun onFileModified(s: String) {
        (primary as FileObserverListener).onFileModified(s)
    }

    fun c() {
        // Example: primary "abc" with secondary "x" gives "x\nabc"; an empty secondary gives just
        // "abc", and an empty primary changes nothing.
        if ((primary as StringBuilder).length > 0) {
            val dest = secondary as StringBuilder
            if (dest.length > 0) {
                dest.append('\n')
            }
            dest.append(primary as StringBuilder)
        }
    }

    /**
     * Throws if l has not been called yet, because primary starts as null in kind 10.
     */
    fun d(tc: TextChar) {
        (primary as StringBuilder).append(tc.c)
    }

    override fun onFileCreated(s: String) {
        (primary as FileObserverListener).onFileCreated(s)
    }

    // A directory made under a watched one gets a watcher of its own.
    override fun onDirCreated(file: File) {
        if (file.exists()) {
            val group = secondary as WatcherGroup
            // The new watcher reports to the same listener as the group's other watchers and is
            // stored with them in observers.
            val observer: FileObserver = FileWatcher(file, group.listener)
            group.observers.add(observer)
            observer.startWatching()
        }
    }

    override fun onFileRemoved(s: String) {
        (primary as FileObserverListener).onFileRemoved(s)
    }

    fun l() {
        primary = StringBuilder()
    }

    companion object {
        /** Adds [file] and all its non-hidden subdirectories to [list]. */
        @JvmStatic
        fun collectDirectories(file: File, list: ArrayList<File>) {
            // A dot-prefixed directory is skipped along with everything under it; plain files add
            // nothing.
            if (file.isDirectory && file.name != "." && file.name != "..") {
                val name = file.name
                if (name.startsWith(".", false)) {
                    return
                }
                list.add(file)
                // listFiles returns null when the directory cannot be read, and that branch then
                // stops.
                val files = file.listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (child in files) {
                        collectDirectories(child, list)
                    }
                }
            }
        }
    }
}
