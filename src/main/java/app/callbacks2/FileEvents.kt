package app.callbacks2

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.content.Context
import app.util4.CommonUtils

/** Tells the file index about files that the app changed itself, as its file watcher would. */
object FileEvents {
    /** The file at [path] was removed (moved to the recycle bin): the index drops it. */
    @JvmStatic
    fun notifyFileRemoved(context: Context, path: String) {
        LoadFileRepo.getInstance(context).onFileRemoved(path)
    }

    /** The file once at [oldPath] was renamed: the index drops the old path (the new one is added by its caller). */
    @JvmStatic
    fun onFileRenamed(context: Context, oldPath: String) {
        LoadFileRepo.getInstance(context).onFileRemoved(oldPath)
    }

    /** Reports a file event (a new file of a kind, a file the app wrote): [event] names it, [detail] says which file. */
    @JvmStatic
    fun logFileEvent(context: Context, event: String, detail: String, name: String, fromUser: Boolean) {
        CommonUtils.logEvent(event, detail)
    }

    /** The debug panel's name for [logFileEvent]. */
    @JvmStatic
    fun send(context: Context, event: String, detail: String, name: String, fromUser: Boolean) =
        logFileEvent(context, event, detail, name, fromUser)

    /** Reports a file that the app changed: its kind and size. */
    @JvmStatic
    fun notifyFileChanged(context: Context, event: String, fileType: Int, fileLength: Long, fromUser: Boolean) {
        CommonUtils.logEvent(event, "$fileType:$fileLength")
    }
}
