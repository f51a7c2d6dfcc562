/*
 * Opens a converted PDF in the main screen unless it fails a renderer probe run on the IO
 * dispatcher. A malformed file shows a corrupted-document toast and stops, also setting debug mode
 * below Android P; a good file is stored in AppConfig.cacheFile before MainActivity is started
 * with code 100.
 */
package app.pdf

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import app.filedata.AppConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.pages.decor.ToastUtils.showIconToast

suspend fun openPdfCoroutine(
    activity: PdfConvertSuccessActivity,
    file: File
) {

    val isMalformed = withContext(Dispatchers.IO) {
        isMalformedPdfCheck(file)
    }

    if (isMalformed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppConfig.debugMode = true
        }
        showIconToast(
            activity,
            activity.getString(R.string.pdf_document_corrupted),
            null
        )
        return
    }

    AppConfig.cacheFile = file
    MainActivity.start(activity, 100)
}

// 能否被 PdfRenderer 打开，打不开即视为损坏
private fun isMalformedPdfCheck(pdfFile: File): Boolean {
    // Opening and closing a PdfRenderer is the whole test: any throwable, including a missing or
    // unreadable file, counts as malformed, and use closes the descriptor either way.
    return try {
        ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
            val renderer = PdfRenderer(fd)
            renderer.close()
        }
        false
    } catch (e: Throwable) {
        e.printStackTrace()
        true
    }
}
