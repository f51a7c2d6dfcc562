/*
 * Opens the PDF at the request's path with the editor core and suspends until an open result
 * exists, which decides whether conversion starts. A file that opens without a password is
 * counted, released and resumed right away. A protected file hands the still-open core and the
 * continuation to PdfConverter.requestPassword on the main thread, which is left to resume it. An
 * opened result starts the task's conversion with page count and password, while a failed one
 * reports zero pages through the task's handler.
 */
package pdf.convert

import converter.PdfConverter
import data.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import lib.pdfeditor.ZjPDFCore
import app.ui2.BaseActivity
import app.coroutines2.resumeSafely

suspend fun checkPdfPassword(
    context: BaseActivity,
    request: FileItem,
    task: PdfToWordConverter,
    callback: dratetro.PdfToWordHelper.ConvertListener
) {
    val path = request.path

    val status = suspendCancellableCoroutine<PdfConverter.OpenResult> { cont ->
        val core: ZjPDFCore
        try {
            core = ZjPDFCore(context, path)
            // Counting pages inside the try makes an unreadable file throw here, so it resumes as
            // Failed instead of escaping the coroutine.
            core.countPages()
        } catch (e: Exception) {
            app.errors.AppHelper.logException("", e)
            cont.resumeSafely(PdfConverter.OpenResult.Failed)
            return@suspendCancellableCoroutine
        }

        if (!core.needsPassword()) {
            val pageCount = core.countPages()
            // The core is released only in this branch; in the password branch it stays open for
            // requestPassword.
            core.onDestroy()
            cont.resumeSafely(PdfConverter.OpenResult.Opened(pageCount, ""))
        } else {
            // 需要密码时在主线程继续处理
            context.launch(Dispatchers.Main) {
                PdfConverter.requestPassword(context, core, cont)
            }
        }
    }

    when (status) {
        is PdfConverter.OpenResult.Opened ->
            task.convert(context, request, Pair(status.pageCount, status.password), callback)
        is PdfConverter.OpenResult.Failed -> {
            val handler = task.handler
            handler.post {
                // A page count of zero is how failure reaches the listener.
                callback.onPageCount(0)
            }
        }
    }
}
