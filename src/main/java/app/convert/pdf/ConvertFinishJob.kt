/*
 * Finishes an image-to-PDF conversion. On the IO dispatcher it reports success to the service,
 * removes the temp folder, clears the bitmap cache and copies the output through MediaCopier. Back
 * in the caller's context it records the copy result as a FileEntry and posts TaskDispatcher kind
 * 24 to the activity's main handler.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import app.dispatch3.TaskDispatcher
import app.media.MediaCopier
import app.scan.adjust.BitmapCache
import app.storage2.MediaFileSaver
import io.cache.ConvertRepository
import io.cache.FileEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ConvertFinishJob(
    private val activity: ImgToPDFConvertActivity,
    private val outputPath: String,
    private val file: File
) {

    suspend operator fun invoke() {
        var result: Pair<Boolean, String> = Pair(false, "")
        withContext(Dispatchers.IO) {
            app.ui.AppHelper.service?.onCreatePdfSuccess(outputPath)
            val context = activity
            try {
                val dir = File(MediaFileSaver.getAppFolderPath(context.applicationContext,
                    MediaFileSaver.tempFolderName))
                // A failed delete is only logged, so cache clearing and copying still run.
                dir.deleteRecursively()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            BitmapCache.clearAll()
            result = MediaCopier.copy(context, outputPath, "")
        }
        val entry = FileEntry(result.first, outputPath, file.name,
            result.second)
        // Inserting at index 0 keeps the newest conversion first.
        ConvertRepository.getConvertedFiles().add(0, entry)
        activity.mainHandler.value.post(TaskDispatcher(activity, 24))
    }
}
