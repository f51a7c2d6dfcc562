package tasks

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.filedata.AppConfig

/** The Word-to-PDF tile's next step once the storage check is done (see [OpenToolTask]). */
class LaunchToolTask(val activity: MainActivity, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(requested: Boolean) {
        if (!requested) FileChooseActivity.start(activity, 3, false, null, 3) else AppConfig.wifiOnly = true
    }
}
