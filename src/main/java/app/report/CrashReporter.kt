package app.report

import android.content.Context
import java.io.File

/** Keeps the messages of screens that failed to start, when crash reporting is switched on. */
object CrashReporter {
    @JvmField
    var enabled = false

    @JvmStatic
    fun log(context: Context, message: String) {
        File(context.filesDir, "crash_report.log").appendText(message + "\n")
    }
}
