/*
 * Feeds a RecyclerView grid where position 0 is an add tile and every later position shows one
 * TaskState from items, shifted by one. A full bind styles the border and index badge, reads the
 * image bounds on the IO dispatcher, then returns to the main thread to show either a day or night
 * placeholder or the file loaded through Glide with a size-based priority. The holder's onLoaded
 * and onFailed lambdas end loading by hiding the spinner and showing the selection overlay. A bind
 * with payloads only restyles the selection and leaves the thumbnail alone.
 */
package app.preview

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity.ItemScrollHelper
import all.documentreader.filereader.office.viewer.convert.view.RoundedImageView
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.ReaderToolsViewModel
import app.ext.setOnDebouncedClick
import app.ui.AppHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import io.cache.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * items holds no entry for the add tile, so every lookup into it subtracts one from the adapter
 * position, both in binding and in the holder's click handlers.
 */
class GalleryAdapter(
    val activity: ImgToPDFChooseActivity,
    val callback: ReaderToolsViewModel,
    val selectListener: ItemScrollHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener get() = selectListener
    val items: ArrayList<TaskState> = arrayListOf()
    var multiSelect = false

    /**
     * Read once when the adapter is built, so the placeholder choice stays fixed for the adapter's
     * lifetime.
     */
    val isNightMode = AppHelper.isNightMode(activity)


    /**
     * Type 0 is the add tile and type 1 an image; onCreateViewHolder switches on the same two
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    /**
     * Selected draws an app_red stroke of dp2, otherwise a transparent stroke of dp1; showBorder
     * only turns the stroke on or off.
     */
    fun applySelectionStyle(
        selected: Boolean,
        showBorder: Boolean,
        holder: ImageViewHolder
    ) {
        val color = activity.getColor(if(selected) R.color.app_red else R.color.app_transparent)
        with(holder.thumbnail){
            strokeColor = color
            strokeWidth = activity.resources.getDimension(
                when(selected){
                    false -> R.dimen.dp1
                    else -> R.dimen.dp2
                }
            )
            strokeEnabled = showBorder
        }
    }

    /**
     * With three items the adapter reports four positions: 0 is the add tile and position 2 maps
     * to items[1].
     */
    override fun getItemCount(): Int = items.size + 1


    @SuppressLint("CheckResult")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if(holder !is ImageViewHolder) return
        // Position 0 and any index past the end of items return without binding.
        val item = items.getOrNull(position - 1) ?: return
        val context = holder.itemView.context
        // The remainingMillis value is treated as a byte size here: 5 MB gives HIGH, 20 MB NORMAL
        // and 60 MB LOW priority for the Glide request.
        val sizeBytes = item.remainingMillis

        val priority = when {
            sizeBytes < 10 * 1024 * 1024 -> Priority.HIGH
            sizeBytes > 50 * 1024 * 1024 -> Priority.LOW
            else -> Priority.NORMAL
        }

        // A size of zero or less marks the item exhausted; the old flag is ORed in, so once set it
        // stays set.
        item.exhausted = sizeBytes <= 0 || item.exhausted

        val isSelected = item.selected
        applySelectionStyle(isSelected, true, holder)


        // The badge text is cleared when not selected, so a recycled holder does not keep an
        // earlier number.
        val isVisible = if(item.selected) View.VISIBLE else View.GONE
        with(holder.badge){
            visibility = isVisible
            text = when(item.selected){
                true -> item.index.toString()
                else -> ""
            }
        }

        // boundItem is the identity the background task compares against after reading the bounds.
        holder.startTime = item.startTime
        holder.boundItem = item

        // Both lambdas live on the holder so the Glide listener and the other branches end loading
        // the same way: call showBanner, hide the loading container and show the overlay only for
        // items that are not expired.
        holder.onLoaded = {
            selectListener.showBanner()
            holder.loadingContainer.visibility = View.GONE
            val isVisible = if(!item.isExpired()) View.VISIBLE  else View.GONE
            holder.selectOverlay.visibility = isVisible
        }

        holder.onFailed = {
            selectListener.showBanner()
            holder.loadingContainer.visibility = View.GONE
            val isVisible = if(!item.isExpired()) View.VISIBLE  else View.GONE
            holder.selectOverlay.visibility = isVisible
        }


        // Expired items never read the file; they get the placeholder and go straight through
        // onFailed, which leaves the overlay hidden.
        if(item.isExpired()) {
            Glide.with(context)
                .load(if(isNightMode) R.drawable.ic_photo_bg_night else R.drawable.ic_photo_bg)
                .into(holder.thumbnail)
            holder.selectOverlay.visibility = if(item.isExpired()) View.GONE else View.VISIBLE
            holder.onFailed?.invoke()
        } else {
            // The spinner keeps running until onViewRecycled cancels it; onLoaded or onFailed
            // hides its container.
            holder.loadingContainer.visibility = View.VISIBLE
            holder.spinner.start()
            activity.launch(Dispatchers.IO) {
                try {

                    val options = BitmapFactory.Options()
                    // Only the header is read, so no pixel memory is allocated; if the file cannot
                    // be decoded both sizes come back as -1, the ratio is 1 and the request goes
                    // on to Glide.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(item.tag, options)
                    val width = options.outWidth
                    val height = options.outHeight
                    val aspectRatio = width.toFloat() / height
                    // Images with an extreme aspect ratio only get the placeholder
                    val isExtreme = aspectRatio > 100f || aspectRatio < 0.01
                    withContext(Dispatchers.Main) {
                        // The holder was bound to another item while the bounds were read
                        if (holder.boundItem !== item) return@withContext
                        if(isExtreme) {
                            Glide.with(context)
                                .load(if(isNightMode) R.drawable.ic_photo_bg_night else R.drawable.ic_photo_bg)
                                .into(holder.thumbnail)
                            holder.onFailed?.invoke()
                        } else {
                            // Crossfades from the placeholder to the decoded image; item.tag is
                            // the same path whose bounds were read above.
                            Glide.with(context).load(item.tag).transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                                .priority(priority)
                                .placeholder(if (isNightMode) R.drawable.ic_photo_bg_night  else R.drawable.ic_photo_bg).listener(object : RequestListener<Drawable> {
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        model: Any,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        holder.onLoaded?.invoke()
                                        holder.selectOverlay.visibility = if(!item.isExpired()) View.VISIBLE else View.GONE
                                        // Returning false lets Glide still put the drawable into
                                        // the thumbnail itself.
                                        return false
                                    }

                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // Same result as success for the overlay; only the
                                        // placeholder stays in the thumbnail.
                                        holder.onFailed?.invoke()
                                        holder.selectOverlay.visibility = if(!item.isExpired()) View.VISIBLE else View.GONE
                                        return false
                                    }
                                }).into(holder.thumbnail)
                        }
                    }
                } catch (e: Throwable) {
                    // Any error while reading the bounds falls back to the placeholder on the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        Glide.with(context)
                            .load(if(isNightMode) R.drawable.ic_photo_bg_night else R.drawable.ic_photo_bg)
                            .into(holder.thumbnail)
                        holder.onFailed?.invoke()
                    }
                }
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if(viewType == 0) {
            // Only the add tile gets this click handler; tapping it calls the activity's
            // returnFilesUI.
            AddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_add, parent, false)).apply {
                itemView.setOnClickListener {
                    activity.returnFilesUI()
                }
            }
        } else {
            ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_select, parent, false))
        }

    inner class AddViewHolder(view: View) : RecyclerView.ViewHolder(view)

    @SuppressLint("ClickableViewAccessibility")
    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: RoundedImageView = view.findViewById(R.id.thumbnail)

        val loadingContainer: FrameLayout = view.findViewById(R.id.loadingContainer)
        val selectOverlay: View = view.findViewById(R.id.selectOverlay)
        val badge: AppCompatTextView = view.findViewById(R.id.selectBadge)
        /**
         * Animates a float property of the spinner view from 0 to 360 over 2000 ms, repeating
         * without end at a constant rate.
         */
        val spinner: ObjectAnimator = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.spinner), app.core2.AppHelper.decodeString("", ""), 0f, 360f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        var startTime: Long = -1
        var boundItem: TaskState? = null
        var onLoaded: (() -> Unit)? = null
        var onFailed: (() -> Unit)? = null
        /**
         * The debounced click reads these: while both are 0 the tap is ignored.
         */
        var touchDownX = 0f
        var touchDownY = 0f
        init {
            selectOverlay.setOnClickListener {
                // NO_POSITION is skipped while the holder is being removed; the minus one undoes
                // the add tile's shift.
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    selectListener.onSelectClick(items[it - 1])
                }
            }
            // The long-click and touch handlers each receive this holder and the adapter.
            view.setOnLongClickListener(FontListItem(this, this@GalleryAdapter))
            view.setOnDebouncedClick(100L) {
                if (touchDownX == 0f && touchDownY == 0f) return@setOnDebouncedClick
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    selectListener.onTouchToShowDetail(items[it - 1])
                }
            }
            view.setOnTouchListener(AllFilesFragment(this, this@GalleryAdapter))
        }
    }

    /**
     * Stops the endless spinner so it does not keep animating on a holder that has left the
     * screen.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if(holder is ImageViewHolder) {
            holder.spinner.cancel()
            holder.loadingContainer.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // With no payload the default implementation forwards to the full bind above.
        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        val item = items.getOrNull(position - 1) ?: return
        if (holder !is ImageViewHolder) return
        // Expired is checked first, so an expired item that is still selected shows neither border
        // nor badge.
        when{
            item.isExpired() -> {
                applySelectionStyle(false, false, holder)
                holder.badge.visibility = View.GONE
            }
            item.selected -> {
                applySelectionStyle(true, true, holder)
                holder.badge.text = item.index.toString()
                holder.badge.visibility = View.VISIBLE
            }
            else -> {
                applySelectionStyle(false, true, holder)
                holder.badge.visibility = View.GONE
                holder.badge.text = ""
            }
        }


    }



}
