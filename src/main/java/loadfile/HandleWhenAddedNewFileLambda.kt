/*
 * Records a newly added file and, when it came from a chooser, logs a file event. If no payload in
 * AppConfig.payloads has text equal to the old file's path, a payload carrying the new file's path
 * is added, and i(true) is called on the application's isProUser. Then, only for chooser-sourced
 * files with a live application instance, the new file's type picks an event suffix that decides
 * whether anything is logged.
 */
package loadfile

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import events.FileEvents
import app.filedata.AppConfig
import app.filedata.Payload
import logging.Logger2
import model.FileItem
import codec.StringDecoder

class HandleWhenAddedNewFileLambda(
    private val fromChooser: Boolean,
    private val oldFile: FileItem,
    private val newFile: FileItem,

    ) {

    suspend operator fun invoke() {
        // The lookup matches the old path while the added payload stores newFile.path; an empty
        // payload list also leads to an add.
        val payloads: Payload? = AppConfig.payloads.firstOrNull { it.text == oldFile.path }

        if (payloads == null) {
            AppConfig.payloads.add(
                Payload()
                    .apply {
                        val type = newFile.type
                        val path = newFile.path
                        text = path
                    })
            val defaultMode = ProApplication.getInstance()
            if (defaultMode != null) {
                defaultMode.isProUser?.i(true)
            }
        }
        if (fromChooser) {
            val application = ProApplication.getInstance()
            if (application != null) {
                // Types outside 1 to 5 and 7 map to an empty suffix, which the check below treats
                // as nothing to log; for example type 6 logs nothing.
                val eventSuffix: String = when (newFile.type) {
                    1 -> StringDecoder.decode("", "")
                    2 -> StringDecoder.decode("", "")
                    3 -> StringDecoder.decode("", "")
                    4 -> StringDecoder.decode("", "")
                    5 -> StringDecoder.decode("", "")
                    7 -> StringDecoder.decode("", "")

                    else -> ""
                }
                // Both the Logger2 line and the file event are skipped when the suffix is empty.
                if (eventSuffix.isNotEmpty()) {
                    Logger2.log(StringDecoder.decode("", "") + newFile.path)
                    FileEvents.logFileEvent(application, eventSuffix, newFile.path, newFile.name, false)
                }
            }
        }
    }
}
