/*
 * Binds CropItem entries to grid cells for choosing photos. Full binds load the thumbnail from the
 * item's path with Glide and then draw the selection overlays. Binds that carry a payload redraw
 * only those overlays, so a selection change does not reload the image. The overlays depend on
 * each item's isSelected flag and on the adapter-wide selectedPosition. Click handling is attached
 * once per view holder, in its init block.
 */
package adjust

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.RequestDispatcher
import app.debug.ui.ActionClickListener
import app.scan.adjust.CropItem
import app.widget.OptionsFactory
import com.bumptech.glide.Glide
import ad.core.ItemClickListener
import app.ui.AppHelper

class SelectPhotosAdapter(
    activity: Activity,
    val listener: SelectPhotosActivity.AdapterCallback
) : RecyclerView.Adapter<SelectPhotosAdapter.SelectPhotosViewHolder>() {

    /**
     * When true, the night placeholder drawable is shown while Glide loads.
     */
    val isLargeScreen = AppHelper.isNightMode(activity)

    val options = lazy(OptionsFactory(6))

    val items = ArrayList<CropItem>()
    /**
     * -1 matches no position, so no badge is shown until it is set.
     */
    var selectedPosition = -1

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SelectPhotosViewHolder, position: Int) {
        // Out-of-range positions are ignored rather than throwing.
        val item = items.getOrNull(position) ?: return
        Glide.with(holder.thumbnail)
            .load(item.path)
            .placeholder(if (isLargeScreen) R.drawable.ic_image_place_holder_night else R.drawable.ic_image_place_holder)
            .into(holder.thumbnail)
        // The overlays are drawn after the image load is started, so they reflect the current
        // selection.
        bindSelection(holder, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SelectPhotosViewHolder(RequestDispatcher.inflateView(parent, R.layout.item_adjust_scan, parent, false))

    override fun onBindViewHolder(
        holder: SelectPhotosViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list defers to the base class, which runs the full bind including the
        // Glide load.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // With a payload, only the selection views are refreshed and the thumbnail is left as it
        // is.
        val item = items.getOrNull(position) ?: return
        bindSelection(holder, item, position)
    }

    fun bindSelection(
        holder: SelectPhotosViewHolder,
        item: CropItem,
        position: Int
    ) {
        // The check icon and the frame appear only for selected items; the dimmer does the
        // opposite.
        holder.checkIcon.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        holder.selectedFrame.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        // INVISIBLE keeps the badge's layout space, so cells do not shift when the badge moves.
        holder.badge.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.dimmer.visibility = if (item.isSelected) View.INVISIBLE else View.VISIBLE
    }

    inner class SelectPhotosViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail: AppCompatImageView = view.findViewById(R.id.thumbnail_image)
        val badge: AppCompatImageView = view.findViewById(R.id.image_badge)
        val checkIcon: AppCompatImageView = view.findViewById(R.id.check_icon)
        val selectedFrame: View = view.findViewById(R.id.selected_frame)
        val dimmer: View = view.findViewById(R.id.view_dimmer)

        /**
         * Listeners are created once per holder with this holder and the adapter, not on every
         * bind.
         */
        init {
            checkIcon.setOnClickListener(ActionClickListener(3, this, this@SelectPhotosAdapter))
            view.setOnClickListener(ItemClickListener(4, this, this@SelectPhotosAdapter))
        }
    }
}
