package app.debug.listeners

import android.content.Intent
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The debug page's "share log" row: reads the app's log files (on IO) and hands the text to a share sheet. */
class LoadTask(val adapter: DebugSettingsAdapter, val previous: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val files = File(LogFileHelper.getLogDir(adapter.activity)).listFiles()?.filter { it.isFile } ?: emptyList()
        val text = files.joinToString("\n") { it.readText() }
        withContext(Dispatchers.Main) {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            adapter.activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
