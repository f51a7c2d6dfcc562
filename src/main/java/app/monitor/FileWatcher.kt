/*
 * Watches one directory for create, delete, modify and move events and passes them to a
 * FileObserverListener as directory-created, file-created, file-removed or file-modified calls.
 * onEvent first hands every event to FileWatchRegistry's reporter, if one is set, for logging. It
 * then drops events with no name, and drops all events while StorageHelper.dirsChecked is true. A
 * start time stored for the name in FileWatchRegistry.timestamps is compared with a strictly
 * increasing clock kept in Logger2.endTimestamp, and a start time later than that clock drops the
 * event. Only names whose extension is in one of StorageHelper's extension lists reach the file
 * callbacks.
 */
package app.monitor

import android.os.FileObserver
import helpers.AppHelper
import logging.Logger2
import observer.FileObserverListener
import registry.FileWatchRegistry
import app.storage3.StorageHelper
import app.tasks4.ViewUtils
import java.io.File

class FileWatcher(val file: File, val listener: FileObserverListener) :
    FileObserver(
        file.path,
        FileObserver.MOVED_FROM or FileObserver.MOVED_TO or FileObserver.CREATE or FileObserver.DELETE or FileObserver.MODIFY
    ) {

    override fun onEvent(event: Int, path: String?) {
        // Shared map keyed by the event's name relative to the watched directory, not by the full
        // path.
        val startTimestamps = FileWatchRegistry.timestamps
        // A null path is rendered as the text "null" by the string template, so fullPath is only
        // meaningful once path is checked below.
        val fullPath = "${file.path}/$path"
        FileWatchRegistry.reporter?.let {
            AppHelper.logWithFlags(event, path, fullPath, it.manager)
        }
        if (path != null) {
            if (StorageHelper.dirsChecked) {
                return
            }
            startTimestamps[path]?.let { startTime ->
                // Strictly increasing clock: a repeated or earlier time is bumped past the last one handed out
                var endTime = System.currentTimeMillis()
                if (endTime > Logger2.endTimestamp) {
                    Logger2.endTimestamp = endTime
                } else {
                    endTime = Logger2.endTimestamp + 1L
                    Logger2.endTimestamp = endTime
                }
                // Example: start 5000 and clock 4000 means the event is ignored and the map entry
                // is kept, so later events for the name are checked again; otherwise the entry is
                // consumed.
                if (startTime > endTime) {
                    Logger2.log("ignore handle $event $path $fullPath")
                    return
                }
                startTimestamps.remove(path)
            }
            val f = File(fullPath)
            // The directory test runs before the extension filter, so a created directory reaches
            // onDirCreated whatever its name; `and` binds tighter than `!=`.
            if (f.isDirectory && event and CREATE != 0) {
                Logger2.log("handle event dir create $event $path $fullPath")
                listener.onDirCreated(f)
                return
            }
            // Lower-casing lets upper-case names match the extension lists.
            val lowerPath = path.lowercase()
            val ext = ViewUtils.getExtension(lowerPath)
            if (ext in StorageHelper.pdfExtensions
                || ext in StorageHelper.txtExtensions
                || ext in StorageHelper.rtfExtensions
                || ext in StorageHelper.pptExtensions
                || ext in StorageHelper.excelExtensions
                || ext in StorageHelper.wordExtensions
                || ext in StorageHelper.imageExtensions) {
                // This label is only used for the log line; an event with several bits set logs
                // UNKNOWN but is still dispatched below by bit tests.
                val action = when (event) {
                    CREATE -> "CREATE"
                    DELETE -> "DELETE"
                    MODIFY -> "MODIFY"
                    MOVED_FROM -> "MOVED_FROM"
                    MOVED_TO -> "MOVED_TO"
                    else -> "UNKNOWN"
                }
                Logger2.log("handle event file $action $path $fullPath")
            } else return
            // Only the first matching bit fires, in this order, so MOVED_FROM wins over any other
            // bit set in the same mask.
            when {
                event and MOVED_FROM != 0 -> {
                    listener.onFileRemoved(fullPath)
                }
                event and MOVED_TO != 0 -> {
                    listener.onFileCreated(fullPath)
                }
                event and CREATE != 0 -> {
                    listener.onFileCreated(fullPath)
                }
                event and DELETE != 0 -> {
                    listener.onFileRemoved(fullPath)
                }
                event and MODIFY != 0 -> {
                    listener.onFileModified(fullPath)
                }
            }
        }
    }
}
