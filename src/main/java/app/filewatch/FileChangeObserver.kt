/*
 * Watches the directory at file.path for the events in mask 960 and hands each event, with the
 * manager as listener, to logWithFlags.
 */
package app.filewatch

import app.core2.AppHelper
import android.os.FileObserver
import helpers.AppHelper.Companion.logWithFlags
import java.io.File
import app.core2.StringDecoder

 class FileChangeObserver(
    val file: File,
    val manager: FileWatcherManager

) : FileObserver(file.path, 960) {

    init {
        StringDecoder.decodeString("", "")
        StringDecoder.decodeString("", "")
    }

    /**
     * path is relative to the watched directory, so filePath joins it to file.path with a slash.
     */
    override fun onEvent(event: Int, path: String?) {
        logWithFlags(
            event = event,
            path = path,
            filePath = "${file.path}/$path",
            listener = manager
        )
    }
}
