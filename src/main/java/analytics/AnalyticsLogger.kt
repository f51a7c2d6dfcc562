package analytics

import app.util4.CommonUtils

/** The analytics switch (read once from the config) and the event names and log lines sent through it. */
object AnalyticsLogger {
    /** -1 not read yet, 1 analytics on, anything else off. */
    @JvmField
    var analyticsState = -1

    /** The name an event or parameter is sent under (the names are sent as given). */
    @JvmStatic
    fun eventKey(name: String): String = name

    /** A diagnostic line for the event log. */
    @JvmStatic
    fun log(message: String) {
        CommonUtils.logEvent("log", message)
    }
}
