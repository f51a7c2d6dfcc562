package app.guide

import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import app.runner.DispatchRunnable

/** Posted on the restored guide's pager: puts the pages back in the state of the page it shows ([kind] 13 of [DispatchRunnable]). */
class Step(val activity: GuideBActivity, val kind: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            DispatchRunnable(activity, kind).run()
        }
    }
}
