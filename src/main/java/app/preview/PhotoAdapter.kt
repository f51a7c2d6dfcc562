/*
 * Feeds a RecyclerView of photo previews from the mutable items list, where every position but the
 * last is a photo cell and the last position becomes a separate tile with its own layout and click
 * handler. Binding a photo cell hides its overlays, starts a looping spinner and asks Glide for
 * the entry's label at a size and priority derived from the view and from remainingMillis.
 * ImageLoadListener later reveals the overlays, and both it and onViewRecycled stop the spinner
 * via hideLoading. Taps, long presses and overlay clicks are wired once per holder in
 * ItemViewHolder's init. Payload binds only renumber the one-based position label.
 */
package app.preview

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.blurview.ShapeBlurView
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import app.adapter.ClickDispatcher
import app.base.CallbackDispatcher
import app.callbacks2.RequestDispatcher
import app.core2.AppHelper
import app.dialog.ActionHandler
import app.pdf.actions.ClickActionListener
import app.storage2.ViewCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import hd.ListUtils
import com.bumptech.glide.load.resource.gif.GifOptions
import io.cache.TaskState

class PhotoAdapter(activity: Activity, val listener: PhotoAdapter.ItemActionListener) :
    RecyclerView.Adapter<PhotoAdapter.BaseViewHolder>() {
    // true when the current locale is laid out right-to-left
    val isRtl: Boolean = app.ui.AppHelper.service != null && TextUtils.getLayoutDirectionFromLocale(
        if (Build.VERSION.SDK_INT >= 24) CallbackDispatcher.currentLocale(activity)
        else activity.resources.configuration.locale
    ) == View.LAYOUT_DIRECTION_RTL
    /**
     * Comes from isNightMode, not from any screen size, and only picks between the night and day
     * broken-image drawables in onBindViewHolder.
     */
    val isLargeScreen: Boolean = app.ui.AppHelper.isNightMode(activity)
    /**
     * Holds the preview_info_corner_radius dimension in pixels, which ItemViewHolder passes as the
     * info bar's corner radius.
     */
    val itemSpacing: Float = activity.resources.getDimension(R.dimen.preview_info_corner_radius)
    var layoutManager: ItemTouchHelper? = null
    var selecting: Boolean = false
    /**
     * Backing list for every position; getItemCount reports its full size, and its last index is
     * rendered as the end tile rather than as a photo.
     */
    val items: ArrayList<TaskState> = ArrayList()
    /**
     * Recomputed on each read into a fresh list, keeping only entries whose tag and label are both
     * non-null and non-empty; label is the source that Glide loads.
     */
    val validItems: ArrayList<TaskState>
        get() {
            val list: ArrayList<TaskState> = ArrayList<TaskState>()
            for (item in items) {
                if (!TextUtils.isEmpty(item.tag) && !TextUtils.isEmpty(item.label)) {
                    list.add(item)
                }
            }
            return list
        }
    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * Only the final position returns 1, which onCreateViewHolder maps to LastItemViewHolder; with
     * three items, positions 0 and 1 are photo cells and position 2 is the tile. An empty list
     * produces no positions at all.
     */
    override fun getItemViewType(i: Int): Int {
        return if (i == items.size - 1) 1 else 0
    }
    override fun onBindViewHolder(viewHolder: BaseViewHolder, i: Int) {
        // LastItemViewHolder has nothing to bind, and a missing entry from getOrNull leaves the
        // holder untouched.
        if (viewHolder is ItemViewHolder) {
            val item: TaskState? = ListUtils.getOrNull(i, items)
            if (item != null) {
                var priority = Priority.NORMAL
                val context: Context = viewHolder.itemView.context
                // remainingMillis is compared against byte-sized thresholds: below 10485760 (10 ×
                // 1024 × 1024) gives HIGH, above 52428800 (50 × 1024 × 1024) gives LOW, and
                // anything in between, including either bound exactly, stays NORMAL.
                val size: Long = item.remainingMillis
                // small files load first, large ones last
                if (size < 10485760L) {
                    priority = Priority.HIGH
                } else if (size > 52428800L) {
                    priority = Priority.LOW
                }
                val picture: AppCompatImageView = viewHolder.thumbnail
                var width: Int = picture.width
                var height: Int = picture.height
                // fall back to a size derived from the screen width when the view is not measured yet
                if (width <= 0 || height <= 0 || width > 2000 || height > 3000) {
                    // Half of the screen width minus the preview_item_margin dimension; with a
                    // 1080 px screen and a 40 px margin this is (1080 − 40) / 2 = 520 px wide and
                    // 520 / 0.8789474 ≈ 591 px tall. Measurements above 2000 wide or 3000 tall
                    // also take this path.
                    width = ((context.resources.displayMetrics.widthPixels - context.resources.getDimension(
                        R.dimen.preview_item_margin
                    )) / 2.0f).toInt()
                    // Covers a margin at least as wide as the screen; 400 px wide yields a height
                    // of 455 px.
                    if (width <= 0) {
                        width = 400
                    }
                    height = (width / 0.8789474f).toInt()
                }
                // Resets a possibly recycled holder to the loading state; ImageLoadListener undoes
                // this once Glide reports success or failure.
                viewHolder.loadingFrame.visibility = View.VISIBLE
                viewHolder.spinner.start()
                viewHolder.checkOverlay.visibility = View.INVISIBLE
                val appCompatTextView: AppCompatTextView = viewHolder.indexText
                appCompatTextView.visibility = View.INVISIBLE
                viewHolder.blurView.visibility = View.INVISIBLE
                viewHolder.infoBar.visibility = View.INVISIBLE
                val transitionOptions = DrawableTransitionOptions()
                transitionOptions.crossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(false).build())
                // The request disables GIF animation, fits the image inside the view, shows the
                // night or day broken drawable on error and decodes at the width and height
                // computed above, so an unmeasured view still gets a bounded bitmap.
                Glide.with(context).load(item.label)
                    .transition(transitionOptions).priority(priority)
                    .set(GifOptions.DISABLE_ANIMATION, java.lang.Boolean.TRUE).centerInside()
                    .error(if (isLargeScreen) R.drawable.ic_preview_broken_night else R.drawable.ic_preview_broken_day)
                    .listener(ImageLoadListener(viewHolder, this)).override(width, height)
                    .into(picture)
                // One-based label, e.g. position 0 shows "1"; it stays invisible until
                // ImageLoadListener shows it after a successful load.
                appCompatTextView.text = java.lang.String.valueOf(i + 1)
            }
        }
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, i2: Int): BaseViewHolder {
        var lastItemViewHolder: PhotoAdapter.BaseViewHolder
        // Any view type other than 1 gets the photo layout; only type 1 gets the tile layout, and
        // the tile's click listener is set here because LastItemViewHolder wires none itself.
        if (i2 != 1) {
            val inflate: View = RequestDispatcher.inflateView(
                viewGroup, R.layout.item_preview, viewGroup, false
            )
            lastItemViewHolder = ItemViewHolder(inflate)
        } else {
            val view: View = RequestDispatcher.inflateView(
                viewGroup, R.layout.item_preview_last, viewGroup, false
            )
            lastItemViewHolder = LastItemViewHolder(view)
            view.setOnClickListener(
                ViewCallback(
                    ActionHandler(
                        this,
                        12
                    )
                )
            )
        }
        return lastItemViewHolder
    }
    /**
     * Cancels the infinitely repeating spinner animator when a photo cell is recycled, so it does
     * not keep running for a view that no longer shows a load.
     */
    override fun onViewRecycled(viewHolder: BaseViewHolder) {
        super.onViewRecycled(viewHolder)
        if (viewHolder is ItemViewHolder) {
            hideLoading(viewHolder)
        }
    }
    /**
     * An empty payload list falls back to RecyclerView's default, which runs the full two-argument
     * bind and restarts the image load; tile holders ignore payloads.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, i: Int, list: MutableList<Any>) {
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list)
        } else if (viewHolder is ItemViewHolder) {
            // a payload only refreshes the position label
            val indexText: AppCompatTextView = viewHolder.indexText
            indexText.text = java.lang.String.valueOf(i + 1)
        }
    }

    inner class LastItemViewHolder(v: View) : PhotoAdapter.BaseViewHolder(v) {

    }

    /**
     * Looks up its child views and builds the spinner animator once per inflated cell, so each
     * bind only toggles visibility and starts the animator.
     */
    inner class ItemViewHolder(v: View) : BaseViewHolder(v) {
        val spinner: ObjectAnimator
        val thumbnail: AppCompatImageView
        val checkOverlay: View
        val blurView: ShapeBlurView
        val infoBar: View
        val loadingFrame: FrameLayout
        val indexText: AppCompatTextView
        init {
            val spinner: ImageView
            indexText = v.findViewById<AppCompatTextView>(R.id.preview_index)
            thumbnail = v.findViewById<AppCompatImageView>(R.id.preview_thumb)
            checkOverlay = v.findViewById<View>(R.id.preview_check_overlay)
            infoBar = v.findViewById<View>(R.id.bar_item_preview_info)
            blurView = v.findViewById<ShapeBlurView>(R.id.blurview_item_preview_info)
            spinner = v.findViewById<ImageView>(R.id.spinner)
            loadingFrame = v.findViewById<FrameLayout>(R.id.loading_container)
            // Animates the spinner ImageView from 0 to 360 over 2000 ms with a linear interpolator
            // and a repeat count of -1 (ObjectAnimator.INFINITE), so it loops until hideLoading
            // cancels it.
            this.spinner = ObjectAnimator.ofFloat(spinner, AppHelper.decodeString("", ""),
                0.0f, 360.0f)
            this.spinner.setDuration(2000)
            this.spinner.setRepeatCount(-1)
            this.spinner.setInterpolator(LinearInterpolator())
            // round the inner corners of the info bar, mirrored for right-to-left layouts
            if (isRtl) {
                // Both branches pass the same itemSpacing value; only which two of the four
                // argument slots receive it swaps.
                val radius: Float = this@PhotoAdapter.itemSpacing
                blurView.setCornerRadius(radius, 0.0f, 0.0f, radius)
            } else {
                val radius: Float = this@PhotoAdapter.itemSpacing
                blurView.setCornerRadius(0.0f, radius, radius, 0.0f)
            }
            // Listeners are attached once per holder, passing the holder and the adapter rather
            // than a position; overlay clicks, long presses and plain taps each go to a separate
            // handler.
            checkOverlay.setOnClickListener(ClickDispatcher(8, this, this@PhotoAdapter))
            v.setOnLongClickListener(
                ItemLongClickListener(
                    this,
                    this@PhotoAdapter
                )
            )
            v.setOnClickListener(
                ViewCallback(
                    ClickActionListener(
                        10,
                        this,
                        this@PhotoAdapter
                    )::invoke
                )
            )
        }
    }

    /**
     * Supplied to the constructor as listener; onItemOpen accepts a null entry alongside a list of
     * entries.
     */
    interface ItemActionListener {
        fun onDismiss()
        fun onItemOpen(taskState: TaskState?, arrayList: ArrayList<TaskState>)
        fun onItemSelect(taskState: TaskState)
        /** The add tile (the first cell) was tapped: pick more photos. */
        fun onAddClick()
    }

    /**
     * Common supertype, so one adapter type parameter covers both the photo cell and the end tile.
     */
    open inner class BaseViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    }

    companion object {
        // stops the loading spinner and hides its container
        @JvmStatic
        fun hideLoading(holder: PhotoAdapter.ItemViewHolder) {
            // Called from both ImageLoadListener outcomes and from onViewRecycled; an Exception
            // thrown here is printed rather than propagated into the caller.
            try {
                holder.spinner.cancel()
                holder.loadingFrame.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
