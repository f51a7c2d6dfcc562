/*
 * Click handler for the file list whose behavior is picked by action. Value 0 asks for storage
 * permission. Any other value logs a choose event for the current list type, flips between
 * select-all and deselect-all, and enters selection mode.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import android.view.View
import app.util4.CommonUtils
import helpers.AppHelper
import app.filedata.NotificationTracker

class FileListClickListener(
    @JvmField val activity: FileListActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val act = this.activity
        when (this.action) {
            0 -> {
                act.requestStoragePermission()
            }
            else -> {
                val type = NotificationTracker.getDetail(FileListActivity.toSortType(act.listType))
                // The event is logged only when the tracker returns a non-empty detail for this
                // sort type.
                if (type.isNotEmpty()) {
                    CommonUtils.logEvent(
                        "choose",
                        AppHelper.decodeString("", "") + type
                    )
                }
                val adapter14 = act.adapter
                // If every item is already selected, the click clears the selection; otherwise it
                // toggles select-all. With no adapter, neither call runs, but selection mode is
                // still switched on.
                if (adapter14 != null && adapter14.areAllSelected()) {
                    val adapter25 = act.adapter
                    if (adapter25 != null) {
                        adapter25.deselectAll()
                    }
                } else {
                    val adapter3 = act.adapter
                    if (adapter3 != null) {
                        adapter3.toggleSelectAll()
                    }
                }
                act.setSelectionMode(true)
            }
        }
    }
}
