package runnables

import all.documentreader.filereader.office.viewer.main.home.RecentAndBookmarkRCVAdapter
import state.PdfSaveState

/** Ends a home list's "just saved" PDF hint a few seconds after it showed. */
class DelayedRunnable(
    private val adapter: RecentAndBookmarkRCVAdapter,
    private val type: Int
) : Runnable {

    override fun run() {
        PdfSaveState.savedHintState = 0
        try {
            adapter.notifyItemRangeChanged(0, adapter.items.size, "payload")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
