package app.debug.listeners

import com.zaldadex.pdfscanner.loglib.LogFileHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** The debug page's "clear log" row: deletes the app's log files (run on IO). */
class DebugAdapterCoroutine(val adapter: DebugSettingsAdapter, val previous: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        File(LogFileHelper.getLogDir(adapter.activity)).listFiles()?.forEach { it.delete() }
    }
}
