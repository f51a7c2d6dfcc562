package logging

import app.util4.CommonUtils

/** The office search bar's events and debug lines. */
object LogUtils {
    @JvmStatic
    fun logEvent(name: String) = CommonUtils.logEvent("wps_search", name)

    @JvmStatic
    fun debugLog(message: String) = Logger2.log(message)
}
