/*
 * Shows full-size, zoomable previews of TaskState entries, one per page. Each bind resets the zoom
 * and shows a spinner, then checks the image's dimensions on the IO dispatcher. Back on the main
 * thread, it either shows an error view or starts a Glide load into the PhotoView. The holder's
 * boundItem field records which entry the holder currently shows, and every late result compares
 * against it. Each outcome writes model.exhausted: true when the image cannot be shown, false when
 * it has loaded.
 */
package app.preview

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.photoview.PhotoView
import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper
import app.ui2.BaseActivity
import com.bumptech.glide.Glide
import imageload.ImageLoadListener
import io.cache.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.engine.GlideException
import views.inflateView
import strings.StringDecoder

class ImagePreviewAdapter(
    val scope: BaseActivity,
    val items: ArrayList<TaskState>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only chooses between the two placeholder drawables used in onBindViewHolder.
     */
    val isRtl = app.ui.AppHelper.isNightMode(scope)

    inner class PreviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: PhotoView = itemView.findViewById(R.id.photoView)
        val placeholder: FrameLayout = itemView.findViewById(R.id.loading)
        val spinner: ObjectAnimator = ObjectAnimator.ofFloat(
            itemView.findViewById<ImageView>(R.id.spinner),
            StringDecoder.decodeString("", ""),
            0f, 360f
        ).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        val errorView: FrameLayout = itemView.findViewById(R.id.errorView)
        // Set at the start of each bind. The coroutine and Glide callbacks compare it by identity
        // with their own model and stop if the holder has since been bound to another entry.
        var boundItem: TaskState? = null
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PreviewHolder

        val model = items.getOrNull(position) ?: return
        holder.boundItem = model
        val pv = holder.photoView
        // Holders are reused, so any zoom left over from the previous entry is cleared.
        pv.setScale(1f)

        val placeholderRes = if (isRtl) R.drawable.ic_cash_noimg else R.drawable.ic_giftcard_noimg

        // Expired entries are marked exhausted and get the error view at once, and no file access
        // is started for them.
        if (model.isExpired) {
            model.exhausted = true
            holder.placeholder.visibility = View.GONE
            holder.spinner.cancel()
            pv.visibility = View.GONE
            holder.errorView.visibility = View.VISIBLE
            return
        } else {
            holder.placeholder.visibility = View.VISIBLE
            holder.spinner.start()
        }

        // Reading the file header is disk work, so it runs on the IO dispatcher, in the coroutine
        // scope of the activity passed in.
        scope.launch(Dispatchers.IO) {
            try {
                val s = model.tag
                // inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels,
                // so checking the size stays cheap before Glide does the real load.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(s, options)

                // Images with an extreme aspect ratio are shown as failed
                val ratio = options.outWidth.toFloat() / options.outHeight
                // A 20000×100 image gives a ratio of 200, and a 100×20000 image gives 0.005, so
                // both are shown as errors. Float division means a zero height gives infinity or
                // NaN instead of throwing.
                val isError = ratio > 100f || ratio < 0.01

                withContext(Dispatchers.Main) {
                    // The holder was bound to another item while the bounds were read
                    if (holder.boundItem !== model) return@withContext
                    // The PhotoView and error view are reset first, because a reused holder may
                    // still show the error state of its previous entry.
                    pv.visibility = View.VISIBLE
                    holder.errorView.visibility = View.GONE

                    if (isError) {
                        model.exhausted = true
                        pv.visibility = View.GONE
                        holder.errorView.visibility = View.VISIBLE
                        return@withContext
                    }

                    Glide.with(pv)
                        .load(s)
                        .placeholder(placeholderRes)
                        .listener(object : ImageLoadListener<Drawable> {
                            override fun onResourceReady(resource: Drawable) {
                                // Glide may deliver the result after the holder has moved on, so
                                // the callback checks boundItem before touching the views or
                                // writing model.exhausted.
                                if (holder.boundItem !== model) return
                                model.exhausted = false
                                holder.placeholder.visibility = View.GONE
                                holder.spinner.cancel()
                                holder.errorView.visibility = View.GONE
                            }

                            override fun onLoadFailed(e: GlideException?) {
                                if (holder.boundItem !== model) return
                                model.exhausted = true
                                holder.placeholder.visibility = View.GONE
                                holder.spinner.cancel()
                                pv.visibility = View.GONE
                                holder.errorView.visibility = View.VISIBLE
                            }
                        })
                        .into(pv)
                }
            } catch (e: Throwable) {
                // Any failure in the size check or the load setup marks the entry exhausted and
                // switches the holder to the error view on the main thread.
                withContext(Dispatchers.Main) {
                    model.exhausted = true
                    holder.photoView.visibility = View.GONE
                    holder.errorView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateView(R.layout.preview_item, parent, false)
        return PreviewHolder(view)
    }

    /**
     * Stops the endlessly repeating spinner and hides the loading and error frames. The
     * PhotoView's visibility is set again on the next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as PreviewHolder
        super.onViewRecycled(holder)
        holder.spinner.cancel()
        holder.placeholder.visibility = View.GONE
        holder.errorView.visibility = View.GONE
    }
}
