package analytics

import app.util4.CommonUtils

/** The start pages' event log; it writes through the app's CommonUtils event log. */
object Analytics {
    @JvmStatic
    fun logEvent(eventName: String, itemId: String) = CommonUtils.logEvent(eventName, itemId)

    /** An event that is its own item. */
    @JvmStatic
    fun logSingleEvent(eventName: String) = CommonUtils.logEvent(eventName, eventName)
}
