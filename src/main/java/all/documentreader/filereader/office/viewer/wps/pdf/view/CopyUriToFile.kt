/*
 * Writes the content behind a Uri to a new file named with the current time, under the external
 * files directory or, if that is unavailable, the internal one, then decodes only the image bounds
 * to flag extreme aspect ratios. It returns the file with that flag, and any thrown failure
 * returns (null, false).
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.graphics.BitmapFactory
import android.net.Uri
import helper.AppHelper
import app.util3.PickerIntents
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class CopyUriToFile(
  private val activity: JaldeTro2Activity,
  private val uri: Uri,
  private val mimeType: String
) {
  fun execute(): Pair<File?, Boolean> {
    val context = activity
    var input: InputStream? = null
    return try {
      input = context.contentResolver.openInputStream(uri)
      val cacheDir = AppHelper.decodeString("", "")
      val dir = context.getExternalFilesDir(null)?.let { base ->
        File(base, cacheDir)
      }
      val cacheDirFile = dir ?: File(context.filesDir, cacheDir)
      if (!cacheDirFile.exists()) {
        cacheDirFile.mkdirs()
      }
      val filePrefix = AppHelper.decodeString("", "")
      val fileName = "$filePrefix${System.currentTimeMillis()}.${PickerIntents.mapMimeType(mimeType)}"
      val outFile = File(cacheDirFile, fileName)
      FileOutputStream(outFile).use { output ->
        input?.copyTo(output)
      }
      val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
      }
      BitmapFactory.decodeFile(outFile.absolutePath, options)
      // Width is divided by height; for example, 30x4000 gives 0.0075, below 0.01, so the flag is
      // true, while 800x600 gives about 1.33 and passes.
      val ratio = options.outWidth.toFloat() / options.outHeight.toFloat()
      val isRatioRestricted = ratio !in 0.01f..100.0f
      Pair(outFile, isRatioRestricted)
    } catch (throwable: Throwable) {
      Pair(null, false)
    } finally {
      try {
        input?.close()
      } catch (je: java.lang.Exception) {
        je.printStackTrace()
      }
    }
  }
}
