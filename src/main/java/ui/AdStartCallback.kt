package ui

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity

/** Runs on the paywall when its opening loading step ends (kind 1): resets the page and shows the close button. */
class AdStartCallback(val activity: AbstractPaywallActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                activity.onResetUi()
                activity.uiHandler.post(activity.retryRunnable)
            }
        }
    }
}
