/*
 * Shows a sequence of directory paths as RecyclerView rows, with a gap row between each pair of
 * neighbours. setDirs rebuilds the backing list with null markers between paths. getItemViewType
 * maps null to type 2 and paths to type 1, and onCreateViewHolder inflates the matching layout.
 * Tapping a path row passes the full path string, not just the displayed name, to
 * DirClickListener.
 */
package all.documentreader.filereader.office.viewer.adapter

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ui.ViewClickUtils
import java.io.File

class StorageDirAdapter(context: Context, private val listener: DirClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Paths sit at even indices and null gap markers at odd indices.
     */
    private val dirs = ArrayList<String?>()

    override fun getItemCount(): Int {
        return dirs.size
    }

    // A null entry is a gap between two path entries.
    override fun getItemViewType(position: Int): Int {
        return if (dirs[position] == null) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val path = dirs[position]
        if (holder is FileViewHolder) {
            // Only the last path segment is displayed; null or empty paths get no text and no
            // click listener.
            if (path != null && !path.isEmpty()) {
                val file = File(path)
                holder.nameView.setText(file.name)
                ViewClickUtils.setOnSingleClickListener(holder.itemView) { v: View ->
                    listener.onDirClick(
                        path
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // View type 1 gets a path row; any other type gets a gap row.
        if (viewType == 1) {
            val itemView = inflater.inflate(R.layout.item_rcv_storage_dir_file, parent, false)
            viewHolder = FileViewHolder(itemView)
        } else {
            val itemView = inflater.inflate(R.layout.item_rcv_storage_dir_gap, parent, false)
            viewHolder = GapViewHolder(itemView)
        }
        return viewHolder
    }

    /**
     * The list is rebuilt with a gap after every path except the last. For example, ["/a", "/a/b",
     * "/a/b/c"] becomes ["/a", null, "/a/b", null, "/a/b/c"], and an empty input leaves dirs
     * empty.
     */
    fun setDirs(list: List<String>) {
        dirs.clear()
        for (i in list.indices) {
            if (i < list.size - 1) {
                dirs.add(list.get(i))
                dirs.add(null)
            } else {
                dirs.add(list.get(i))
            }
        }
        // A full refresh is used because the whole backing list has been replaced.
        notifyDataSetChanged()
    }

    interface DirClickListener {
        fun onDirClick(dir: String?)
    }

    internal class GapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: AppCompatTextView

        init {
            nameView = itemView.findViewById(R.id.tv_name)
        }
    }
}
