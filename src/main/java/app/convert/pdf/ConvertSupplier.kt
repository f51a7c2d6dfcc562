/*
 * Mode 0 formats the current time with a decoded pattern in the first configured locale. It
 * appends decoded parts to form the name, ensures the output folder under PdfHelper's root exists,
 * and returns the first free name. Any other mode returns a SingleToolViewModel scoped to the
 * activity.
 */
package app.convert.pdf

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.os.Build
import androidx.lifecycle.ViewModelProvider
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import app.base.CallbackDispatcher
import locale.LocaleCompat
import app.viewmodel.SingleToolViewModel
import java.io.File
import java.text.SimpleDateFormat
import app.text.StringCodec

// Mode 0 builds a free output file name, any other mode returns the activity's view model.
class ConvertSupplier(private val activity: ImgToPDFConvertActivity, private val mode: Int) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                var timestamp: String
                try {
                    val pattern = StringCodec.decode("", "")
                    // The locale list exists from API 24; older versions read the single legacy
                    // locale.
                    val locale = if (Build.VERSION.SDK_INT >= 24)
                        LocaleCompat.first(activity.resources.configuration.locales)
                    else
                        activity.resources.configuration.locale
                    timestamp = SimpleDateFormat(pattern, locale).format(System.currentTimeMillis())
                } catch (e: Exception) {
                    // If the pattern or formatting fails, the name falls back to an underscore
                    // plus epoch milliseconds, such as "_123456".
                    timestamp = "_" + System.currentTimeMillis()
                }
                val builder = StringBuilder()
                CallbackDispatcher.appendDecoded("", "", timestamp, builder)
                var fileName = builder.append(StringCodec.decode("", "")).toString()
                try {
                    val separator = File.separator
                    val appDir = PdfHelper.getInstance().rootPath() + separator
                    // appDir already ends with a separator, so the path string contains a doubled
                    // separator here.
                    val outputDir = appDir + separator + StringCodec.decode("", "")
                    val folder = File(outputDir)
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    // Numbering starts only when the base name is taken in the folder.
                    if (File(folder, fileName).exists()) {
                        // Try numbered variants until one is free
                        for (i in 1 until 101) {
                            fileName = StringCodec.decode("", "") + timestamp + "(" + i +
                                StringCodec.decode("", "")
                            if (!File(folder, fileName).exists()) {
                                return fileName
                            }
                        }
                        // If all 100 numbered names exist, the last one is returned even though it
                        // is taken.
                        return fileName
                    }
                } catch (e: Exception) {
                    // On any error in folder creation or checks, the base name is returned
                    // unchecked.
                    e.printStackTrace()
                }
                return fileName
            }
            else -> return ViewModelProvider(activity)[SingleToolViewModel::class.java]
        }
    }
}
