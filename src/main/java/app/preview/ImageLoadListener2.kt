/*
 * Glide callback for one ImageChooserAdapter row. It records in item.exhausted whether the image
 * failed, and in either case stops that holder's spinner and hides its overlay.
 */
package app.preview

import android.graphics.drawable.Drawable
import android.view.View
import io.cache.TaskState
import com.bumptech.glide.load.engine.GlideException

class ImageLoadListener2(
    private val item: TaskState,
    private val holder: ImageChooserAdapter.ImageViewHolder,
) : imageload.ImageLoadListener<Drawable> {

    override fun onResourceReady(resource: Drawable) {
        item.exhausted = false
        holder.spinner.cancel()
        holder.loadingOverlay.visibility = View.GONE
    }

    override fun onLoadFailed(exception: GlideException?) {
        // True marks this item's load as failed.
        item.exhausted = true
        holder.spinner.cancel()
        holder.loadingOverlay.visibility = View.GONE
    }
}
