package pdf

import all.documentreader.filereader.office.viewer.organize.PDFPageOrganizeActivity
import repository.PdfRepository

/**
 * The page size and colour screen's hold on the document that the organize grid opened
 * ([PdfRepository.core]): checks it is there and applies a new paper size and colour to pages.
 */
class PdfRenderer(val activity: PDFPageOrganizeActivity) {

    /** True when the organize grid's document is open and has pages. */
    fun loadPdf(activity: PDFPageOrganizeActivity): Boolean = (PdfRepository.core?.countPages() ?: 0) > 0

    /**
     * Gives the pages [pageIndices] (or, with [allPages], every page) the paper size in points
     * (-1: keep each page's own) and the colour [r], [g], [b] (r -1: keep the page's own).
     */
    fun exportPages(
        pageIndices: IntArray,
        paperWidth: Float,
        paperHeight: Float,
        r: Int,
        g: Int,
        b: Int,
        allPages: Boolean
    ): Boolean {
        val core = PdfRepository.core ?: return false
        if (paperWidth <= 0f && r < 0) return false
        val pages = if (allPages) IntArray(core.countPages()) { it } else pageIndices
        return core.resizePages(pages, paperWidth, paperHeight, r, g, b)
    }
}
