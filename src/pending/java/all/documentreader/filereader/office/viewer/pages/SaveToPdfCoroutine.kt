package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfFileHelper
import android.graphics.Bitmap
import android.lib.templatelib.editor.BaseTemplateItemView
import filetype.FileType
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.featureloader.callback.BitmapCanvas
import app.featureloader.callback.PdfDocument
import repository.FileRepository
import app.util3.ExportFileHelper

/**
 * 保存为PDF的核心逻辑
 */
internal suspend fun TemplateEditorActivity.saveToPDF(
    onSuccess: (path: String) -> Unit,
    onFailure: (strRes: Int) -> Unit
) {
    try {
        val templateView = editorView ?: return
        templateView?.let {
            val width = it.width
            val height = it.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val file = ExportFileHelper.createExportFile(
                this,
                FileType.PDF,
                fileName
            )

            val document = PdfDocument(
                context = this,
                cacheDir = cacheDir.absolutePath,
                pdfFilePath = file.absolutePath
            )
            document.pdfCore?.apply {
                setDPI(72f)
            }
            val canvas = BitmapCanvas(bitmap, document)
            canvas.begin(width, height, 0)
            val childCount = it.childCount
            for (i in 0 until childCount) {
                val view = it.getChildAt(i)
                if (view is BaseTemplateItemView) {
                    view.drawTo(canvas)
                }
            }
            canvas.finish()

            if (document.filledPages != document.totalPages) {
                document.open(false)
                document.save()
            } else {
                document.close()
            }
            document.pdfCore?.apply {
                setDPI(96f)
            }

            // Wait until the running job finishes or a stop is requested
            while (!stopRequested && running) {
                delay(100L)
            }
            saving = false
            if (stopRequested) {
                withContext(Dispatchers.Main) {
                    SaveToPdfStoppedCoroutine(this@saveToPDF)
                }
                return
            }
            savedPdfPath = file.absolutePath
            PdfFileHelper.getInstance().addFiles(applicationContext, arrayListOf(file.absolutePath))
            val fileItem = FileRepository.getInstance(this).findItem(file)
            if (fileItem != null) {
                FileRepository.getInstance(this).updateItem(fileItem, true)
            }
            withContext(Dispatchers.Main) {
                SaveToPdfSuccessCoroutine(this@saveToPDF, onSuccess, file)
            }
        }
    } catch (e: Throwable) {
        // 等待
        while (!stopRequested && running) {
            delay(100L)
        }
        saving = false
        if (stopRequested) {
            withContext(Dispatchers.Main) {
                SaveToPdfDoneCoroutine(this@saveToPDF)
            }
        } else {
            val msg = e.message
            val knownIoError = e is IOException && msg != null && msg.contains(AppHelper.decodeString("", ""))
            if (knownIoError || !shouldRetry()) {
                withContext(Dispatchers.Main) {
                    SaveToPdfProgressCoroutine(this@saveToPDF, onFailure)
                }
            } else {
                val isOom = e is OutOfMemoryError
                withContext(Dispatchers.Main) {
                    SaveToPdfResultCoroutine(this@saveToPDF, onFailure, isOom)
                }
            }
        }
    }
}
