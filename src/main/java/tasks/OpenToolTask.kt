package tasks

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.filedata.AppConfig

/**
 * A tools tile's next step once the storage check is done: when the check let it through
 * (false), the file chooser opens for the tool; when it asked for the permission (true), the
 * tool waits for the grant (ToolsFragment.hasPendingFeatureFlags).
 */
class OpenToolTask(val activity: MainActivity, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(requested: Boolean) {
        if (kind == 3) {
            if (!requested) FileChooseActivity.start(activity, 1, false, null, 3) else AppConfig.hasPermission = true
        } else {
            if (!requested) FileChooseActivity.start(activity, 4, false, null, 3) else AppConfig.cameraEnabled = true
        }
    }
}
