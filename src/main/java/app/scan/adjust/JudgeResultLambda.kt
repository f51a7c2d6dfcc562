/*
 * Suspend wrapper that returns the float BitmapCache.estimateScale computes for a bitmap, used as
 * the judgement value.
 */
package app.scan.adjust

import android.content.Context
import android.graphics.Bitmap

/**
 * 判断图片是照片还是文档，返回判断值
 */
class JudgeResultLambda(
    private val context: Context,
    private val bitmap: Bitmap
) {
    suspend operator fun invoke(): Float {
        return BitmapCache.estimateScale(context, bitmap)
    }
}
