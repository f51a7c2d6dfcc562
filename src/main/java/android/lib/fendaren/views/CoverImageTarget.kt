/*
 * Glide target for a font row's cover. When the drawable is ready, it hides the row's title text
 * and shows the icon with the drawable. When the load is cleared, it puts the placeholder on the
 * icon.
 */
package android.lib.fendaren.views

import android.graphics.drawable.Drawable
import android.lib.fendaren.views.FontAdapter.FontInfoViewHolder
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CoverImageTarget(
  private val holder: FontInfoViewHolder
) : CustomTarget<Drawable>() {
  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    holder.title.visibility = View.GONE
    holder.icon.also { it ->
      it.visibility = View.VISIBLE
      it.setImageDrawable(resource)
    }
  }

  override fun onLoadCleared(placeholder: Drawable?) {
    holder.icon.setImageDrawable(placeholder)

  }
}
