package ui.search

import app.ui.dialogs.ItemPickerPopup

/** Scrolls a list to [position] once it is laid out; [kind] names the list's owner. */
class PositionScrollRunnable(val target: Any, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            7 -> (target as ItemPickerPopup).recyclerView?.scrollToPosition(position)
        }
    }
}
