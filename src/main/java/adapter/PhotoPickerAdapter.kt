/*
 * Shows up to five picked photo paths, plus a trailing add cell while fewer than five are picked.
 * Photo cells decode a downscaled, rotation-corrected bitmap and show remove and delete controls,
 * and the add cell shows only an add icon. Whenever items changes, refreshAfterChange must be
 * called with the index involved, so the notifications match the new row count and the add cell
 * appears or disappears. Click handling is attached once per holder in onCreateViewHolder.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher as HolderClickListener
import click.ClickDispatcher
import app.imaging.BitmapUtils as BitmapUtil
import app.callbacks2.RequestDispatcher.Companion as LayoutHelper

class PhotoPickerAdapter(val items: ArrayList<String>, val activity: TemplateFeedbackActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * At this many photos the add cell is dropped.
     */
    private val maxCount = 5

    fun refreshAfterChange(removeOrAddIndex: Int, add: Boolean) {
        if (add) {
            // The list has just reached five, so the row that was the add cell (index 4) now holds
            // the fifth photo and is rebound in place. The row count stays at 5.
            if (this.items.size == this.maxCount) {
                notifyItemChanged(this.maxCount - 1)
            } else {
                // The new photo takes the last photo index, and the add cell moves down to index
                // items.size.
                notifyItemInserted(this.items.size - 1)
                notifyItemChanged(this.items.size)
            }
        } else if (this.items.size == this.maxCount - 1) {
            notifyItemRemoved(removeOrAddIndex)
            notifyItemInserted(this.items.size)
        } else {
            notifyItemRemoved(removeOrAddIndex)
            // Rebinds every row from the removed index through the add cell. For example, with 3
            // photos, removing index 1 leaves size 2, giving a count of (2-1)+1 = 2, which covers
            // rows 1 and 2.
            notifyItemRangeChanged(removeOrAddIndex, (this.items.size - removeOrAddIndex) + 1)
        }
    }

    override fun getItemCount(): Int {
        return if (this.items.size < this.maxCount) this.items.size + 1 else this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PhotoViewHolder
        val size = this.items.size
        val deleteView = viewHolder.deleteView
        val removeView = viewHolder.removeView
        val addView = viewHolder.addView
        // The add cell sits at index items.size, which is never reached once five photos exist.
        if (position == size) {
            // The larger add icon is used once at least one photo precedes it.
            if (position > 0) {
                addView.setImageResource(R.drawable.icon_add_feedback_large)
            } else {
                addView.setImageResource(R.drawable.icon_add_feedback)
            }
            addView.visibility = View.VISIBLE
            removeView.visibility = View.GONE
            deleteView.visibility = View.GONE
            return
        }
        val photoView = viewHolder.photoView
        val path = this.items[position]
        try {
            val options = BitmapFactory.Options()
            var sampleSize = 1
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inJustDecodeBounds = false
            // Integer division by 200 targets roughly 200px. For example, 4000x3000 gives ratios
            // 15 and 20, so sampleSize becomes 20. Images of 399px or less on both sides keep a
            // sampleSize of 1.
            val heightRatio = options.outHeight / 200
            val widthRatio = options.outWidth / 200
            if (heightRatio > 1) {
                sampleSize = heightRatio
            }
            if (widthRatio > sampleSize) {
                sampleSize = widthRatio
            }
            options.inSampleSize = sampleSize
            val bitmap = BitmapFactory.decodeFile(path, options)
            // A null decode leaves whatever image the view already held.
            if (bitmap != null) {
                val rotation = BitmapUtil.getRotation(path)
                photoView.setImageBitmap(if (rotation != 0) BitmapUtil.rotate(bitmap, rotation) else bitmap)
            }
        } catch (e: Throwable) {
            // If the sampled decode or the rotation throws, a full-size decode without rotation is
            // tried instead.
            try {
                photoView.setImageBitmap(BitmapFactory.decodeFile(path))
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
            e.printStackTrace()
        }
        // This is reached on every photo path, even after a failed decode.
        addView.visibility = View.GONE
        removeView.visibility = View.VISIBLE
        deleteView.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutHelper.inflateView(parent, R.layout.item_feedback_picker, parent, false)
        val holder = PhotoViewHolder(view)
        holder.photoView = view.findViewById(R.id.image)
        holder.removeView = view.findViewById(R.id.removeView)
        holder.addView = view.findViewById(R.id.addView)
        holder.deleteView = view.findViewById(R.id.deleteImage)
        // Listeners are attached once per created holder, not on each bind.
        holder.addView.setOnClickListener(ClickDispatcher(this, 8))
        holder.deleteView.setOnClickListener(HolderClickListener(6, this, holder))
        return holder
    }

    /**
     * These lateinit views are assigned in onCreateViewHolder right after construction, and
     * reading one before that throws.
     */
    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var photoView: AppCompatImageView
        lateinit var removeView: View
        lateinit var addView: ImageView
        lateinit var deleteView: ImageView
    }
}
