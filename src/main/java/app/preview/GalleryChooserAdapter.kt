/*
 * Binds FileNode albums into a RecyclerView for picking a gallery. Each row shows a thumbnail from
 * the album's first child, a title and the child count. The row whose name equals selectedPath is
 * highlighted. Image bounds are read on Dispatchers.IO in a coroutine launched on the activity.
 * The Glide load then runs on Main, but only if the holder still shows the same item. A row click
 * stores that item's name in selectedPath and passes the item to callback. The adapter does not
 * rebind rows itself after a click.
 */
package app.preview

import all.documentreader.filereader.office.viewer.convert.R
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import com.bumptech.glide.Glide
import app.ui.dialogs.ItemPickerPopup.SelectionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.cache.FileNode
import app.storage2.firstPathSegment
import ui.AppHelper

class GalleryChooserAdapter(private val context: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list, read by position both when binding and in the click handler; whoever fills it
     * must notify the adapter.
     */
    val items = ArrayList<FileNode>()

    /**
     * Compared with each item's full name on every bind; rows click-assign it.
     */
    var selectedPath: String = ""

    /**
     * When true, the _tab variant of the placeholder drawable is used.
     */
    private val isTablet = AppHelper.isNightMode(context)

    var callback: SelectionCallback? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GalleryViewHolder
        // Positions outside the list are ignored instead of throwing.
        val item = items.getOrNull(position) ?: return
        val defaultDrawableResId = if (isTablet) {
            R.drawable.ic_image_preview_tab
        } else {
            R.drawable.ic_image_preview
        }
        // Recorded before the async work starts, so the Main-thread step can tell whether this
        // holder has since been rebound to another item.
        viewHolder.boundItem = item
        // Albums without children skip the file read and show the placeholder straight away.
        if (item.children.size > 0) {
            context.launch(Dispatchers.IO) {
                try {
                    // The first child's tag is used as the file path for both BitmapFactory and
                    // Glide.
                    val currentFile = item.children
                        .first()
                        .tag
                    val options = BitmapFactory.Options()
                    // With inJustDecodeBounds set, only width and height are read from the file
                    // header and no pixels are allocated.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(currentFile, options)
                    val height = options.outHeight
                    val width = options.outWidth
                    // Example: 20000x100 gives 200, which is above 100, so the placeholder is
                    // used; 100x20000 gives 0.005, below 0.01. If decoding fails, BitmapFactory
                    // reports -1 for both sides, giving 1, so Glide still tries the file and falls
                    // back through error().
                    val ratio = width.toFloat() / height.toFloat()
                    // Images with an extreme aspect ratio only get the placeholder
                    val invalidRatio = ratio > 100.0f || ratio < 0.01
                    // Glide calls and view access have to happen on the main thread.
                    withContext(Dispatchers.Main) {
                        // The holder was bound to another item while the bounds were read
                        if (viewHolder.boundItem !== item) return@withContext
                        if (invalidRatio) {
                            Glide
                                .with(viewHolder.thumbnail)
                                .load(defaultDrawableResId)
                                .into(viewHolder.thumbnail)
                        } else {
                            Glide
                                .with(viewHolder.thumbnail)
                                .load(currentFile)
                                .error(defaultDrawableResId)
                                .into(viewHolder.thumbnail)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure while reading the file falls back to the placeholder, again only
                    // for a holder still bound to this item.
                    withContext(Dispatchers.Main) {
                        if (viewHolder.boundItem !== item) return@withContext
                        Glide
                            .with(viewHolder.thumbnail)
                            .load(defaultDrawableResId)
                            .into(viewHolder.thumbnail)
                    }
                }
            }
        } else {
            Glide
                .with(viewHolder.thumbnail)
                .load(defaultDrawableResId)
                .into(viewHolder.thumbnail)
        }
        // Drives the title color, the check icon and the two overlay views below.
        val isSelected = item.name == selectedPath
        val titleColor = if (isSelected) {
            R.color.app_promotion
        } else {
            R.color.fab_default
        }
        // item.name is asserted non-null, so an item with a null name throws here.
        val displayName = item.name!!.firstPathSegment()
        // Directory items show the fixed gallery title instead of their own name.
        viewHolder.title.text = if (item.directory) {
            viewHolder.title
                .context
                .getString(R.string.title_gallery)
        } else {
            displayName
        }
        viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.title.context, titleColor))
        // Shows how many children the album holds.
        viewHolder.countLabel.text = item.children.size.toString()
        viewHolder.checkIcon.visibility = if (isSelected) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // INVISIBLE keeps the overlay and hint in the layout while toggling, whereas the check
        // icon uses GONE and leaves the layout entirely.
        viewHolder.selectedOverlay.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        viewHolder.hintView.visibility = if (isSelected) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false)
        return GalleryViewHolder(view)
    }

    /**
     * Declared inner so its click handler can read items and write the adapter's selectedPath and
     * callback.
     */
    inner class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val selectionContainer: View = itemView.findViewById(R.id.llViewCardInfo)

        val thumbnail: AppCompatImageView = itemView.findViewById(R.id.icon)

        val checkIcon: AppCompatImageView = itemView.findViewById(R.id.ic_selected)

        val title: AppCompatTextView = itemView.findViewById(R.id.tvGalleryTitle)

        val countLabel: AppCompatTextView = itemView.findViewById(R.id.tvCountMedia)

        val selectedOverlay: View = itemView.findViewById(R.id.viewSelected)

        val hintView: View = itemView.findViewById(R.id.btn_icon)

        /**
         * Last item bound to this holder, compared by reference in the decode coroutine.
         */
        var boundItem: FileNode? = null

        init {
            itemView.setOnClickListener {
                // -1 means the holder has no adapter position, for example while its item is being
                // removed, so the click is dropped.
                val position = adapterPosition
                if (position == -1) {
                    return@setOnClickListener
                }
                val getItem = items.getOrNull(position)
                if (getItem != null) {
                    selectedPath = getItem.name
                    callback?.onSelected(getItem)
                }
            }
        }
    }
}
