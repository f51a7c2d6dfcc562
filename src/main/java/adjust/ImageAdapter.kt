package adjust

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scan.adjust.CropItem
import app.scan.adjust.ScanPageSnapshot
import app.dialog.DispatchAction
import kotlinx.coroutines.launch

/**
 * The scan adjust screen's row of filters: the current picture under each filter (drawn by
 * [PreviewFilterJob], redrawn by [ApplyFilterJob]) with the filter's name; a tap goes through
 * [ItemClickHandler] to [modeSelectHandler] with the filter's type.
 */
class ImageAdapter(
    private val activity: ObvaLiaActivity,
    @JvmField var modeSelectHandler: ((Int) -> Unit)?
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    /** The screen the row's filters and names are made for (DispatchAction's filter list reads it). */
    val context: ObvaLiaActivity get() = activity

    /** The row: the filters by type with their names (DispatchAction's filter list; the AI one only with a filter server). */
    @Suppress("UNCHECKED_CAST")
    private val filters: List<ScanPageSnapshot.FilterItem> = DispatchAction(this, 8).invoke() as List<ScanPageSnapshot.FilterItem>

    /** The filter type of the bound picture. */
    @JvmField var currentMode = 0
    @JvmField var multiSelect = false
    @JvmField var loading = false
    @JvmField var locked = false
    @JvmField var interactive = true
    @JvmField var onHeaderTap: (() -> Unit)? = null
    @JvmField var onDisabledTap: (() -> Unit)? = null

    /** The picture the previews show; set from the screen's current page. */
    var cropItem: CropItem? = null
        set(value) {
            field = value
            refresh()
        }

    /** Set once a picture was bound, so the entries have something to show. */
    @JvmField var isLoaded = false

    /** Set by the screen while the picture shows no filter (the AI entry is then drawn dimmed). */
    @JvmField var nightMode = false

    /** The row position of the picture's filter. */
    val selectedPosition: Int get() = filters.indexOfFirst { it.type == currentMode }.coerceAtLeast(0)

    fun filterList(): List<ScanPageSnapshot.FilterItem> = filters

    fun bindItem(item: CropItem) {
        cropItem = item
    }

    /** Marks the bound picture's filter again and redraws the row. */
    fun refresh() {
        val item = cropItem ?: return
        isLoaded = true
        currentMode = item.filterType
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = filters[position]
        holder.name.text = filter.name
        holder.itemView.setOnClickListener(ItemClickHandler(this, filter, 0))
        bindMode(holder, filter)
        holder.imageView.setImageDrawable(null)
        val item = cropItem ?: return
        if (!isLoaded) return
        holder.imageView.tag = item.id * 100 + filter.type
        activity.launch { PreviewFilterJob(activity, filter, item, holder, this@ImageAdapter).run() }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val filter = filters[position]
        bindMode(holder, filter)
        val item = cropItem ?: return
        if (isLoaded && payloads.contains(PAYLOAD_REFRESH)) {
            holder.imageView.tag = item.id * 100 + filter.type
            activity.launch { ApplyFilterJob(activity, filter, item, holder, this@ImageAdapter).run() }
        }
    }

    private fun bindMode(holder: ViewHolder, filter: ScanPageSnapshot.FilterItem) {
        holder.itemView.isSelected = filter.type == currentMode
        holder.itemView.alpha = if (nightMode && filter.type == ObvaLiaActivity.PRO_FILTER) 0.5f else 1f
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.filter_preview)
        val name: TextView = view.findViewById(R.id.filter_name)
    }

    companion object {
        /** Payload of a redraw after the picture changed. */
        const val PAYLOAD_REFRESH = 1
        /** Payload of a redraw after the chosen filter changed. */
        const val MODE_PAYLOAD = 2
    }
}
