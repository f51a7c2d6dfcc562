package export

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import java.io.File

/**
 * A canvas that a template page is drawn into for export. Text items place themselves on it
 * ([android.lib.templatelib.editor.TemplateTextView]) and draw each line with the font file they
 * use, so the export shows the same letters as the screen.
 */
open class ExportCanvas(bitmap: Bitmap) : Canvas(bitmap) {

    private val typefaces = HashMap<String, Typeface>()

    fun drawTextWithFont(text: String, x: Float, y: Float, paint: Paint, fontName: String, fontPath: String) {
        val typeface = typefaces.getOrPut(fontPath) {
            try {
                if (File(fontPath).exists()) Typeface.createFromFile(fontPath) else paint.typeface ?: Typeface.DEFAULT
            } catch (e: Throwable) {
                paint.typeface ?: Typeface.DEFAULT
            }
        }
        val old = paint.typeface
        paint.typeface = typeface
        drawText(text, x, y, paint)
        paint.typeface = old
    }
}
