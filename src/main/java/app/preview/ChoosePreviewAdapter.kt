/*
 * Shows a list of TaskState entries as thumbnails and tracks one chosen entry by its startTime. A
 * full bind loads the thumbnail with Glide while a looping spinner animator runs, then calls
 * updateSelection to set the selection overlays. selectItem stores the chosen startTime in
 * selectedId and asks RecyclerView to rebind every row with the placeholderText payload. The
 * payload-aware onBindViewHolder then calls only updateSelection, so images are not loaded again.
 * Recycling a row cancels its spinner.
 */
package app.preview

import imageload.ImageLoadListener
import ad.core.ItemClickListener
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper
import app.debug.ui.ActionClickListener
import com.bumptech.glide.Glide
import io.cache.TaskState
import com.bumptech.glide.load.engine.GlideException
import views.inflateView
import strings.StringDecoder

class ChoosePreviewAdapter(
    activity: android.app.Activity,
    val listener: ImgChoosePreviewActivity.ActivityHolder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter positions index straight into this list, and entries are matched by startTime. If
     * two entries share a startTime, selectItem returns the first one, but updateSelection marks
     * all of them.
     */
    val items = ArrayList<TaskState>()
    val isRtl = app.ui.AppHelper.isNightMode(activity)
    /**
     * -1 means no entry is chosen; it is only set through selectItem.
     */
    var selectedId: Long = -1

    // Payload for partial rebinds that only refresh the selection state
    val placeholderText by lazy { StringDecoder.decodeString("", "") }

    inner class ChooseHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = itemView.findViewById(R.id.imageView)
        val checkBox: AppCompatImageView = itemView.findViewById(R.id.checkBox)
        val badge: AppCompatImageView = itemView.findViewById(R.id.badge)
        val overlay: View = itemView.findViewById(R.id.overlay)
        val selectedMark: View = itemView.findViewById(R.id.selected_mark)
        val dimOverlay: View = itemView.findViewById(R.id.dim_overlay)
        val loadingView: FrameLayout = itemView.findViewById(R.id.loading)
        /**
         * Runs from 0 to 360 over 2000 ms and repeats without end, with a linear interpolator so
         * the speed stays even. It is created once per holder, so every bind and recycle must
         * start or cancel it.
         */
        val spinner: ObjectAnimator = ObjectAnimator.ofFloat(
            itemView.findViewById<ImageView>(R.id.spinner),
            StringDecoder.decodeString("", ""),
            0f, 360f
        ).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }

        init {
            // Listeners are attached once, when the holder is created, and not on every bind, so
            // they must read the holder's current position rather than one captured at bind time.
            badge.setOnClickListener(ActionClickListener(5, this@ChoosePreviewAdapter, this))
            view.setOnClickListener(ItemClickListener(6, this, this@ChoosePreviewAdapter))
        }
    }

    /**
     * Returns the index of the entry whose startTime matches model, or -1. With startTimes [10,
     * 20, 30] and a model at 20, it returns 1 and selectedId becomes 20. An unmatched model resets
     * selectedId to -1. A null model or an empty list returns -1 and leaves selectedId as it was.
     */
    fun selectItem(model: TaskState?): Int {
        if (model == null || items.isEmpty()) return -1
        val selectedIndex = items.indexOfFirst { it.startTime == model.startTime }
        selectedId = if (selectedIndex != -1) model.startTime else -1
        // Every row is refreshed, because the row that was selected before must lose its mark as
        // well.
        notifyItemRangeChanged(0, items.size, placeholderText)
        return selectedIndex
    }
    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ChooseHolder

        val model = items.getOrNull(position) ?: return
        val view = holder.imageView
        val expired = model.isExpired

        // isRtl picks which of the two no-image drawables is shown as a placeholder.
        val placeholderRes = if (isRtl) R.drawable.ic_cash_noimg else R.drawable.ic_giftcard_noimg
        if (expired) {
            Glide.with(view)
                .load(placeholderRes)
                .into(view)
        } else {
            // The loading frame and spinner stay up until Glide reports success or failure. Both
            // callbacks record the outcome in model.exhausted.
            holder.loadingView.visibility = View.VISIBLE
            holder.spinner.start()
            Glide.with(view)
                .load(model.tag)
                .placeholder(placeholderRes)
                .listener(object : ImageLoadListener<Drawable> {

                    override fun onResourceReady(resource: Drawable) {
                        model.exhausted = false
                        holder.spinner.cancel()
                        holder.loadingView.visibility = View.GONE
                    }

                    override fun onLoadFailed(e: GlideException?) {
                        model.exhausted = true
                        holder.spinner.cancel()
                        holder.loadingView.visibility = View.GONE
                    }
                })
                .into(view)
        }

        // Runs after the image request is queued, so the overlays match the current selection even
        // before the image arrives.
        updateSelection(holder, model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = parent.inflateView(R.layout.choose_item, parent, false)
        return ChooseHolder(v)
    }

    /**
     * The animator repeats forever, so it is cancelled here to stop it running for a row that has
     * left the screen.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ChooseHolder
        super.onViewRecycled(holder)
        holder.spinner.cancel()
        holder.loadingView.visibility = View.GONE
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        holder as ChooseHolder
        // An empty payload list means a full rebind, and super passes it on to the two-argument
        // onBindViewHolder. Any payload leaves the image as it is and refreshes only the overlays.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val item = items.getOrNull(position) ?: return
            updateSelection(holder, item)
        }
    }

    fun updateSelection(holder: ChooseHolder, item: TaskState) {
        // badge, overlay and dimOverlay follow the entry's own selected flag. selectedMark and
        // checkBox follow whether this entry is the one in selectedId.
        holder.badge.visibility = if (item.selected) View.VISIBLE else View.GONE
        holder.overlay.visibility = if (item.selected) View.VISIBLE else View.GONE
        // selectedMark and checkBox are opposites: a row that matches selectedId hides the mark
        // and shows the check box. INVISIBLE keeps their layout space, so rows do not shift when
        // the selection moves.
        holder.selectedMark.visibility =
            if (item.startTime == selectedId) View.INVISIBLE else View.VISIBLE
        holder.checkBox.visibility =
            if (item.startTime != selectedId) View.INVISIBLE else View.VISIBLE
        holder.dimOverlay.visibility = if (item.selected) View.INVISIBLE else View.VISIBLE
    }
}
