package common

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.lifecycle.ActivityTracker
import app.pages.decor.ToastUtils

/**
 * A step posted to run a little later; [kind] tells its callers apart.
 * 0: the selection screen closed after moving its files to the recycle bin: the screen now in
 * front shows the banner that opens the bin.
 */
class DelayedTask(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = ActivityTracker.currentActivity ?: return
                if (activity.isFinishing || activity.isDestroyed) return
                ToastUtils.showActionBanner(activity, true) { RecycleBinActivity.start(2, activity) }
            }
        }
    }
}
