package messages

import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper

/** The search bar's message, held back until the bar has been shown long enough. */
class ShowMessageRunnable(
    private val helper: WpsSearch2Helper,
    private val messageResId: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        helper.pendingHideTask = null
        helper.showToast(messageResId)
    }
}
