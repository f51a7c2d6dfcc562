package tracking

import logging.Logger2

/** Counts the steps of a scan session: 1 the camera opened, 2 the pages went on to editing. */
object Logger {
    @JvmField
    var sessionCount = 0

    @JvmStatic
    fun track(step: Int, documentMode: Boolean) {
        sessionCount++
        Logger2.log("scan step $step, document mode $documentMode, #$sessionCount")
    }
}
