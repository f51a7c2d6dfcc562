package preview

import java.io.File

/** Hears which page (1-based) of the thumbnail strip the user picked. */
interface OnPageClickListener {
    fun onPageSelected(index: Int)
}

/** The document's page count and the folder its page thumbnails are written to. */
class ThumbnailInfo(val pageCount: Int, val cacheDir: File)
