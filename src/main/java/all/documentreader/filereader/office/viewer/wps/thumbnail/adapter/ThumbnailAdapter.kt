/*
 * Drives a strip of page thumbnails with one item per page, where the adapter position is 0-based
 * and the shown page number is position + 1. Binding loads a cached thumbnail file when one
 * exists. Otherwise it asks ThumbnailLoader to render one, passing this adapter as the callback.
 * That callback, selectPage, and outside filter changes trigger partial rebinds through identity
 * payload objects, so only the selection state, image, loading animation or color filter of one
 * item is touched. The color filter applies only while both grayscaleAllowed and the mutable
 * grayscaleOn are true.
 */
package all.documentreader.filereader.office.viewer.wps.thumbnail.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import java.io.File
import preview.OnPageClickListener
import preview.ThumbnailInfo
import render.ThumbnailCallback
import render.ThumbnailLoader
import common.Utils

class ThumbnailAdapter(
    val activity: Activity,
    val grayscaleAllowed: Boolean,
    var grayscaleOn: Boolean,
    val pageInfo: ThumbnailInfo,
    val isPpt: Boolean,
    val listener: OnPageClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ThumbnailCallback {

    init {
        Utils.decode("", "")
        Utils.decode("", "")
        Utils.decode("", "")
    }

    var isScrolling = false
    /**
     * Holds a 1-based page number, and its item sits at position selectedPage - 1.
     */
    var selectedPage = 1
    /**
     * The payloads are plain objects matched by identity in payloads.contains, so each one marks
     * one kind of partial update.
     */
    val selectPayload = Object()
    val loadedPayload = Object()
    val unloadedPayload = Object()
    val filterPayload = Object()

    /**
     * Lazy, so the dimension is read on first use rather than at construction.
     */
    val reqWidth by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.dp_50)
    }
    val reqHeight by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.dp_64)
    }

    /**
     * Maps each RGB channel c to 255 - c and keeps alpha, which inverts colors. For example, white
     * (255) becomes 0.
     */
    val invertFilter = ColorMatrixColorFilter(
        ColorMatrix(
            floatArrayOf(
                -1f, 0f, 0f, 0f, 255f,
                0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f
            )
        )
    )

    /**
     * Returns false for a page outside 1..pageCount or for the page already selected. Otherwise it
     * rebinds the old and new items. Moving from page 3 to page 5 notifies positions 2 and 4.
     */
    fun selectPage(page: Int): Boolean {
        if (page !in 1..pageInfo.pageCount || selectedPage == page) {
            return false
        }
        val last = selectedPage
        selectedPage = page
        notifyItemChanged(last - 1, selectPayload)
        notifyItemChanged(page - 1, selectPayload)
        return true
    }

    /**
     * index is an adapter position, and only that one item is rebound with the matching payload.
     */
    override fun onThumbStateChanged(index: Int, loaded: Boolean) {
        if (loaded) {
            notifyItemRangeChanged(index, 1, loadedPayload)
        } else {
            notifyItemRangeChanged(index, 1, unloadedPayload)
        }
    }

    override fun onThumbError(index: Int, t: Throwable) {
        Utils.decode("", "")
        t.printStackTrace()
    }

    override fun getItemCount(): Int = pageInfo.pageCount

    /**
     * page is the 0-based adapter position despite its name.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, page: Int) {
        val n = holder as ThumbnailViewHolder
        val index = page + 1
        n.selectBackground.isSelected = index == selectedPage
        n.indexText.isSelected = index == selectedPage
        n.indexText.text = index.toString()
        n.itemView.setOnClickListener {
            listener.onPageSelected(index)
        }

        // The tag stores the position this view last showed. When the view is recycled to another
        // position, a task for the old position that is no longer running is removed from the
        // loader's map. Running tasks are left alone.
        val lastIndex = n.thumbImage.tag
        if (lastIndex is Int && lastIndex != page) {
            val engine = ThumbnailLoader.tasks[lastIndex]
            if (engine?.isRunning == false) {
                ThumbnailLoader.tasks.remove(lastIndex)
            }
        }
        n.thumbImage.colorFilter = if (grayscaleAllowed && grayscaleOn) invertFilter else null
        n.thumbImage.tag = page

        // The cache file name is the position followed by a fixed suffix, and the load payload
        // branch below builds the same name.
        val thumbFile = File(pageInfo.cacheDir, "$page${Utils.decode("", "")}")
        if (thumbFile.exists()) {
            // Memory and disk caching are off, so a rewritten file is read again. GIF animation is
            // disabled.
            com.bumptech.glide.Glide.with(n.itemView.context)
                .load(thumbFile)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .set(GifOptions.DISABLE_ANIMATION, java.lang.Boolean.TRUE)
                .into(n.thumbImage)
            n.loadingView.visibility = View.GONE
        } else {
            n.thumbImage.setImageDrawable(null)
            ThumbnailLoader.load(
                cachedDir = pageInfo.cacheDir,
                index = page,
                w = if (!isPpt) reqWidth else reqHeight,
                h = if (!isPpt) reqHeight else reqWidth,
                iv = n.thumbImage,
                showChecker = false,
                callback = this
            )
            n.loadingView.run {
                // Animation errors are caught so binding finishes, and the loading view is shown
                // anyway.
                try {
                    setFailureListener { e -> e.printStackTrace() }
                    setAnimation(
                        if (grayscaleOn) Utils.decode("", "") else Utils.decode(
                            "",
                            ""
                        )
                    )
                    playAnimation()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                visibility = View.VISIBLE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, page: Int, payloads: MutableList<Any>) {
        val n = holder as ThumbnailViewHolder
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(n, page)
        } else {
            if (payloads.contains(selectPayload)) {
                val index = page + 1
                n.selectBackground.isSelected = index == selectedPage
                n.indexText.isSelected = index == selectedPage
                n.loadingView.visibility = View.GONE
            }

            if (payloads.contains(loadedPayload) || payloads.contains(unloadedPayload)) {
                // The image is reloaded only when the first payload is loadedPayload. The loading
                // view is hidden for either load payload.
                if (payloads[0] == loadedPayload) {
                    val thumbFile = File(pageInfo.cacheDir, "$page${Utils.decode("", "")}")
                    com.bumptech.glide.Glide.with(n.itemView.context)
                        .load(thumbFile)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .set(GifOptions.DISABLE_ANIMATION, java.lang.Boolean.TRUE)
                        .into(n.thumbImage)
                }
                n.loadingView.visibility = View.GONE
            }

            // Reapplies the filter after grayscaleOn changes, without reloading the image.
            if (payloads.contains(filterPayload)) {
                n.thumbImage.colorFilter =
                    if (grayscaleAllowed && grayscaleOn) invertFilter else null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // PPT items use a separate layout.
        val view = LayoutInflater.from(activity).inflate(
            if (isPpt) R.layout.item_preview_thumb_ppt else R.layout.item_preview_thumb_normal,
            parent,
            false
        )
        return ThumbnailViewHolder(view)
    }

    /**
     * Looks each child view up once per holder so rebinds reuse the references.
     */
    inner class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            Utils.decode("", "")
        }

        val thumbImage: ImageView = view.findViewById(R.id.thumbIv)
        val indexText: TextView = view.findViewById(R.id.indexTv)
        val loadingView: LottieAnimationView = view.findViewById(R.id.loadingView)
        val selectBackground: View = view.findViewById(R.id.selectBg)
    }
}
