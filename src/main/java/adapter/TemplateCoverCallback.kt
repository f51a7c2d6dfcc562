/*
 * Glide request listener that ends the cover loading state for one bound template card.
 */
package adapter

import all.documentreader.filereader.office.viewer.bean.TemplateItem
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// Hides the loading animation and records whether the cover loaded or failed
class TemplateCoverCallback(val holder: RecyclerView.ViewHolder, val element: TemplateItem) : RequestListener<Drawable> {
    /**
     * Marks the cover as loaded with status 1. Returning false lets Glide still place the image
     * into the target. The cast relies on the list adapter passing only card holders.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        (holder as TemplateListAdapter.ItemViewHolder).loadingView.visibility = View.GONE
        element.loadCoverStatus = 1
        return false
    }

    /**
     * Failure sets status 2, which the list adapter turns into 3 before the next load when the
     * card is bound again.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        (holder as TemplateListAdapter.ItemViewHolder).loadingView.visibility = View.GONE
        element.loadCoverStatus = 2
        return false
    }
}
