/*
 * Imports an image picked by URI into the template editor. run resolves the URI's MIME type on the
 * IO dispatcher and stops if it is not in allowedMimeTypes. It then copies the content into an app
 * files folder, also on IO, and checks the copy's aspect ratio. Back on the caller's context, it
 * either inserts the file into the activity or stores it as pendingImage until the editor is
 * ready. Rejected types, failed copies and extreme ratios each end in a toast rather than an
 * exception.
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

class LoadTemplateTask(
    private val allowedMimeTypes: Array<String>,
    private val activity: TemplateEditorActivity,
    private val mimeType: String,
    private val uri: Uri
) {
    suspend fun run() {
        val mimeType = withContext(Dispatchers.IO) {
            ResolveMimeTypeTask(activity, uri).run()
        }
        // A null type from a provider that reports none counts as unsupported, and returning here
        // means nothing is copied.
        if (mimeType == null || !allowedMimeTypes.contains(mimeType)) {
            ToastUtils.showIconToast(
                activity,
                activity.getString(R.string.not_support),
                R.drawable.ic_close_toast
            )
            Log.e("TemplateLog", AppHelper.decodeString("", "") + mimeType)
            return
        }

        val pair = withContext(Dispatchers.IO) {
            CopyUriToCacheTask(activity, uri, mimeType).run()
        }
        
        // The pair holds the copied file, or null if copying threw, plus whether the ratio fell
        // outside the allowed range.
        val (inputFile, isTooTall) = pair
        if (isTooTall) {
            ToastUtils.showIconToast(
                activity,
                activity.getString(R.string.add_temp_error),
                R.drawable.ic_close_toast
            )
        } else {
            if (inputFile != null && inputFile.exists()) {
                // Inside run the local resolved type shadows the field, so this compares the
                // constructor's mimeType and the flag follows what the caller passed.
                val isBackground = this.mimeType == AppHelper.decodeString("", "")
                val path = inputFile.absolutePath
                if (activity.isEditorReady) {
                    activity.insertImage(path, isBackground)
                } else {
                    // While the editor is not ready, the path and flag are kept on the activity
                    // instead of inserted now.
                    activity.pendingImage = Pair(path, isBackground)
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

    class CopyUriToCacheTask(
        private val activity: TemplateEditorActivity,
        private val uri: Uri,
        private val mimeType: String
    ) {
        /**
         * Any Throwable yields (null, false), which sends the caller to the unsupported toast
         * rather than the too-tall one.
         */
        suspend fun run(): Pair<File?, Boolean> {
            var inputStream: InputStream? = null
            try {
                inputStream = activity.contentResolver.openInputStream(uri)
                val folderName = AppHelper.decodeString("", "")
                val externalFilesDir = activity.getExternalFilesDir(null)
                // Uses internal filesDir when getExternalFilesDir returns null because external
                // storage is unavailable.
                val directory = externalFilesDir?.let { File(it, folderName) }
                    ?: File(activity.filesDir, folderName)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                // A millisecond timestamp keeps successive imports apart, and the extension is
                // mapped from the MIME type.
                val fileName = AppHelper.decodeString("", "") +
                        System.currentTimeMillis() + "." + PickerIntents.mapMimeType(mimeType)
                val outputFile = File(directory, fileName)
                val fos = outputFile.outputStream()
                fos.use {
                    inputStream?.let { input -> input.copyTo(fos) }
                }
                
                // Only read the image bounds to reject extreme aspect ratios
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(outputFile.absolutePath, options)
                // For example, 4000x30 gives 133.3 and 30x4000 gives 0.0075; both fall outside
                // 0.01 to 100 and count as too tall. 1000x500 gives 2.0 and passes.
                val ratio = options.outWidth.toFloat() / options.outHeight
                val isTooTall = !(0.01f <= ratio && ratio <= 100f)
                return Pair(outputFile, isTooTall)
            } catch (e: Throwable) {
                return Pair(null, false)
            } finally {
                // The output is already closed by use. A failed close is only printed, so it
                // cannot replace the returned pair.
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    class ResolveMimeTypeTask(
        private val activity: TemplateEditorActivity,
        private val uri: Uri
    ) {
        suspend fun run(): String? {
            return activity.contentResolver.getType(uri)
        }
    }
}
