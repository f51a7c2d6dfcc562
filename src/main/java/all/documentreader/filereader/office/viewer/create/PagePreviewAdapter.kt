/*
 * A pager with one page for each PageType entry, each page drawn by a PaperView. On bind, each
 * page gets the current paper colour and its ruling. setLandscape and setColor rebind every page.
 */
package all.documentreader.filereader.office.viewer.create

import android.content.Context
import android.graphics.PointF
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.zj.pdfeditor.PageType
import model.ColorOption
import model.PageSettings
import model.PageSize

/** The pager of the new PDF's page, one page for each ruling ([PageType]). */
class PagePreviewAdapter(
    var pageSize: PageSize,
    var colorOption: ColorOption,
    val point: PointF,
    val context: Context
) : RecyclerView.Adapter<PagePreviewAdapter.Holder>() {
    val items = PageType.entries
    var landscape = false
        private set

    class Holder(val paper: PaperView) : RecyclerView.ViewHolder(paper)

    fun setLandscape(isLandscape: Boolean) {
        /**
         * Setting the same orientation again causes no rebind.
         */
        if (landscape == isLandscape) return
        landscape = isLandscape
        notifyDataSetChanged()
    }

    fun setColor(option: ColorOption) {
        colorOption = option
        notifyDataSetChanged()
    }

    /**
     * Returns -1 if the settings' ruling is not among the entries.
     */
    fun indexOf(settings: PageSettings): Int = items.indexOf(settings.pageType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(PaperView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = colorOption
        // The colour is resolved as in BlankPdfWriter: CUSTOM holds the colour value, any other
        // option holds a colour resource.
        holder.paper.paperColor = if (option == ColorOption.CUSTOM) option.value else context.getColor(option.value)
        holder.paper.pageType = items[position]
    }

    override fun getItemCount(): Int = items.size
}
