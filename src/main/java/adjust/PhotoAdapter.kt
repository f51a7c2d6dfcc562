/*
 * RecyclerView adapter that shows each CropItem's image from its path in a zoomable PhotoView
 * loaded by Glide. The list is held by reference, so changes to it need the usual notify calls to
 * appear.
 */
package adjust

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.photoview.PhotoView
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.scan.adjust.CropItem
import app.ui.AppHelper

class PhotoAdapter(
    activity: Activity,
    private val photos: ArrayList<CropItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once from night mode at construction; it picks which placeholder drawable is shown, and
     * later theme changes do not update it.
     */
    private val useLargePlaceholder: Boolean = AppHelper.isNightMode(activity)

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_page, parent, false)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PhotoViewHolder
        // getOrNull returns early for an out-of-range position instead of throwing.
        val item = photos.getOrNull(position) ?: return
        val photoView = vh.photoView
        // A recycled PhotoView keeps its previous zoom, so the scale is reset to 1 before a new
        // image is loaded.
        photoView.setScale(1f)
        Glide.with(photoView)
            .load(item.path)
            .placeholder(if (useLargePlaceholder) R.drawable.ic_edit_white_5 else R.drawable.ic_edit_white_4)
            .into(photoView)
    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: PhotoView = view.findViewById(R.id.photoView)
    }
}
