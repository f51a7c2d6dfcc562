package app.errors

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import android.content.Context
import java.io.File

object FileHelper {
    /** Where the PDF made from [source] goes: the export folder, under the source's name, numbered when taken. */
    @JvmStatic
    fun pdfOutputFile(context: Context, source: File): File {
        val dir = File(PdfHelper.getInstance().exportRoot)
        dir.mkdirs()
        val base = source.nameWithoutExtension.ifEmpty { "document" }
        var file = File(dir, "$base.pdf")
        var number = 1
        while (file.exists()) file = File(dir, "$base(${number++}).pdf")
        return file
    }
}
