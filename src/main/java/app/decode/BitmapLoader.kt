package app.decode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes picture files at about the size they are shown. */
object BitmapLoader {
    /**
     * The picture at [path], sampled down by powers of two while it stays at least [maxWidth] x
     * [maxHeight]; null when the file can't be read.
     */
    @JvmStatic
    fun load(path: String, context: Context, maxWidth: Int, maxHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        return try {
            BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
