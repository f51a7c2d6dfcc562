package app.preview

import android.graphics.drawable.Drawable
import android.view.View
import io.cache.TaskState

class ImageLoadListener2(
    private val item: TaskState,
    private val holder: ImageChooserAdapter.ImageViewHolder,
) : G5.g_2<Drawable> {

    override fun b(resource: Drawable?) {
        item.exhausted = false
        holder.spinner.cancel()
        holder.loadingOverlay.visibility = View.GONE
    }

    override fun j(exception: q5.o_2?) {
        item.exhausted = true
        holder.spinner.cancel()
        holder.loadingOverlay.visibility = View.GONE
    }
}
