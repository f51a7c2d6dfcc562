/*
 * Shows a list of paths as rows holding each path's last name element, with a separator row
 * between neighbouring paths. setPaths builds the internal list with null entries standing for
 * separators. getItemViewType maps non-null entries to type 1 and null entries to type 2, and
 * onCreateViewHolder inflates the path layout or the separator layout by that type. Clicking a
 * path row hands the constant 11, this adapter and the full path to ActionDispatcher.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.StorageActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import dispatch.ActionDispatcher
import app.tasks4.ViewUtils
import java.io.File

class PathListAdapter(context: StorageActivity, val activity: StorageActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val paths = ArrayList<String?>()

    // a null entry between two paths marks a separator
    fun setPaths(dataList: List<String>) {
        paths.clear()
        val dataArrayList = dataList as ArrayList<String>
            // Example: [a, b, c] becomes [a, null, b, null, c], which is five rows. A single path
            // gives one row, and an empty input gives no rows.
            for (i in 0..dataArrayList.size - 1) {
                 if (i < dataArrayList.size - 1) {
                    paths.add(dataArrayList[i])
                    paths.add(null)
                } else {
                    paths.add(dataArrayList[i])
                }
            }

            notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return paths.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (paths[position] != null) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val path = paths[position]
        // Separator rows and empty paths are left unbound.
        if (holder !is PathViewHolder || path == null || path.isEmpty()) {
            return
        }

        // Only the last name element is shown, so /x/y appears as y.
        val file = File(path)
            val pathViewHolder = holder as PathViewHolder
            val fileName = file.name
            pathViewHolder.nameView.text = fileName
            // The dispatcher receives the whole path, not the shown name.
            ViewUtils.setClickListener(holder.itemView, ActionDispatcher(11, this, path))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = this.inflater

        if (viewType == 1) {
            val view = layoutInflater.inflate(R.layout.path_item, parent, false)
            return PathViewHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.path_item_sep, parent, false)
            return PlaceholderViewHolder(view)
        }
    }

    class PathViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: AppCompatTextView = itemView.findViewById(R.id.name)
    }
    /**
     * Separator rows have no views to bind.
     */
    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
