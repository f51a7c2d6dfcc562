package f6

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation

/** Appends one message to the debug log file in the app's files folder. */
class DebugLogTask(
    private val context: Context,
    private val message: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        File(context.filesDir, "debug_log.txt").appendText(message + "\n")
    }
}
