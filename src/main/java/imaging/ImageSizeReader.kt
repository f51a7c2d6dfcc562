package imaging

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Size

/** Reads a picture file's size without decoding its pixels. */
object ImageSizeReader {
    /** The width and height of the picture at [path]; 0 x 0 when it can't be read. */
    @JvmStatic
    fun read(context: Context, path: String): Size {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        return Size(maxOf(bounds.outWidth, 0), maxOf(bounds.outHeight, 0))
    }
}
