/*
 * Downscales a bitmap so its shorter side matches targetSize without ever enlarging, returning
 * null for zero sizes or any thrown error.
 */
package app.scan.adjust

import android.graphics.Bitmap

/**
 * 将图片按短边缩放至指定尺寸（不放大），用于滤镜展示，异常返回空
 */
class ScaleBitmapLambda(
    private val source: Bitmap,
    private val targetSize: Int
) {
    suspend operator fun invoke(): Bitmap? {
        return try {
            // A zero-sized source keeps scale 1 and then returns null below.
            val scale = if (source.width > 0 && source.height > 0) {
                val minSide = if (source.width > source.height) source.height else source.width
                targetSize.toFloat() / minSide.toFloat()
            } else 1f
            // For example, targetSize 300 on 600x900 gives 0.5 and a 300x450 result, while a
            // 200x200 source keeps scale 1.
            val s = if (scale > 1f) 1f else scale
            val w = (source.width * s).toInt()
            val h = (source.height * s).toInt()
            if (w <= 0 || h <= 0) null else Bitmap.createScaledBitmap(source, w, h, false)
        } catch (_: Throwable) {
            null
        }
    }
}
