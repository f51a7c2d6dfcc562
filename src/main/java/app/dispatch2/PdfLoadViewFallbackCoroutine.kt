/*
 * Resolves the file on the IO dispatcher, then loads it with the extra. A null resolution reaches
 * loadPdf as an empty path.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pdfLoadViewFallbackCoroutine(activity: JaldeTro2Activity, extra: String?, flag: Boolean) {
    // Resolve the file path in the background
    val filePath = withContext(Dispatchers.IO) {
        // The IO coroutine's scope is passed in so the resolver can launch its main-thread step.
        activity.pdfResolvePathCoroutine(this)
    }

    val loadPath = filePath ?: ""
    activity.loadPdf(loadPath, extra)
}
