package events

import app.util4.CommonUtils
import env.AppEnvironment

/** Short event logging for the screens' callbacks: a named event, or an event with one value, sent through [AppLog]. */
object EventLog {
    @JvmStatic
    fun logEvent(name: String) {
        AppEnvironment.context?.let { AppLog.logEvent(it, name, null, true) }
    }

    @JvmStatic
    fun record(name: String) = logEvent(name)

    @JvmStatic
    fun logEventValue(name: String, value: String) = CommonUtils.logEvent(name, value)

    /** A named event with the kind of answer it records (the permission screens pass which access was granted). */
    @JvmStatic
    fun logEvent(kind: Int, name: String) = logEventValue(name, kind.toString())
}
