/*
 * Sets a file item's pwdState by opening the file with ZjPDFCore. Default files are first resolved
 * by name through FileManagerRepo. A file that has no usable path, fails to open or reports no
 * pages is marked -2; otherwise the core's password flag gives 1 or -1. The core is released in
 * finally on every path, including the early returns.
 */
package app.documents.process

import android.content.Context
import android.text.TextUtils
import app.filedata.FileManagerRepo
import lib.pdfeditor.ZjPDFCore
import filemodel.FileItem

object PdfInfoLoader {

    // pwdState: -2 unreadable, 1 password protected, -1 opens without a password
    @JvmStatic
    fun loadInfo(context: Context, fileModel: FileItem) {
        var pdfCore: ZjPDFCore? = null
        try {
            var filePath: String = fileModel.path
            FileManagerRepo.getInstance(context)
            // The stored path is replaced only when the lookup by name gives a non-empty path;
            // otherwise the original path is kept.
            if (FileManagerRepo.isDefaultFile(filePath)) {
                val path = FileManagerRepo.getInstance(context).getFilePath(fileModel.name)
                if (!TextUtils.isEmpty(path)) {
                    filePath = path
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                fileModel.pwdState = -2
                return
            }
            try {
                pdfCore = ZjPDFCore(context, filePath)
            } catch (t: Throwable) {
                fileModel.pwdState = -2
                return
            }
            // Checked before needsPassword, so a file that reports zero pages gets -2 even if it
            // would also ask for a password.
            if (pdfCore.countPages() <= 0) {
                fileModel.pwdState = -2
            } else if (pdfCore.needsPassword()) {
                fileModel.pwdState = 1
            } else {
                fileModel.pwdState = -1
            }
        } catch (t2: Throwable) {
            t2.printStackTrace()
            fileModel.pwdState = -2
        } finally {
            pdfCore?.onDestroy()
        }
    }
}
