package verify

import android.content.Context
import android.graphics.Bitmap
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.File
import java.io.FileOutputStream

/**
 * After a conversion: draws the source PDF's first page as the result screen's thumbnail
 * (with pdfbox-android, as the PDF core draws pages).
 * Answers whether it was drawn and the thumbnail's path (empty when it was not).
 */
object ConvertResultChecker {
    fun check(context: Context, pdfPath: String, password: String?): Pair<Boolean, String> {
        return try {
            if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext)
            PDDocument.load(File(pdfPath), password ?: "").use { doc ->
                if (doc.numberOfPages == 0) return Pair(false, "")
                val bitmap = PDFRenderer(doc).renderImage(0, 300f / doc.getPage(0).mediaBox.width)
                val out = File(context.cacheDir, "convert_thumb_" + File(pdfPath).nameWithoutExtension + ".png")
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
                bitmap.recycle()
                Pair(true, out.absolutePath)
            }
        } catch (e: Exception) {
            Pair(false, "")
        }
    }
}
