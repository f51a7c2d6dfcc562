package tracking

import app.util4.CommonUtils

/** Sends the viewer's and the convert screens' events on to the event log. */
object EventTracker {
    /** The funnel a finished conversion counts in on its result screen. */
    enum class Event { Primary, Fallback }

    @JvmStatic
    fun track(event: Event) = CommonUtils.logEvent("core_funnel", event.name.lowercase())

    @JvmStatic
    fun track(eventName: String, itemId: String) = CommonUtils.logEvent(eventName, itemId)
}
