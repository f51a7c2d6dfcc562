/*
 * Shows a grid of image files for a single-image chooser, with an optional header cell at the top.
 * Each bind finds the item for its position, shifting by one when the header is shown, and picks a
 * Glide priority from remainingMillis. Expired items get a broken-image drawable at once. Other
 * items show a spinner while a coroutine reads the file's bounds, then load the file through
 * Glide, whose listener calls the holder's onLoaded or onFailed action. Recycling stops the
 * spinner and hides its overlay.
 */
package app.preview

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.R
import all.documentreader.filereader.office.viewer.convert.view.RoundedImageView
import app.viewmodel.PdfToolsViewModel
import io.cache.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class SingleGalleryAdapter(
    private val activity: ImageSingleChooseActivity,
    val showHeader: Boolean,
    viewModel: PdfToolsViewModel,
    val listener: ImageSingleChooseActivity.ActivityHolder
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the items in display order. When showHeader is true, item k sits at adapter position k
     * + 1.
     */
    val items: ArrayList<TaskState> = ArrayList()
    private val useAltPlaceholder: Boolean

    companion object {
        const val VIEW_TYPE_HEADER: Int = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    init {
        // Read once at construction. It chooses between the night and day broken-image drawables
        // for every later bind.
        useAltPlaceholder = app.ui.AppHelper.isNightMode(activity)
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header. With showHeader true and 3 items, position 0 is the
        // header and positions 1 to 3 are items.
        return if (showHeader && position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // The header adds one row, so 3 items with a header give a count of 4.
        return if (showHeader) items.size + 1 else items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != VIEW_TYPE_HEADER) {
            val inflated: View =
                app.callbacks2.RequestDispatcher.inflateView(viewGroup, R.layout.file_image, viewGroup, false)
            return ImageViewHolder(inflated)
        }
        val inflated2 = app.callbacks2.RequestDispatcher.inflateView(viewGroup, R.layout.file_image_header, viewGroup, false)
        val holder = HeaderViewHolder(inflated2)
        // The click handler is attached once when the header is created, not on each bind.
        inflated2.setOnClickListener(app.dialog.ClickHandler2(this, 28))
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ImageViewHolder) {
            // Cancelling stops the infinite animator from running on a reused view. Hiding the
            // overlay keeps a stale loading state off the next item.
            holder.spinner.cancel()
            holder.loadingOverlay.visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        var priority: Priority
        if (viewHolder !is ImageViewHolder) return
        val json = items

        // getOrNull skips the bind when the shifted index is out of range, for example when items
        // is empty.
        json.getOrNull(if (showHeader) i - 1 else i)?.let { model ->
            val context = viewHolder.itemView.context
            // The limits are 10 * 1024 * 1024 = 10485760 and 52428800. A value of 5000000 gives
            // HIGH, 60000000 gives LOW, and 20000000 gives NORMAL.
            priority = when {
                model.remainingMillis < 10L * 1024 * 1024 -> Priority.HIGH
                model.remainingMillis > 50L * 1024 * 1024 -> Priority.LOW
                else -> Priority.NORMAL
            }
            val isEmpty = model.remainingMillis <= 0L
            // A value of zero or less sets exhausted to true. An exhausted flag already true stays
            // true, since this line never clears it.
            model.exhausted = isEmpty || model.exhausted

            viewHolder.selected = model.startTime
            // The coroutine compares this field by identity to notice that the holder was rebound
            // before its bounds read finished.
            viewHolder.boundItem = model
            // New actions are built on each bind and capture this holder, model and adapter. They
            // run from the Glide listener or from the broken-image paths.
            viewHolder.onLoaded =
                app.viewer.base.ZeroArgAction(viewHolder, model, this)
            viewHolder.onFailed =
                app.pdf.actions.SwitchAction(viewHolder, model, this)
            // Expired items skip the spinner and the file read. They show the broken drawable and
            // call onFailed right away.
            if (model.isExpired()) {
                Glide.with(context).load(if (useAltPlaceholder) R.drawable.ic_image_broken_night else R.drawable.ic_image_broken_day)
                    .into(viewHolder.thumbnail)

                viewHolder.onFailed?.invoke()
            } else {
                viewHolder.loadingOverlay.visibility = View.VISIBLE
                viewHolder.spinner.start()

                // The coroutine runs in the activity's scope, so recycling the holder does not
                // cancel it.
                activity.launch(Dispatchers.IO) {
                    try {
                        // Images with an extreme aspect ratio are shown as broken
                        var shouldSkip = false
                        val options = BitmapFactory.Options()
                        // With inJustDecodeBounds set, only outWidth and outHeight are filled and
                        // no pixels are decoded.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(model.tag, options)
                        val ratio = options.outWidth.toFloat() / options.outHeight
                        // A 20000x150 image gives 133.3 and is skipped. A 100x20000 image gives
                        // 0.005 and is skipped. A 4000x3000 image gives 1.33 and is loaded.
                        if (ratio > 100.0f || ratio < 0.01) {
                            shouldSkip = true
                        }

                        // The views and Glide's into() are touched only on the main thread.
                        withContext(Dispatchers.Main) block@{
                            // The holder was bound to another item while the bounds were read
                            if (viewHolder.boundItem !== model) return@block
                            if (shouldSkip) {
                                Glide.with(context)
                                    .load(if (useAltPlaceholder) R.drawable.ic_image_broken_night else R.drawable.ic_image_broken_day)
                                    .into(viewHolder.thumbnail)
                                viewHolder.onFailed?.invoke()
                                return@block
                            }

                            val crossFade = DrawableTransitionOptions()
                            // With cross-fade enabled, the previous drawable fades out while the
                            // loaded image fades in.
                            crossFade.crossFade(
                                DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build())

                            val requestListener = GlideLoadListener(viewHolder)

                            val imageView = viewHolder.thumbnail
                            // model.tag is used as the file path here and in decodeFile above.
                            // Glide shows the error drawable on failure, and the listener reports
                            // the outcome.
                            Glide.with(context).load(model.tag)
                                .transition(crossFade).priority(priority)
                                .error(if (useAltPlaceholder) R.drawable.ic_image_broken_night else R.drawable.ic_image_broken_day)
                                .listener(requestListener).into(imageView)
                        }
                    } catch (e: Throwable) {
                        // Any throwable from the bounds read or the main-thread block lands here.
                        // It shows the broken drawable and calls onFailed.
                        withContext(Dispatchers.Main) {
                            Glide.with(context)
                                .load(if (useAltPlaceholder) R.drawable.ic_image_broken_night else R.drawable.ic_image_broken_day)
                                .into(viewHolder.thumbnail)
                            viewHolder.onFailed?.invoke()
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        i: Int,
        list: MutableList<Any>
    ) {
        // A non-empty payload list leads to no rebinding at all. An empty list goes to super,
        // which runs the full bind above.
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var onLoaded: app.viewer.base.ZeroArgAction? = null
        var onFailed: app.pdf.actions.SwitchAction? = null
        /**
         * One turn from 0 to 360 takes 2000 ms with a linear interpolator, and it repeats until
         * cancelled. The animated property name comes from AppHelper.decodeString.
         */
        internal val spinner: ObjectAnimator
        /**
         * Starts at -1 and is overwritten from model.startTime on each bind.
         */
        var selected: Long
        var boundItem: TaskState? = null
        val thumbnail: RoundedImageView
        val loadingOverlay: FrameLayout

        init {
            val key = app.core2.AppHelper.decodeString("", "")
            thumbnail = view.findViewById<View>(R.id.rivImage) as RoundedImageView
            val spinnerIcon = view.findViewById<View>(R.id.ivSpinner) as ImageView
            spinner = ObjectAnimator.ofFloat(spinnerIcon, key, 0.0f, 360.0f)
            spinner.duration = 2000
            spinner.repeatCount = ObjectAnimator.INFINITE
            spinner.interpolator = LinearInterpolator()
            loadingOverlay = view.findViewById<View>(R.id.flSpinner) as FrameLayout
            selected = -1L

            // The click handler is built once per holder with this holder and the adapter, so the
            // same handler serves every item this holder is bound to.
            app.tasks4.ViewUtils.setDelayedClick(
                view,
                100,
                app.dispatch2.ActionDispatcher(
                    13,
                    this,
                    this@SingleGalleryAdapter
                )
            )
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The holder is cast to ImageViewHolder, so this listener is attached only for image rows.
     */
    private class GlideLoadListener(private val holder: RecyclerView.ViewHolder) :
        RequestListener<Drawable> {
        override fun onResourceReady(obj: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val drawable = obj as Drawable
            (holder as ImageViewHolder).onLoaded?.invoke()
            // Returning false lets Glide go on to set the loaded drawable on the target.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            (holder as ImageViewHolder).onFailed?.invoke()
            // Returning false lets Glide go on to show the error drawable set on the request.
            return false
        }
    }
}
