/*
 * Shows TaskState images in a RecyclerView with multi-select. Each item's index field doubles as
 * its selection mark: 1 when selected, -1 after deselection. Non-expired items are loaded with
 * Glide from their tag while a spinner overlay runs. ImageLoadListener2 stops the spinner when the
 * load ends, and onViewRecycled stops it if the holder is reused first. A long press switches on
 * selection mode and selects that item. After that, taps toggle items, while the select button
 * toggles at any time. Every toggle reports back through listener.updateSelectedCount().
 */
package app.preview

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity.ActivityHolder
import all.documentreader.filereader.office.viewer.convert.R
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import com.bumptech.glide.Glide
import io.cache.TaskState
import ui.AppHelper

class ImageChooserAdapter(
    activity: Activity,
    val listener: ActivityHolder
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var touchHelper: ItemTouchHelper? = null

    /**
     * Changed in place by the click handlers, which write index, and by sortItems, which reorders
     * it.
     */
    val items = ArrayList<TaskState>()

    /**
     * Set by the first accepted long press; while true, plain taps toggle selection.
     */
    var isSelectionMode = false

    /**
     * When true, the _tab variant of the placeholder drawable is used.
     */
    private val isRtl = AppHelper.isNightMode(activity)

    private var lastPosition = -1

    var isAnimating = false

    /**
     * Consulted before any item is marked selected, while deselection ignores it; the default
     * lambda allows every selection.
     */
    private var canSelect: () -> Boolean = { true }

    @SuppressLint("NotifyDataSetChanged")
    fun sortItems() {
        try {
            if (items.size > 1) {
                items.sortWith(ItemComparator())
            }
            notifyDataSetChanged()
        } catch (e: Throwable) {
            // Errors raised while sorting or notifying are printed and swallowed rather than
            // passed to the caller.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImageViewHolder
        val item = items.getOrNull(position) ?: return
        // Expired items get the placeholder directly, with no spinner or overlay started.
        if (item.isExpired()) {
            Glide
                .with(viewHolder.thumbnail)
                .load(
                    if (isRtl) {
                        R.drawable.ic_image_preview_tab
                    } else {
                        R.drawable.ic_image_preview
                    }
                )
                .into(viewHolder.thumbnail)
        } else {
            // The overlay and spinner start before the request; ImageLoadListener2 hides them on
            // both success and failure.
            viewHolder.loadingOverlay.visibility = View.VISIBLE
            viewHolder.spinner.start()
            Glide
                .with(viewHolder.thumbnail)
                .load(item.tag)
                .error(
                    if (isRtl) {
                        R.drawable.ic_image_preview_tab
                    } else {
                        R.drawable.ic_image_preview
                    }
                )
                .listener(ImageLoadListener2(item, viewHolder))
                .into(viewHolder.thumbnail)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_chooser, parent, false)
        return ImageViewHolder(view)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ImageViewHolder
        super.onViewRecycled(viewHolder)
        // Stops a spinner that is still running when the holder is reused before its load
        // finished, so it does not carry over to the next item.
        viewHolder.spinner.cancel()
        viewHolder.loadingOverlay.visibility = View.GONE
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail: AppCompatImageView = itemView.findViewById(R.id.ic_thumbnail)

        val loadingOverlay: FrameLayout = itemView.findViewById(R.id.progress_container)

        /**
         * Created once per holder and started again on each non-expired bind.
         */
        val spinner: ObjectAnimator

        init {
            val selectButton: AppCompatImageView = itemView.findViewById(R.id.iv_select)
            val spinnerView: ImageView = itemView.findViewById(R.id.ic_spinner)
            // Animates a float property of spinnerView from 0 to 360 over 2000 ms; repeatCount -1
            // repeats it indefinitely, and the linear interpolator keeps the speed constant.
            this.spinner = ObjectAnimator.ofFloat(
                spinnerView,
                app.core2.AppHelper.decodeString("", ""),
                0.0f, 360.0f
            )
            this.spinner.duration = 2000
            this.spinner.repeatCount = -1
            this.spinner.interpolator = LinearInterpolator()
            // Works whether or not selection mode is on. An item whose index is not 1 becomes 1
            // only if canSelect allows it, and a selected item becomes -1. The count update runs
            // even when a selection was refused.
            selectButton.setOnClickListener {
                val position = adapterPosition
                // No adapter position, for example while the item is being removed.
                if (position == -1) {
                    return@setOnClickListener
                }
                val getItem = items.getOrNull(position) ?: return@setOnClickListener
                val newValue = getItem.index != 1
                if (newValue) {
                    if (canSelect.invoke()) {
                        getItem.index = 1
                        notifyItemChanged(position)
                    }
                } else {
                    getItem.index = -1
                    notifyItemChanged(position)
                }
                listener.updateSelectedCount()
            }
            // Plain taps only change selection in selection mode; otherwise they do nothing.
            itemView.setOnClickListener {
                val boundedPosition = adapterPosition
                if (boundedPosition == -1) {
                    return@setOnClickListener
                }
                val currentItem = items.getOrNull(boundedPosition) ?: return@setOnClickListener
                if (isSelectionMode) {
                    val toggleIndex = currentItem.index != 1
                    if (toggleIndex) {
                        if (canSelect.invoke()) {
                            currentItem.index = 1
                            notifyItemChanged(boundedPosition)
                        }
                    } else {
                        currentItem.index = -1
                        notifyItemChanged(boundedPosition)
                    }
                    listener.updateSelectedCount()
                }
            }
            // Enters selection mode and selects the pressed item, showing the select button on
            // this holder's view only. Returning true consumes the press, so no click follows.
            // Once selection mode is on, further long presses are consumed with no effect.
            itemView.setOnLongClickListener {
                val checkPosition = adapterPosition
                if (checkPosition == -1) {
                    return@setOnLongClickListener true
                }
                val item = items.getOrNull(checkPosition) ?: return@setOnLongClickListener true
                if (isSelectionMode.not()) {
                    if (canSelect.invoke()) {
                        isSelectionMode = true
                        selectButton.visibility = View.VISIBLE
                        item.index = 1
                        notifyItemChanged(checkPosition)
                        listener.updateSelectedCount()
                    }
                }

                true
            }
        }
    }
}
