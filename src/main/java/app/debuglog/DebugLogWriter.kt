package app.debuglog

import android.content.Context
import java.io.File

/** Debug builds' local event log: appends each line to a file in the app's files folder while [enabled]. */
object DebugLogWriter {
    @JvmStatic
    var enabled = false

    @JvmStatic
    fun write(context: Context, text: String) {
        File(context.filesDir, "debug_events.log").appendText(text + "\n")
    }
}
