/*
 * Checks whether a saved file is still present on local storage and picks a fresh name for new
 * exports. fileExists maps a stored path to an absolute local path and answers true or false, or
 * null when no local path can be found or anything throws. getExportDir names the export folder,
 * and createExportFile makes sure it exists, then builds a name from a fixed-language label, a
 * minute timestamp and the format's extension, adding a numbered suffix on collision.
 */
package app.util3

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import app.base.EdgeToEdgeActivity
import app.filedata.FileManagerRepo
import app.files.FileUtil
import menu.SaveFormat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object ExportFileHelper {
   fun fileExists(activity: EdgeToEdgeActivity, filePath: String, fileName: String): Boolean? {
        // The return statements inside this block leave fileExists directly, so getOrElse is
        // reached only when something throws.
        return runCatching {
            FileManagerRepo.getInstance(activity)
            var absPath: String? = filePath
            if (FileManagerRepo.isDefaultFile(filePath)) {
                absPath = FileManagerRepo.getInstance(activity).getFilePath(fileName)
            } else {
                val uri = runCatching { Uri.parse(filePath) }.getOrNull()
                if (uri != null) {
                    // Content URIs have no direct file path and give null; a file URI gives its
                    // path, and a string with any other scheme or with none is kept as given.
                    if (!FileUtil.isContentUri(uri)) {
                        if ("file".equals(uri.scheme, ignoreCase = true)) {
                            absPath = uri.path
                        }
                    } else {
                        absPath = null
                    }
                } else {
                    absPath = null
                }
            }

            if (absPath == null) {
                return null
            }

            return File(absPath).exists()
        }.getOrElse {
            return null
        }
    }

    fun getExportDir(): File =
        File(PdfHelper.getInstance().exportRoot + File.separator + "create")


  fun createExportFile(context:Context,saveFormat: SaveFormat, exportImpl: Int):File{
      try {
          val f = getExportDir()

          if (!f.exists()) {
              f.mkdirs()
          }
      } catch (e: Exception) {
          e.printStackTrace()
      }

      // yyyyMMddHHmm has minute resolution, so two exports in the same minute share a timestamp
      // and depend on the numbered suffix below; if formatting throws, an underscore and raw
      // milliseconds are used instead.
      val timestamp = try {
          SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(System.currentTimeMillis())
      } catch (e: Exception) {
          "_" + System.currentTimeMillis()
      }
      // Export kinds 2, 3 and 4 have their own labels; any other value uses the default label.
      val nameRes = when (exportImpl) {
          2 -> R.string.wmatf
          3 -> R.string.show_dialog
          4 -> R.string.excel_two
          else -> R.string.brick_com
      }
      // The base name is always taken from the US-English resources.
      val configuration = Configuration()
      configuration.locale = Locale.US
      val baseName = context.createConfigurationContext(configuration).getString(nameRes)

      var fileName = when (saveFormat) {
          SaveFormat.PNG -> baseName + "_" + timestamp + ".png"
          SaveFormat.JPG -> baseName + "_" + timestamp + ".jpg"
          SaveFormat.PDF -> baseName + "_" + timestamp + ".pdf"
      }
      val file = File(getExportDir(), fileName)
      // Tries suffixes (1) through (100) for the chosen format, e.g. base_T(1).pdf, then
      // base_T(2).pdf, stopping at the first free name; if every one is taken, the loop ends on
      // the (100) name.
      if (file.exists()) {
          for (i in 1 until 101) {
              fileName = when (saveFormat) {
                  SaveFormat.PNG -> baseName + "_" + timestamp + "(${i}" + ").png"

                  SaveFormat.JPG -> baseName + "_" + timestamp + "(${i}" + ").jpg"

                  SaveFormat.PDF -> baseName + "_" + timestamp + "(${i}" + ").pdf"
              }
              if (!File(getExportDir(), fileName).exists()) {
                  break
              }
          }
      }
      return File(getExportDir(), fileName)
  }
}
