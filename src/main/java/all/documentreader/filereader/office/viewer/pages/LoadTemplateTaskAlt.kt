/*
 * Runs the same picked-image import as LoadTemplateTask, with its own nested helpers. The MIME
 * type is resolved on the IO dispatcher and checked against allowedMimeTypes. The content is then
 * copied to an app files folder and its bounds are checked, also on IO. The result either goes
 * straight into the editor or waits in pendingImage. Each failure path shows a toast and returns
 * normally.
 */
package all.documentreader.filereader.office.viewer.pages

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import all.documentreader.filereader.office.viewer.R
import app.util3.PickerIntents
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadTemplateTaskAlt(
    private val allowedMimeTypes: Array<String>,
    private val activity: TemplateEditorActivity,
    private val mimeType: String,
    private val uri: Uri
) {
    suspend fun run() {
        val resolvedMime = withContext(Dispatchers.IO) {
            ResolveMimeTypeTaskAlt(activity, uri).run()
        }
        // Both an unknown (null) type and a type missing from the allowed list stop the import
        // before any file is written.
        if (resolvedMime == null || !allowedMimeTypes.contains(resolvedMime)) {
            ToastUtils.showIconToast(
                activity,
                activity.getString(R.string.not_support),
                R.drawable.ic_close_toast
            )
            Log.e("TemplateLog", AppHelper.decodeString("", "") + resolvedMime)
            return
        }

        // resolvedMime, not the constructor value, picks the copied file's extension.
        val copyResult = withContext(Dispatchers.IO) {
            CopyUriToCacheTaskAlt(activity, uri, resolvedMime).run()
        }
        
        // outputFile is null only when the copy threw, and isTooTall is then false, so that case
        // falls to the not-supported toast.
        val (outputFile, isTooTall) = copyResult
        if (isTooTall) {
            ToastUtils.showIconToast(
                activity,
                activity.getString(R.string.add_temp_error),
                R.drawable.ic_close_toast
            )
        } else {
            if (outputFile != null && outputFile.exists()) {
                // This tests the constructor's mimeType rather than resolvedMime, so background
                // placement depends on the caller.
                val isBg = this.mimeType == AppHelper.decodeString("", "")
                val path = outputFile.absolutePath
                if (activity.isEditorReady) {
                    activity.insertImage(path, isBg)
                } else {
                    // Used when the editor has not finished loading, so the image is not inserted
                    // into an editor that is not ready.
                    activity.pendingImage = Pair(path, isBg)
                }
            } else {
                ToastUtils.showIconToast(
                    activity,
                    activity.getString(R.string.not_support),
                    R.drawable.ic_close_toast
                )
            }
        }
    }

    class CopyUriToCacheTaskAlt(
        private val activity: TemplateEditorActivity,
        private val uri: Uri,
        private val mimeType: String
    ) {
        /**
         * The whole copy-and-measure sequence is guarded, and any error becomes (null, false)
         * instead of propagating.
         */
        suspend fun run(): Pair<File?, Boolean> {
            var inputStream: InputStream? = null
            try {
                inputStream = activity.contentResolver.openInputStream(uri)
                val dirName = AppHelper.decodeString("", "")
                val externalFilesDir = activity.getExternalFilesDir(null)
                // Uses the external app folder when one exists and otherwise the internal files
                // directory. mkdirs creates the folder on first use.
                val targetDir = externalFilesDir?.let { File(it, dirName) }
                    ?: File(activity.filesDir, dirName)
                if (!targetDir.exists()) {
                    targetDir.mkdirs()
                }
                val fileName = AppHelper.decodeString("", "") +
                    System.currentTimeMillis() + "." + PickerIntents.mapMimeType(mimeType)
                val targetFile = File(targetDir, fileName)
                val fos = targetFile.outputStream()
                fos.use {
                    inputStream?.let { input -> input.copyTo(fos) }
                }
                
                // Only read the image bounds to reject extreme aspect ratios
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(targetFile.absolutePath, options)
                // With bounds-only decoding, outWidth and outHeight are filled without allocating
                // pixels. For example, 50x6000 gives about 0.0083, below 0.01, so it is rejected.
                val ratio = options.outWidth.toFloat() / options.outHeight
                val isTooTall = !(0.01f <= ratio && ratio <= 100.0f)
                return Pair(targetFile, isTooTall)
            } catch (e: Throwable) {
                return Pair(null, false)
            } finally {
                // Closing in finally also covers the exception path. A close error is swallowed
                // after printing so the return value stands.
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    class ResolveMimeTypeTaskAlt(
        private val activity: TemplateEditorActivity,
        private val uri: Uri
    ) {
        /**
         * Returns the type the content provider declares, or null when it gives none.
         */
        suspend fun run(): String? {
            return activity.contentResolver.getType(uri)
        }
    }
}
