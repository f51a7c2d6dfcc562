package app.guide

import all.documentreader.filereader.office.viewer.pages.GuideBActivity

/** Posted on the guide's step view once it is laid out: moves the guide on to its next step. */
class Step(val activity: GuideBActivity, val kind: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.showNextStep()
        }
    }
}
