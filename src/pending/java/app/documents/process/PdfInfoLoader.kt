package app.documents.process

import android.content.Context
import android.text.TextUtils
import app.filedata.FileManagerRepo
import lib.pdfeditor.ZjPDFCore
import model.FileItem

object PdfInfoLoader {

    // pdfStatus: -2 unreadable, 1 password protected, -1 opens without a password
    @JvmStatic
    fun loadInfo(context: Context, fileModel: FileItem) {
        var pdfCore: ZjPDFCore? = null
        try {
            var filePath: String? = fileModel.path
            FileManagerRepo.getInstance(context)
            if (FileManagerRepo.isDefaultFile(filePath)) {
                val path = FileManagerRepo.getInstance(context).getFilePath(fileModel.fileUri)
                if (!TextUtils.isEmpty(path)) {
                    filePath = path
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                fileModel.pdfStatus = -2
                return
            }
            try {
                pdfCore = ZjPDFCore(context, filePath)
            } catch (t: Throwable) {
                fileModel.pdfStatus = -2
                return
            }
            if (pdfCore.countPages() <= 0) {
                fileModel.pdfStatus = -2
            } else if (pdfCore.needsPassword()) {
                fileModel.pdfStatus = 1
            } else {
                fileModel.pdfStatus = -1
            }
        } catch (t2: Throwable) {
            t2.printStackTrace()
            fileModel.pdfStatus = -2
        } finally {
            pdfCore?.onDestroy()
        }
    }
}
