/*
 * Shows a RecyclerView of image thumbnails backed by a list of TaskState entries, loading each one
 * through Glide while a rotating spinner covers the cell. A full bind loads either a fixed image
 * icon for expired entries or the entry's tag as an image path, then applies the selection
 * visuals. A bind with any payload only reapplies those visuals. The spinner is stopped by
 * ThumbnailRequestListener when a load ends, and by onViewRecycled when a cell is reused. Clicks
 * on a cell and on its delete button go to listener objects built once per holder.
 */
package app.preview

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import com.bumptech.glide.Glide
import io.cache.TaskState
import tasks.SwitchClickListener

class ImagePreviewAdapter2(activity: Activity, val listener: ImgSelectPreviewActivity.ActivityRef) : RecyclerView.Adapter<ImagePreviewAdapter2.ImageViewHolder>() {
    val items = ArrayList<TaskState>()
    /**
     * Index of the highlighted cell. At -1 no position matches, so every cell shows its border and
     * hides its check mark.
     */
    var selectedPosition = -1
    /** Payload for a change that only redraws the selection state. */
    val selectionPayload = Any()
    val lazyDelegate = lazy { app.ui.AppHelper.service }
    /**
     * Read once at construction, so the expired icon and the error icon both follow the theme that
     * was active when the adapter was created.
     */
    val nightMode = app.ui.AppHelper.isNightMode(activity)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_img_preview, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // A position past the end of items leaves the holder unchanged instead of throwing.
        val item = items.getOrNull(position) ?: return
        
        if (item.isExpired()) {
            // Expired items only show the generic image icon
            Glide.with(holder.thumbnail)
                .load(if (nightMode) R.drawable.doc_type_image_night else R.drawable.doc_type_image)
                .into(holder.thumbnail)
            // No load runs on this branch, so the spinner is never started for expired entries.
            item.exhausted = true

        } else {
            // Shown before the request starts so it covers the cell until the listener hides it.
            holder.loadingContainer.setVisibility(View.VISIBLE)
            holder.spinAnimator.start()

            val imagePath = item.tag
            val requestBuilder = Glide.with(holder.thumbnail)
                .load(imagePath)
                .error(if (nightMode) R.drawable.doc_type_image_night else R.drawable.doc_type_image)

            requestBuilder
                .listener(ThumbnailRequestListener(item, holder))
                .into(holder.thumbnail)
        }
        
        updateVisibility(holder, item, position)
    }
    
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payloads, the base class falls back to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Partial update: only refresh the selection state
            val item = items.getOrNull(position)
            // Any non-empty payload list takes this path, not only selectionPayload.
            if (item != null) {
                updateVisibility(holder, item, position)
            }
        }
    }
    
    private fun updateVisibility(holder: ImageViewHolder, item: TaskState, position: Int) {
        holder.deleteButton.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
        holder.overlay.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
        // INVISIBLE rather than GONE keeps the view's layout space when the border and check mark
        // swap.
        holder.selectionBorder.setVisibility(if (position == selectedPosition) View.INVISIBLE else View.VISIBLE)
        holder.checkMark.setVisibility(if (position == selectedPosition) View.VISIBLE else View.INVISIBLE)
        holder.infoPanel.setVisibility(if (item.selected) View.INVISIBLE else View.VISIBLE)
    }

    override fun onViewRecycled(holder: ImageViewHolder) {
        super.onViewRecycled(holder)
        // Without this, a reused holder could keep spinning or show the loading cover over its
        // next image.
        holder.spinAnimator.cancel()
        holder.loadingContainer.setVisibility(View.GONE)
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: AppCompatImageView = view.findViewById(R.id.img_thumbnail)
        val checkMark: AppCompatImageView = view.findViewById(R.id.ic_check)
        val deleteButton: AppCompatImageView = view.findViewById(R.id.delete_button)
        val overlay: View = view.findViewById(R.id.image_overlay)
        val selectionBorder: View = view.findViewById(R.id.selection_border)
        val infoPanel: View = view.findViewById(R.id.info_panel)
        val loadingContainer: FrameLayout = view.findViewById(R.id.loading_container)
        private val spinIcon: ImageView = view.findViewById(R.id.spin_icon)
        
        // Endless rotation of the loading icon
        val spinAnimator = ObjectAnimator.ofFloat(spinIcon, app.core2.AppHelper.decodeString("", ""), 0f, 360f).apply {

            // One full 0 to 360 degree turn every 2000 ms, repeated without end at a constant
            // speed.
            duration = 2000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }

        init {
            // Listeners are attached once per holder rather than on each bind, and each one
            // receives both the holder and the adapter.
            deleteButton.setOnClickListener(SwitchClickListener(4, this, this@ImagePreviewAdapter2))
            view.setOnClickListener(ClickDispatcher(10, this, this@ImagePreviewAdapter2))
        }
    }
}
