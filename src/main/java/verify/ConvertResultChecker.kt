package verify

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileOutputStream

/**
 * After a conversion: draws the source PDF's first page as the result screen's thumbnail.
 * Answers whether it was drawn and the thumbnail's path (empty when it was not).
 */
object ConvertResultChecker {
    fun check(context: Context, pdfPath: String, password: String?): Pair<Boolean, String> {
        return try {
            ParcelFileDescriptor.open(File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                PdfRenderer(fd).use { renderer ->
                    if (renderer.pageCount == 0) return Pair(false, "")
                    renderer.openPage(0).use { page ->
                        val width = 300
                        val height = maxOf(1, width * page.height / maxOf(1, page.width))
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        val out = File(context.cacheDir, "convert_thumb_" + File(pdfPath).nameWithoutExtension + ".png")
                        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
                        bitmap.recycle()
                        Pair(true, out.absolutePath)
                    }
                }
            }
        } catch (e: Exception) {
            Pair(false, "")
        }
    }
}
