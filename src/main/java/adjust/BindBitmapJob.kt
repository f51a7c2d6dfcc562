/*
 * Shows a page's cached final bitmap in an adjust-page view holder once the activity is still
 * alive. run is a suspend function, so it must be called from a coroutine, and it leaves the
 * holder unchanged when the activity is finishing or no usable bitmap is cached.
 */
package adjust

import android.view.View
import helpers.AppHelper
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.ui2.BaseActivity

class BindBitmapJob(
    private val activity: BaseActivity,
    private val item: CropItem,
    private val holder: AdjustPageAdapter.PageViewHolder,
    private val autoCrop: Boolean,
    private val adapter: AdjustPageAdapter
) {

    suspend fun run() {
        // Returning early keeps views of a finishing or destroyed activity from being touched
        // after the load.
        if (AppHelper.isDestroyedOrFinishing(activity)) return

        val cached = BitmapCache.loadFinalBitmap(activity, item.id)
        // loadFinalBitmap returns a pair whose first element is the bitmap; a null or recycled
        // bitmap stops the bind before any view changes.
        val bitmap = cached.first ?: return
        if (bitmap.isRecycled) return

        holder.imageView.setImageBitmap(bitmap)
        item.showingFull = autoCrop
        holder.placeholderView.alpha = 1f
        holder.progressView.alpha = 1f
        // An empty path leaves the loading indicator shown through the adapter, while a known path
        // hides it.
        if (item.path.isNotEmpty()) {
            holder.errorView.visibility = View.GONE
            adapter.hideLoading(holder, item)
        } else {
            holder.errorView.visibility = View.GONE
            adapter.showLoading(holder, item)
        }
    }
}
