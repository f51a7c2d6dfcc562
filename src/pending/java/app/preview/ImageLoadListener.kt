package app.preview

import android.graphics.drawable.Drawable
import android.view.View

class ImageLoadListener(val holder: PhotoAdapter.ItemViewHolder, adapter: PhotoAdapter) :
    G5.g_2<Drawable> {
    override fun b(drawable: Drawable) {
        holder.checkOverlay.visibility = View.VISIBLE
        holder.indexText.visibility = View.VISIBLE
        holder.blurView.visibility = View.VISIBLE
        holder.infoBar.visibility = View.VISIBLE
        PhotoAdapter.hideLoading(holder)
    }
    override fun j(exception: q5.o_2?) {
        holder.checkOverlay.visibility = View.INVISIBLE
        holder.indexText.visibility = View.INVISIBLE
        holder.blurView.visibility = View.INVISIBLE
        holder.infoBar.visibility = View.INVISIBLE
        PhotoAdapter.hideLoading(holder)
    }
}
