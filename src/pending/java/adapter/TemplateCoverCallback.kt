package adapter

import all.documentreader.filereader.office.viewer.bean.TemplateItem
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Hides the loading animation and records whether the cover loaded or failed
class TemplateCoverCallback(val holder: RecyclerView.ViewHolder, val element: TemplateItem) : G5.g_2<Drawable> {
    override fun b(resource: Drawable?) {
        (holder as TemplateListAdapter.ItemViewHolder).loadingView.visibility = View.GONE
        element.loadCoverStatus = 1
    }

    override fun j(e: q5.o_2?) {
        (holder as TemplateListAdapter.ItemViewHolder).loadingView.visibility = View.GONE
        element.loadCoverStatus = 2
    }
}
