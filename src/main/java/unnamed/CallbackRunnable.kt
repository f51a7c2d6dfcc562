package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.editor.task.CopySelectedTextTask

/** Posted step on the main thread, selected by [kind]; [target] and [argument] are cast for it. */
class CallbackRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // The selected text of the PDF editor goes to the clipboard.
            14 -> {
                val context = (target as CopySelectedTextTask).editor.pageView.context
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("text", argument as String))
            }
        }
    }
}
