package callback

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.showConvertFailedDialog

/** The storage check after a failed conversion ([kind] 0): without room (false) the no-space failure shows, else the plain one. */
class StorageCheckCallback(private val kind: Int, private val activity: JaldeTro2Activity) : (Boolean) -> Unit {
    override fun invoke(hasRoom: Boolean) {
        if (activity.isFinishing) return
        activity.showConvertFailedDialog(!hasRoom)
    }
}
