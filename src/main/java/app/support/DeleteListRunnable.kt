package app.support

import all.documentreader.filereader.office.viewer.pages.FaqActivity
import app.dispatch2.PostedTask

/** Posted when a FAQ topic is picked: the answer at [position] is brought into view (as PostedTask does). */
class DeleteListRunnable(val kind: Int, val activity: FaqActivity, val position: Int) : Runnable {
    override fun run() = PostedTask(activity, position, kind).run()
}
