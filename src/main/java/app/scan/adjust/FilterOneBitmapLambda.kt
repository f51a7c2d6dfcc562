/*
 * Suspend wrapper that passes a bitmap, filter type and CropItem to BitmapCache.applyFilter and
 * returns its result unchanged.
 */
package app.scan.adjust

import android.content.Context
import android.graphics.Bitmap

/**
 * 本图 滤镜图生成
 */
class FilterOneBitmapLambda(
    private val context: Context,
    private val bitmap: Bitmap,
    private val filterType: Int,
    private val photo: CropItem
) {
    suspend operator fun invoke(): Any? {
        return BitmapCache.applyFilter(context, bitmap, filterType, photo)
    }
}
