/*
 * Renders the activity's editor view into a newly created PNG export file, waits out any pending
 * work, then switches to the main thread to run one outcome: cancelled, no view, exported, or
 * error. On success it records savedFilePath, registers the path with PdfHelper and refreshes the
 * matching FileRepo entry before SaveToImageExportTask gets the file. Both the normal path and the
 * error path wait in the same way and clear isSaving before choosing an outcome.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import app.core2.AppHelper
import export.ExportSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.util3.ExportFileHelper
import repo.FileRepo
import unnamed.TextViewUtils
import java.io.IOException

internal suspend fun TemplateEditorActivity.SaveToImageCoroutine(
    spec: ExportSpec,
    onName: (String) -> Unit,
    onProgress: (Int) -> Unit
) {
    try {
        val aboutFile = ExportFileHelper.createExportFile(this, spec, outputName)
        // Becomes true only when editorView is non-null and saveViewAsPng returns without
        // throwing.
        var is_loadSheet = false
        editorView?.run {
            TextViewUtils.saveViewAsPng(this, aboutFile)
            is_loadSheet = true
        }
        // Wait until the pending work is done or the save is cancelled.
        while (!isCancelled && isBusy) {
            delay(100L)
        }
        // Cleared before the branches below, so the cancel and no-view returns also reset it.
        isSaving = false
        // Cancellation wins even after a successful render: the file is neither recorded nor
        // registered.
        if (isCancelled) {
            withContext(Dispatchers.Main) { SaveToImageCancelTask() }
            return
        }
        if (!is_loadSheet) {
            withContext(Dispatchers.Main) { SaveToImageNoViewTask(onProgress) }
            return
        }
        savedFilePath = aboutFile.absolutePath
        PdfHelper.getInstance().addFiles(applicationContext, arrayListOf(aboutFile.absolutePath))
        // The refresh runs only when the repository already has an entry for this file.
        FileRepo.getInstance(this).findByFile(aboutFile)?.let { file->
            FileRepo.getInstance(this).refreshEntry(file, true)
        }

        withContext(Dispatchers.Main) { SaveToImageExportTask(onName, aboutFile) }
    } catch (e: Throwable) {
        // The wait is repeated here so that an exception is not reported while the pending work is
        // still running.
        while (!isCancelled && isBusy) delay(100L)
        isSaving = false
        if (isCancelled) {
            withContext(Dispatchers.Main) { SaveToImageErrorTask() }
            return
        }
        // The check is case-sensitive, and a null message never counts as known.
        val knownIoError = e is IOException && e.message.let { msg ->
            msg != null && msg.contains(AppHelper.decodeString("", ""), false)
        }
        // Errors that are not known go to the error dialog only when the UI is ready; known I/O
        // errors, or a UI that is not ready, fall through to the failure dialog below.
        if (!knownIoError && isUiReady()) {
            // OutOfMemoryError is reachable here only because the catch takes Throwable.
            val heapFull = e is OutOfMemoryError
            withContext(Dispatchers.Main) {
                SaveToImageResultCoroutine(onProgress, heapFull)
            }
            return
        }
        withContext(Dispatchers.Main) { SaveToImageFailureCoroutine(onProgress) }
        return
    }

}
