package analytics

import app.util4.CommonUtils

/** Analytics events of the file screens; each goes to CommonUtils under its category. */
object EventLogger {
    @JvmStatic
    fun logEvent(eventName: String, itemId: String) = CommonUtils.logEvent(eventName, itemId)

    @JvmStatic
    fun log(eventName: String, itemId: String) = CommonUtils.logEvent(eventName, itemId)

    /** A file screen's selection or list event. */
    @JvmStatic
    fun logInfo(itemId: String) = CommonUtils.logFile(itemId)

    /** A storage permission asked or given from a file screen. */
    @JvmStatic
    fun logPermission(itemId: String) = CommonUtils.logPermissionRate(itemId)

    /** The outcome of a file action (recycle, delete) on a file screen. */
    @JvmStatic
    fun logResult(itemId: String) = CommonUtils.logFileMore(itemId)
}
