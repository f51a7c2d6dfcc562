package repository

import android.graphics.PointF
import lib.pdfeditor.ZjPDFCore
import model.ColorOption

/**
 * The PDF that the organize screen works on: its core, kept while the screen and its jobs run,
 * and the count of pages the inserts added.
 */
object PdfRepository {
    @JvmStatic
    var core: ZjPDFCore? = null

    @JvmStatic
    var insertedPageCount = 0

    /** Blank pages to insert: how each looks, how many, and the core's insert mode. */
    class BlankPageRequest(val page: BlankPage, val count: Int, val mode: Int)

    /** A blank page's colour, size and line style. */
    class BlankPage(val color: ColorOption, val size: Size, val style: Style)

    /** A page size in millimetres. */
    class Size(val millimetres: PointF)

    /** A page's line style, by the core's style id. */
    class Style(val id: Int)
}
