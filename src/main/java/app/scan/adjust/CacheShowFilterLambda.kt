/*
 * Wraps createAiFilterResult as a suspend call that builds the filter preview cache for one
 * CropItem.
 */
package app.scan.adjust

import android.content.Context
import app.storage2.createAiFilterResult

/**
 * 将当前图片设置成滤镜图预览缓存
 */
class CacheShowFilterLambda(
    private val filterData: CropItem,
    private val context: Context,
) {
    suspend operator fun invoke() = createAiFilterResult(context, filterData)
}
