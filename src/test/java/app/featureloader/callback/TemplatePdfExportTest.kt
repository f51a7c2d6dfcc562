/*
 * Checks that template pages drawn into a PdfDocument come out as one PDF page each, at the page's
 * size. Each editor page is built with one colored image, and every item view is drawn onto a
 * bitmap canvas tied to the document. The test then reads the result back with PDFBox.
 */
package app.featureloader.callback

import android.graphics.Bitmap
import android.graphics.Color
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateEditorView
import android.lib.templatelib.editor.TemplateImageView
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplatePdfExportTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a page of the given size holding one 50 by 50 image at (10, 10), filled with a 5 by 5
     * bitmap of one color.
     */
    private fun page(width: Float, height: Float, color: Int): TemplateEditorView {
        val editor = TemplateEditorView(context)
        editor.fixedWidth = width
        editor.fixedHeight = height
        val image = TemplateImageView(context)
        image.viewX = 10f
        image.viewY = 10f
        image.contentWidth = 50f
        image.contentHeight = 50f
        image.setBitmap(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
        editor.addItemView(image)
        return editor
    }

    /** Draws each page as the template editor's save does: one bitmap canvas a page. */
    private fun save(pages: List<TemplateEditorView>, out: File) {
        val document = PdfDocument(context, context.cacheDir.path, out.path)
        // At 72 DPI one pixel equals one PDF point, so the mediaBox checks below can compare
        // against pixel sizes.
        document.pdfCore?.setDPI(72f)
        for (editor in pages) {
            val w = editor.fixedWidth.toInt()
            val h = editor.fixedHeight.toInt()
            val canvas = BitmapCanvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), document)
            canvas.begin(w, h, 0)
            // Only children that are template item views draw; any other child is skipped by the
            // safe cast.
            for (i in 0 until editor.childCount) {
                (editor.getChildAt(i) as? BaseTemplateItemView)?.drawTo(canvas)
            }
            canvas.finish()
        }
        // Every page begun must be filled before the document is closed.
        assertEquals(document.totalPages, document.filledPages)
        document.close()
    }

    @Test
    fun saveAsPdfGivesOnePagePerTemplatePage() {
        val out = File(context.cacheDir, "out/template.pdf")
        save(listOf(page(300f, 400f, Color.RED), page(200f, 100f, Color.BLUE)), out)

        // pdfbox-android needs its resources loaded before a document can be parsed.
        PDFBoxResourceLoader.init(context)
        PDDocument.load(out).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            // At 72 dpi a page pixel is a PDF point.
            assertEquals(300f, pdf.getPage(0).mediaBox.width, 0.5f)
            // The second page was 200 by 100, so its height should be 100 points, within half a
            // point.
            assertEquals(100f, pdf.getPage(1).mediaBox.height, 0.5f)
        }
    }
}
