/*
 * Renders the template editor's items into a new PDF export file, then either keeps or discards it
 * depending on the stop dialog. saveToPDF makes a bitmap the size of the editor view and wraps it
 * in a BitmapCanvas bound to a PdfDocument. Each BaseTemplateItemView child draws into that canvas
 * between begin and finish. The activity's stopRequested, running and saving flags are shared with
 * the "Stop saving?" dialog, and a polling loop waits on them before any result is reported. On
 * success the file is registered with PdfHelper and FileRepoState and its path is passed to
 * onSuccess on the main thread; on any throwable the catch path chooses one of three follow-up
 * calls.
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import android.graphics.Bitmap
import android.lib.templatelib.editor.BaseTemplateItemView
import menu.SaveFormat
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.featureloader.callback.BitmapCanvas
import app.featureloader.callback.PdfDocument
import loadfile.FileRepoState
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
                SaveFormat.PDF,
                templateType
            )

            val document = PdfDocument(
                context = this,
                cacheDir = cacheDir.absolutePath,
                pdfFilePath = file.absolutePath
            )
            // DPI is set to 72 only for the drawing pass and is put back to 96 once the document
            // is saved or closed.
            document.pdfCore?.apply {
                setDPI(72f)
            }
            val canvas = BitmapCanvas(bitmap, document)
            // begin gets the view's own pixel size, and finish must come only after every child
            // has drawn.
            canvas.begin(width, height, 0)
            val childCount = it.childCount
            for (i in 0 until childCount) {
                val view = it.getChildAt(i)
                // Children are drawn in index order, and any child that is not a
                // BaseTemplateItemView is skipped.
                if (view is BaseTemplateItemView) {
                    view.drawTo(canvas)
                }
            }
            canvas.finish()

            // When fewer pages were filled than the document's total, it is reopened and saved;
            // when all pages are filled it is only closed.
            if (document.filledPages != document.totalPages) {
                document.open(false)
                document.save()
            } else {
                document.close()
            }
            document.pdfCore?.apply {
                setDPI(96f)
            }

            // Wait while "Stop saving?" shows (running), until its No (goes on) or its Leave (stopRequested)
            while (!stopRequested && running) {
                delay(100L)
            }
            // saving is cleared only after the wait, so it stays true for as long as the dialog is
            // showing.
            saving = false
            if (stopRequested) {
                // stopped (Leave in "Stop saving?"): the page is not kept and the editor closes
                withContext(Dispatchers.Main) {
                    SaveToPdfDoneCoroutine()
                    file.delete()
                    finish()
                }
                return
            }
            savedPdfPath = file.absolutePath
            PdfHelper.getInstance().addFiles(applicationContext, arrayListOf(file.absolutePath))
            FileRepoState.getInstance(this).addFile(file)
            withContext(Dispatchers.Main) {
                onSuccess(file.absolutePath)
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
                SaveToPdfDoneCoroutine()
            }
        } else {
            val msg = e.message
            val knownIoError = e is IOException && msg != null && msg.contains(AppHelper.decodeString("", ""))
            // A matching IOException message, or shouldRetry returning false, goes to the progress
            // call; otherwise the result call is told whether the error was an OutOfMemoryError.
            if (knownIoError || !shouldRetry()) {
                withContext(Dispatchers.Main) {
                    SaveToPdfProgressCoroutine(onFailure)
                }
            } else {
                val isOom = e is OutOfMemoryError
                withContext(Dispatchers.Main) {
                    SaveToPdfResultCoroutine(onFailure, isOom)
                }
            }
        }
    }
}
