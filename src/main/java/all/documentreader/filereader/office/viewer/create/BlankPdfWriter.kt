/*
 * Builds a new PDF with PDFBox for Android. pageSizePoints turns the paper size from millimetres
 * into points, swapping the sides for landscape. write makes sure the resource loader is ready,
 * resolves the paper colour, adds the requested number of pages with drawPaper painting each one,
 * and saves the file. drawPaper fills non-white paper and draws the ruling inside a 36 pt margin.
 */
package all.documentreader.filereader.office.viewer.create

import android.content.Context
import android.graphics.Color
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import lib.zj.pdfeditor.PageType
import model.ColorOption
import model.PageSettings
import java.io.File

/** Writes a new PDF of blank pages in the paper format, ruling and colour of [PageSettings]. */
object BlankPdfWriter {
    /**
     * 72 points to the inch divided by 25.4 mm to the inch, about 2.835 points per mm.
     */
    private const val POINTS_PER_MM = 72f / 25.4f

    /** The page's width and height in points, turned for [landscape]. */
    fun pageSizePoints(settings: PageSettings, landscape: Boolean): Pair<Float, Float> {
        // For example, 210 × 297 mm gives about 595.3 × 841.9 pt, and landscape returns 841.9 ×
        // 595.3.
        val w = settings.pageSize.size.x * POINTS_PER_MM
        val h = settings.pageSize.size.y * POINTS_PER_MM
        return if (landscape) h to w else w to h
    }

    fun write(context: Context, file: File, settings: PageSettings, landscape: Boolean, count: Int) {
        // The loader is initialised only if it isn't ready yet, using the application context.
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext)
        val (w, h) = pageSizePoints(settings, landscape)
        val option = settings.colorOption
        // CUSTOM carries the colour value itself; every other option carries a colour resource,
        // which is resolved here.
        val paper = if (option == ColorOption.CUSTOM) option.value else context.getColor(option.value)
        file.parentFile?.mkdirs()
        PDDocument().use { doc ->
            repeat(count.coerceAtLeast(1)) {
                val page = PDPage(PDRectangle(w, h))
                doc.addPage(page)
                // Each page's content stream is closed by use before the next page starts, and the
                // document is saved only after all pages exist.
                PDPageContentStream(doc, page).use { cs -> drawPaper(cs, w, h, paper, settings.pageType) }
            }
            doc.save(file)
        }
    }

    private fun drawPaper(cs: PDPageContentStream, w: Float, h: Float, paper: Int, type: PageType) {
        // White paper is left unfilled, and the paper colour's alpha is dropped; only its RGB is
        // used.
        if (paper != Color.WHITE) {
            cs.setNonStrokingColor(Color.red(paper), Color.green(paper), Color.blue(paper))
            cs.addRect(0f, 0f, w, h)
            cs.fill()
        }
        cs.setStrokingColor(190, 198, 210)
        cs.setLineWidth(0.5f)
        val margin = 36f
        when (type) {
            PageType.Lined, PageType.NarrowLined -> {
                val step = if (type == PageType.Lined) 24f else 16f
                // Lines start at the top margin and go down every 24 pt (16 pt for narrow) while
                // they stay above the bottom margin; on an 841.9 pt page the first line is at
                // 805.9.
                var y = h - margin
                while (y > margin) { line(cs, margin, y, w - margin, y); y -= step }
            }
            PageType.Grid, PageType.SmallGrid -> {
                val step = if (type == PageType.Grid) 24f else 12f
                var y = margin
                // Grid lines run from the lower-left margin upward and rightward, including a line
                // that lands exactly on the far margin.
                while (y <= h - margin) { line(cs, margin, y, w - margin, y); y += step }
                var x = margin
                while (x <= w - margin) { line(cs, x, margin, x, h - margin); x += step }
            }
            PageType.Dotted -> {
                cs.setNonStrokingColor(170, 178, 190)
                var y = margin
                while (y <= h - margin) {
                    var x = margin
                    // Dots are 1.5 pt squares every 18 pt, all added to one path and filled once
                    // after the loops.
                    while (x <= w - margin) { cs.addRect(x - 0.75f, y - 0.75f, 1.5f, 1.5f); x += 18f }
                    y += 18f
                }
                cs.fill()
            }
            PageType.Music -> {
                var top = h - margin
                while (top - 32f > margin) {
                    for (i in 0 until 5) line(cs, margin, top - i * 8f, w - margin, top - i * 8f)
                    top -= 64f
                }
            }
            PageType.Blank -> {}
        }
    }

    private fun line(cs: PDPageContentStream, x1: Float, y1: Float, x2: Float, y2: Float) {
        cs.moveTo(x1, y1)
        cs.lineTo(x2, y2)
        cs.stroke()
    }
}
