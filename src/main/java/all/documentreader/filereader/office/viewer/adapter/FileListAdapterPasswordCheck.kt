/*
 * Checks whether a file opens as a password-protected PDF and stores the result in pwdState: 1 if
 * a password is needed, -1 if not, and -2 for an empty path or any failure. The check runs on the
 * IO dispatcher. The row is then rebound with a payload after the check returns.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import android.content.Context
import android.text.TextUtils
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import model.FileItem
import vh.w_2
/**
 * countPages runs before needsPassword. The finally block releases the core on every path and is
 * null-safe when opening failed or was skipped.
 */
private fun checkPasswordNeeded(
    context: Context,
    data: FileItem
) {
    var pdfCore: ZjPDFCore? = null
    try {
        val path = data.filePath
        if (TextUtils.isEmpty(path)) {
            data.pwdState = -2
            return
        }
        pdfCore = try {
            ZjPDFCore(context, path)
        } catch (e: Throwable) {
            data.pwdState = -2
            return
        }
        pdfCore.countPages()
        data.pwdState = if (pdfCore.needsPassword()) {
            1
        } else {
            -1
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        data.pwdState = -2
    } finally {
        pdfCore?.onDestroy()
    }
}

suspend fun StorageFileAdapter.checkPwdUnSyncRun(
    pos: Int, data: FileItem
) {
    withContext(Dispatchers.IO) {
        checkPasswordNeeded(context, data)
    }
    try {
        // This runs only after withContext returns, back on the caller's dispatcher. A failure to
        // notify is logged, not rethrown.
        notifyItemChanged(pos, "payload")
    } catch (e: Exception) {
        ErrorLogger.log(e, w_2.V("", ""))
    }
}
