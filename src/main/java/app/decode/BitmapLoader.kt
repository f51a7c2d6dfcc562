package app.decode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import stamps.ModifiedStamp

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

    /**
     * The picture at [path], sampled down by powers of two while it stays at least [reqWidth] x
     * [reqHeight] (when given) and until its longer side is at most [maxSize] (when above 0);
     * [mutable] and [rgb565] choose the decoded bitmap's kind. [stamp] (the file's version) and
     * [flags] are taken for the callers' sake: nothing here caches or reads them.
     */
    @JvmStatic
    fun load(
        context: Context, path: String, reqWidth: Int?, reqHeight: Int?, stamp: ModifiedStamp?,
        mutable: Boolean, rgb565: Boolean, maxSize: Int, flags: Int,
    ): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        if (reqWidth != null && reqHeight != null) {
            while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) sample *= 2
        }
        if (maxSize > 0) {
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSize) sample *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inMutable = mutable
            if (rgb565) inPreferredConfig = Bitmap.Config.RGB_565
        }
        return try {
            BitmapFactory.decodeFile(path, options)
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
