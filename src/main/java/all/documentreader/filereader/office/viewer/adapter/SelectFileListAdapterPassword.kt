/*
 * Checks whether a PDF needs a password and records the result on its FileItem. checkPwdUnSync
 * launches in the receiver scope and runs checkPassword on Dispatchers.IO. It then returns to the
 * launching context and notifies row p with a "payload" object, so a partial rebind is possible.
 * Any exception from that notify is logged rather than thrown.
 */
package all.documentreader.filereader.office.viewer.adapter

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import model.FileItem

fun CoroutineScope.checkPwdUnSync(context: Context, rcv: RecyclerView.Adapter<*>, p: Int, data: FileItem) {
    launch {
        withContext(Dispatchers.IO) {
            checkPassword(context, data)
        }
        try {
            rcv.notifyItemChanged(p, "payload")
        } catch (e: Exception) {
            ErrorLogger.log(e, "")
        }
    }
}

// Sets the password state: 1 needs a password, -1 does not, -2 the file could not be checked.
fun checkPassword(context: Context, data: FileItem) {
    // core is declared outside the try so that the finally block can release it on every path
    // after it has been created.
    var core: ZjPDFCore? = null
    try {
        val path = data.path
        if (TextUtils.isEmpty(path)) {
            data.pwdState = -2
            return
        }
        core = try {
            ZjPDFCore(context, path)
        } catch (t: Throwable) {
            data.pwdState = -2
            return
        }
        core.countPages()
        data.pwdState = if (core.needsPassword()) 1 else -1
    } catch (t: Throwable) {
        t.printStackTrace()
        data.pwdState = -2
    } finally {
        core?.onDestroy()
    }
}
