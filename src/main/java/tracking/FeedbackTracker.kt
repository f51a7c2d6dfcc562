package tracking

import logging.Logger2

/** Logs the rating prompt's outcome: 1 when the user rated low, 2 when high. */
class FeedbackTracker {
    fun recordChoice(choice: Int) {
        Logger2.log("rating choice = $choice")
    }

    companion object {
        @JvmField
        val instance = FeedbackTracker()
    }
}
