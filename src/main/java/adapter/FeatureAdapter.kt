package adapter

import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.menu.FilterSettings
import app.pdf.actions.ClickActionListener
import app.tasks4.ViewUtils

/** One page (up to three entries) of the recommendations pager; a tap hands the entry to [onItemClick]. */
class FeatureAdapter : RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder>() {

    companion object {
        /** Payload of a refresh after the installed state changed. */
        const val TAG = "feature_state"
    }

    var items: ArrayList<FilterSettings> = ArrayList()
    var onItemClick: (FilterSettings) -> Unit = {}

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder =
        FeatureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_normal, parent, false))

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        val item = items[position]
        // an entry's icon, title and description resources (width, height, rotation); the sheet's blank fillers have none
        if (item.height != 0) {
            holder.icon.setImageResource(item.width)
            holder.title.setText(item.height)
            holder.desc.setText(item.rotation)
        }
        ViewUtils.setThrottledClick(holder.itemView, 600L, ClickActionListener(4, this, item))
    }

    class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.iv_icon)
        val title: AppCompatTextView = view.findViewById(R.id.tv_title)
        val desc: AppCompatTextView = view.findViewById(R.id.tv_desc)
    }
}
