/*
 * A ListAdapter that shows each PageInfo as one full-size ImageView. Each bind clears the image,
 * then renders the page on the IO dispatcher through PdfRepository.core at the screen width. It
 * sets the bitmap only if the holder is still at that position.
 */
package preview

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.PageInfo
import repository.PdfRepository
import viewmodel.PdfRenderer

/** The page preview's pager: one page of the organized PDF a screen, drawn to the pager's width. */
class PageAdapter(
    val activity: BaseActivity,
    val viewModel: PdfRenderer,
    pages: List<PageInfo>
) : ListAdapter<PageInfo, PageAdapter.Holder>(Diff) {

    init {
        // The pages are submitted at construction, so the pager has content without a separate
        // call.
        submitList(pages)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    object Diff : DiffUtil.ItemCallback<PageInfo>() {
        /**
         * Two items are the same page when their pageIndex matches; their contents are compared by
         * equality.
         */
        override fun areItemsTheSame(oldItem: PageInfo, newItem: PageInfo) = oldItem.pageIndex == newItem.pageIndex
        override fun areContentsTheSame(oldItem: PageInfo, newItem: PageInfo) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val page = getItem(position).pageIndex
        // Clearing first stops a recycled holder from showing its previous page while the new one
        // renders.
        holder.image.setImageBitmap(null)
        val width = activity.resources.displayMetrics.widthPixels
        activity.launch {
            val bitmap = withContext(Dispatchers.IO) { render(page, width) }
            // A holder that scrolled away and was rebound elsewhere drops this bitmap, so a page
            // never lands in the wrong slot.
            if (holder.bindingAdapterPosition == position) holder.image.setImageBitmap(bitmap)
        }
    }

    private fun render(page: Int, width: Int): Bitmap? {
        // With no open core or no page size, the result is null and the page stays blank.
        val core = PdfRepository.core ?: return null
        val size = core.getPageSize(page) ?: return null
        // Height keeps the page's aspect ratio. Example: width 1080 on a 612×792 page gives
        // 1080*792/612 = 1397.6, truncated to 1397. coerceAtLeast(1) keeps createBitmap from
        // getting a zero height.
        val height = (width * size.y / size.x).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        core.drawPageWithoutFreeText(bitmap, page, width, height, 0, 0, width, height, null)
        return bitmap
    }
}
