/*
 * Makes a downscaled copy of a bitmap for filter work, returning null for a missing, recycled or
 * zero-sized source or on any thrown error.
 */
package app.scan.adjust

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.graphics.Bitmap

/**
 * 创建用于过滤的原始图片  异常返回空
 */
class FilterRawBitmapLambda(
    private val context: Context,
    private val source: Bitmap?
) {
    suspend operator fun invoke(): Bitmap? {
        return try {
            if (source == null || source.isRecycled) return null
            val limit = context.resources.getDimensionPixelSize(R.dimen.dp_110)
            // The shorter side is mapped to the dp_110 size: a limit of 220 on a 1000x2000 image
            // gives 0.22, so the copy is 220x440.
            val scale =
                if (source.width > 0 && source.height > 0) limit.toFloat() / (if (source.width > source.height) source.height else source.width) else 1f
            // Clamped to 1 so images already smaller than the limit are never enlarged.
            val s = if (scale > 1f) 1f else scale
            val w = (source.width * s).toInt()
            val h = (source.height * s).toInt()
            if (w <= 0 || h <= 0) null else Bitmap.createScaledBitmap(source, w, h, false)
        } catch (_: Throwable) {
            null
        }
    }
}
