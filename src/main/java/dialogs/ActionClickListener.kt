package dialogs

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import android.view.View
import app.dialog.CleanupDialog

/** Clicks of the file list's selection bar, by [action]. 19: asks to delete the selected files. */
class ActionClickListener(@JvmField val activity: FileListActivity, @JvmField val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val selected = activity.adapter?.getSelectedFiles() ?: return
        if (selected.isNotEmpty()) {
            CleanupDialog.Factory.create(activity, selected, 1, activity).show()
        }
    }
}
