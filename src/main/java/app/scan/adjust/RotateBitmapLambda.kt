/*
 * Rotates a bitmap through BitmapCache.rotateBitmap, returning the original when that gives null.
 */
package app.scan.adjust

import android.graphics.Bitmap

/**
 * 按指定角度旋转图片
 */
class RotateBitmapLambda(
    private val source: Bitmap,
    private val degrees: Int
) {
    suspend operator fun invoke(): Bitmap {
        return BitmapCache.rotateBitmap(source, degrees) ?: source
    }
}
