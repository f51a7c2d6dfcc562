/*
 * Resolves and displays the bitmap for one image under one filter in a RecyclerView cell. The
 * order is a cache lookup, then a fallback to the cached thumbnail, then filtering or file
 * loading, and finally a guarded display. Results go into BitmapCache keyed by image id and filter
 * type, so later binds of the same pair can skip the work. The view's Long tag acts as the shared
 * token between binding and this job: a bitmap is set only while the tag equals id * 100 +
 * filterType.
 */
package adjust

import android.graphics.Bitmap
import app.decode.BitmapLoader
import app.filters.AdaptiveEnhancer
import helpers.AppHelper
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.scan.adjust.ScanPageSnapshot.FilterItem
import app.ui2.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the filtered bitmap of one image in the holder, taken from the cache
 * when possible and otherwise computed and cached.
 */
class PreviewFilterJob(
    private val scope: BaseActivity,
    private val filterItem: FilterItem,
    private val imageItem: CropItem,
    private val holder: ImageAdapter.ViewHolder,
    private val adapter: ImageAdapter
) {

    suspend fun run() {
        val filterType: Int = filterItem.filterType

        // No work is done for an activity that is finishing or destroyed.
        if (AppHelper.isDestroyedOrFinishing(scope)) return

        // Type 13 without a cache key is stored under type 1
        val cached: Bitmap? = if (filterType == 13 && imageItem.filteredPath.isEmpty()) {
            BitmapCache.getIndexedBitmap(1, imageItem.id)
        } else {
            BitmapCache.getIndexedBitmap(filterType, imageItem.id)
        }

        // A recycled or missing cache entry is treated as a miss.
        if (cached != null && !cached.isRecycled) {
            // The view's tag tells which image and filter it currently shows
            val expectedTag: Long = imageItem.id * 100 + filterType.toLong()
            // Example: image id 12 under filter 5 must find tag 1205; any other value means the
            // cell now shows something else.
            val tag: Any? = holder.imageView.tag
            if (tag is Long && expectedTag == tag) {
                holder.imageView.setImageBitmap(cached)
                return
            }
        }

        // Both a missing and a recycled thumbnail end the job quietly.
        val source: Bitmap = BitmapCache.thumbCache[imageItem.id] ?: return
        if (source.isRecycled) return

        val chain = filterItem.filterChain
        // The item's score, if set, is handed to an AdaptiveEnhancer so it can reuse that value
        // when filtering.
        if (chain is AdaptiveEnhancer) {
            imageItem.score?.let { chain.cachedScore = it }
        }
        val result: Bitmap? = if (filterType != 13) {
            // Heavy filtering is moved to Dispatchers.Default and cached only when non-null.
            withContext(Dispatchers.Default) { chain.applyFilters(source) }
                .also { it?.let { b -> BitmapCache.putIndexedBitmap(imageItem.id, filterType, b) } }
        } else if (imageItem.filteredPath.isEmpty()) {
            // The unfiltered thumbnail is stored under type 1, which is where the lookup above
            // searches for type 13 without a path.
            BitmapCache.putIndexedBitmap(imageItem.id, 1, source)
            source
        } else {
            // Loads the saved file sized to the thumbnail.
            BitmapLoader.load(imageItem.filteredPath, scope, source.width, source.height)
                .also { it?.let { b -> BitmapCache.putIndexedBitmap(imageItem.id, filterType, b) } }
        }

        // The tag is checked again because the cell may have been rebound during the suspension.
        if (result != null && !result.isRecycled) {
            val expected: Long = imageItem.id * 100 + filterType.toLong()
            val tag: Any? = holder.imageView.tag
            if (tag is Long && expected == tag) {
                holder.imageView.setImageBitmap(result)
            }
        }
    }
}
