package R

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import android.view.View
import app.dialog.CleanupDialog

/** Clicks of the added-files list, as on the file list: 0 asks for storage access; 1 asks to delete the selected files. */
class AddedFileListClickListener(
    @JvmField val activity: AddedFileListActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.requestStoragePermission()
            else -> {
                val selected = activity.adapter?.getSelectedFiles() ?: return
                if (selected.isNotEmpty()) {
                    CleanupDialog.Factory.create(activity, selected, 1, activity).show()
                }
            }
        }
    }
}
