package repository

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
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

    /** The document's pages by index, as the organize grid shows them. */
    @JvmStatic
    val pages = MutableLiveData<List<Int>>(emptyList())

    /** The pages chosen in the grid, for the page size and colour screen. */
    @JvmStatic
    var selectedPages: List<Int> = emptyList()

    /** True when no document is held (the process was restarted under an open screen). */
    @JvmStatic
    fun isDocumentMissing(): Boolean = core == null

    /** A page drawn anew. */
    class PageUpdate(val page: Int, val bitmap: Bitmap?)

    /** Draws [page] at [width] x [height] (at most [MAX_PREVIEW] wide) off the main thread. */
    @JvmStatic
    fun updatePage(page: Int, width: Int, height: Int): Flow<PageUpdate> = flow {
        val doc = core
        var bitmap: Bitmap? = null
        if (doc != null && width > 0 && height > 0 && page in 0 until doc.countPages()) {
            val scale = minOf(1f, MAX_PREVIEW.toFloat() / width)
            val w = (width * scale).toInt().coerceAtLeast(1)
            val h = (height * scale).toInt().coerceAtLeast(1)
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            doc.drawPageWithoutFreeText(bitmap, page, w, h, 0, 0, w, h, null)
        }
        emit(PageUpdate(page, bitmap))
    }.flowOn(Dispatchers.IO)

    private const val MAX_PREVIEW = 1080

    /** Blank pages to insert: how each looks, how many, and the core's insert mode. */
    class BlankPageRequest(val page: BlankPage, val count: Int, val mode: Int)

    /** A blank page's colour, size and line style. */
    class BlankPage(val color: ColorOption, val size: Size, val style: Style)

    /** A page size in millimetres. */
    class Size(val millimetres: PointF)

    /** A page's line style, by the core's style id. */
    class Style(val id: Int)
}
