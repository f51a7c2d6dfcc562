/*
 * Acts as the load callback for one thumbnail cell, recording the outcome on its TaskState.
 */
package app.preview

import android.view.View
import imageload.ImageLoadListener
import io.cache.TaskState
import com.bumptech.glide.load.engine.GlideException

// Stops the loading spinner once the thumbnail load has finished
class ThumbnailRequestListener(
    val item: TaskState,
    val holder: ImagePreviewAdapter2.ImageViewHolder
) : ImageLoadListener<android.graphics.drawable.Drawable> {
    
    override fun onLoadFailed(e: GlideException?) {
        // A failed load marks the entry exhausted, the same way expired entries are marked. A
        // successful load clears the flag.
        item.exhausted = true
        holder.spinAnimator.cancel()
        holder.loadingContainer.setVisibility(View.GONE)
    }

    override fun onResourceReady(resource: android.graphics.drawable.Drawable) {
        item.exhausted = false
        holder.spinAnimator.cancel()
        holder.loadingContainer.setVisibility(View.GONE)
    }
}
