package dialog

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.View

/** Clicks of the file chooser, by [action]. 22: its permission banner asks for storage access. */
class PressHandler(@JvmField val activity: FileChooseActivity, @JvmField val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.requestStoragePermission()
    }
}
