package app.callbacks2

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.content.Context

/** Tells the file index about files that the app changed itself, as its file watcher would. */
object FileEvents {
    /** The file at [path] was removed (moved to the recycle bin): the index drops it. */
    @JvmStatic
    fun notifyFileRemoved(context: Context, path: String) {
        LoadFileRepo.getInstance(context).onFileRemoved(path)
    }
}
