package tasks

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity

/** Scrolls the paywall's content back to its top once it is laid out (kind 11). */
class ScrollTask(val activity: AbstractPaywallActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            11 -> activity.scrollContainer?.scrollTo(0, 0)
        }
    }
}
