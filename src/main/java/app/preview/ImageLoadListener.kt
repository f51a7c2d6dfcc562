/*
 * Receives the outcome of one preview cell's image load: on success it reveals the cell's check
 * overlay, position label, blur view and info bar, on failure it keeps them invisible, and either
 * way it stops the spinner through PhotoAdapter.hideLoading.
 */
package app.preview

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException

class ImageLoadListener(val holder: PhotoAdapter.ItemViewHolder, adapter: PhotoAdapter) :
    imageload.ImageLoadListener<Drawable> {
    override fun onResourceReady(drawable: Drawable) {
        holder.checkOverlay.visibility = View.VISIBLE
        holder.indexText.visibility = View.VISIBLE
        holder.blurView.visibility = View.VISIBLE
        holder.infoBar.visibility = View.VISIBLE
        PhotoAdapter.hideLoading(holder)
    }
    /**
     * The failure path still ends the spinner, so the broken-image drawable shows without the
     * loading frame over it.
     */
    override fun onLoadFailed(exception: GlideException?) {
        holder.checkOverlay.visibility = View.INVISIBLE
        holder.indexText.visibility = View.INVISIBLE
        holder.blurView.visibility = View.INVISIBLE
        holder.infoBar.visibility = View.INVISIBLE
        PhotoAdapter.hideLoading(holder)
    }
}
