package components

import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import android.view.View

/** Kind 21, the multi-select screen's check-all button: selects every file, or none when all are selected. */
class ClickDispatcher(private val activity: SelectRecentAndBookmarkFileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val adapter = activity.adapter ?: return
        val select = !adapter.isAllSelected()
        adapter.files.forEach { it.isChecked = select }
        adapter.notifyDataSetChanged()
        activity.refreshSelectionState()
    }
}
