package adjust

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.scan.adjust.CropItem
import com.bumptech.glide.Glide

/**
 * The scan adjust screen's row of filters: a preview of the current picture under each filter's
 * name, the filter of the picture marked. A tap hands the filter's id to [onSelect].
 */
class ImageAdapter(
    private val activity: ObvaLiaActivity,
    private val onSelect: (Any?) -> Unit
) : RecyclerView.Adapter<ImageAdapter.FilterViewHolder>() {

    /** One entry of the row: the filter's type number (CropItem.filterType) and its shown name. */
    class FilterItem(val filterId: Int, val name: String)

    private val filters: List<FilterItem> = activity.resources.getStringArray(R.array.scan_filter_names)
        .mapIndexed { id, name -> FilterItem(id, name) }
        .filter { it.name.isNotEmpty() }

    /** The picture the previews show; set from the screen's current page. */
    var cropItem: CropItem? = null
        set(value) {
            field = value
            refresh()
        }

    /** The row position of the picture's filter. */
    var selectedPosition = 0

    /** Set once a picture was bound, so the entries have something to show. */
    var isLoaded = false

    /** Set by the screen while the picture shows no filter (the AI entry is then drawn dimmed). */
    var nightMode = false

    fun filterList(): List<FilterItem> = filters

    fun bindItem(item: CropItem) {
        cropItem = item
    }

    /** Marks the bound picture's filter again and redraws the row. */
    fun refresh() {
        val item = cropItem ?: return
        isLoaded = true
        selectedPosition = filters.indexOfFirst { it.filterId == item.filterType }.coerceAtLeast(0)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter, parent, false))

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = filters[position]
        holder.name.text = filter.name
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.alpha = if (nightMode && filter.filterId == ObvaLiaActivity.PRO_FILTER) 0.5f else 1f
        val path = cropItem?.path
        if (isLoaded && !path.isNullOrEmpty()) {
            Glide.with(holder.preview).load(path).centerCrop().into(holder.preview)
        } else {
            holder.preview.setImageDrawable(null)
        }
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = pos
            notifyItemChanged(previous)
            notifyItemChanged(pos)
            onSelect(filters[pos].filterId)
        }
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preview: ImageView = view.findViewById(R.id.filter_preview)
        val name: TextView = view.findViewById(R.id.filter_name)
    }

    companion object {
        /** Payload of a redraw after the picture changed. */
        const val PAYLOAD_REFRESH = 1
    }
}
