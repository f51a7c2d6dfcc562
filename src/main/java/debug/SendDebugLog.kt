package debug

import android.content.Context
import f6.DebugLogTask
import kotlinx.coroutines.coroutineScope

/** Appends a message to the debug panel's log file (the debug flag is on). */
suspend fun sendDebugLog(context: Context, message: String) = coroutineScope {
    DebugLogTask(context, message, null).invoke(this)
}
