package debuglog

import android.content.Context
import f6.DebugLogTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

/** Appends a message to the app's debug log file, off the main thread. */
object DebugLog {
    @JvmStatic
    fun log(context: Context, message: String) {
        app.core2.AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, DebugLogTask(context.applicationContext, message, null), 2)
    }
}
