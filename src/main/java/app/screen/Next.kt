package app.screen

import all.documentreader.filereader.office.viewer.pages.GuideBActivity

/** Runs when the guide's ending has slid in: the guide goes on to its next step. */
class Next(val activity: GuideBActivity, val kind: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.showNextStep()
        }
    }
}
