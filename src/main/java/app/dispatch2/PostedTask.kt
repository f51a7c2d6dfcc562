package app.dispatch2

import all.documentreader.filereader.office.viewer.pages.FaqActivity

/** Brings the FAQ entry that was just opened into view once the list has laid it out. */
class PostedTask(val activity: FaqActivity, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        activity.contentRecycler?.smoothScrollToPosition(position)
    }
}
