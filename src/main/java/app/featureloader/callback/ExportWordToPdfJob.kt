/*
 * Renders the document currently shown in a DocumentView into a PDF and reports the outcome to a
 * FeatureLoadListener on the main thread. The export first checks for cancellation, a temp file, a
 * title and whether the exporter can export, and each failed check reports a stage code and
 * returns. It then draws onto a bitmap canvas the size of the first page that is backed by the
 * PdfDocument, and either advances or finishes the PDF page. Next it polls the exporter until it
 * stops running and sends the final callback. Any throwable is mapped to stage code 2, 1 or 0
 * after the exporter is cancelled.
 */
package app.featureloader.callback

import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import app.core2.AppHelper
import app.base.EdgeToEdgeActivity
import app.logging.reportException
import app.document.DocumentView
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.graphics.Bitmap
import lib.android.wps.pg.control.Presentation
import lib.android.wps.wp.control.Word
import java.io.IOException

internal class ExportWordToPdfJob(
    private val exporter: WpsExporter,
    private val options: EdgeToEdgeActivity,
    private val title: String?,
    private val outputPath: String,
    private val documentView: DocumentView, private val callback: FeatureLoadListener
) {
    suspend fun export() {
        // Declared outside the try so the catch block can still finish and release a partly built
        // document.
        var pdfDocument: PdfDocument? = null

        try {
            // Convert Word document to PDF
            if (exporter.isCancelled()) {
                // Cancellation before any work returns silently, without notifying the callback.
                return
            }
            val tempFile = exporter.createTempFile(options)
            if (tempFile == null) {
                withContext(Dispatchers.Main) {
                    callback.onStageChanged(0)
                }
                return
            }

            // A null or empty title reports stage 0, the same as a missing temp file.
            if (title == null || title.isEmpty()) {
                withContext(Dispatchers.Main) {
                    callback.onStageChanged(0)
                }
                return
            }

            if (!exporter.canExport()) {
                withContext(Dispatchers.Main) {
                    callback.onStageChanged(2)
                }
                return
            }
            pdfDocument = PdfDocument(
                options,
                tempFile,
                outputPath
            )

            val reader = documentView.reader.getView()
            // Only Word and Presentation views supply a page size; any other view gives null,
            // which skips drawing but still waits and reports below.
            val source = when (reader) {
                is Word -> reader.getFirstPageSize()
                is Presentation -> reader.getFirstPageSize()
                else -> null
            }
            // Bitmap.createBitmap rejects non-positive sizes, so a zero width or height skips
            // drawing.
            if (source != null && source.width > 0 && source.height > 0) {
                val bitmap = Bitmap.createBitmap(
                    source.width,
                    source.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = BitmapCanvas(bitmap, pdfDocument)
                // -0x1 is 0xFFFFFFFF, opaque white, painted as the page background before the
                // document is drawn.
                canvas.drawColor(-0x1)
                documentView.drawTo(canvas, exporter)
                // the debug settings instance is only touched here, nothing is read from it
                DebugSettings.instance
                if (!exporter.isCancelled()) {
                    // For example, pageIndex 1 of pageCount 3 flushes the page and moves on, while
                    // 3 of 3 finishes the document.
                    if (pdfDocument.pageIndex != pdfDocument.pageCount) {
                        pdfDocument.flushPage(false)
                        pdfDocument.nextPage()
                    } else {
                        pdfDocument.finish()
                    }
                }
                else {
                    pdfDocument.finish()
                }

            }
            // Polls every 100 ms; cancellation also ends the wait.
            while (!exporter.isCancelled() && exporter.isRunning) {
                // wait for the exporting process to finish
                delay(100)
            }
            val cancelled = exporter.isCancelled()
            if (!cancelled) {
                exporter.listener?.onProgress(100)
            }

            // A cancelled run calls onFinish and a completed run calls onStart, both on the main
            // thread.
            withContext(Dispatchers.Main) {
                if (cancelled) {
                    callback.onFinish()
                } else {
                    callback.onStart()
                }
            }
            pdfDocument.release()

        } catch (throwable: Throwable) {
            reportException(AppHelper.decodeString("", ""), throwable)
            if (((throwable as? IOException)?.message
                    ?.contains(AppHelper.decodeString("", ""))) == true
                || !exporter.canExport()
            ) {
                // NonCancellable lets these callbacks run even when the throwable is the
                // coroutine's own CancellationException.
                withContext(NonCancellable + Dispatchers.Main) {
                    exporter.cancel()
                    callback.onStageChanged(2)
                }
            } else {
                withContext(NonCancellable + Dispatchers.Main) {
                    exporter.cancel()
                    // OutOfMemoryError, which is likely while allocating the page bitmap, reports
                    // 1 and other errors report 0.
                    callback.onStageChanged(if (throwable is OutOfMemoryError)
                        1
                    else
                        0)
                }
            }
            // Safe calls are used because the failure may come before pdfDocument is assigned.
            pdfDocument?.finish()
            pdfDocument?.release()
        }
    }
}
