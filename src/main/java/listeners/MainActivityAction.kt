package listeners

import all.documentreader.filereader.office.viewer.MainActivity
import android.view.View

/** The home screen's update prompt action (kind 1): installs the downloaded in-app update. */
class MainActivityAction(val activity: MainActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> activity.updateManager.getAppUpdateManager(activity)?.completeUpdate()
        }
    }
}
