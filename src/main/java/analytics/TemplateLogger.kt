package analytics

import app.util4.CommonUtils

/** The template editor's analytics events, written through the app's CommonUtils event log. */
object TemplateLogger {
    /** Where the edited template came from. */
    @JvmStatic
    fun resume(name: String) = CommonUtils.logEvent("template", name)

    /** A step of [category] that succeeded. */
    @JvmStatic
    fun success(category: String, name: String) = CommonUtils.logEvent(category, name)
}

/** One template edit event. */
fun logEvent(name: String) = CommonUtils.logEvent("template_edit", name)

/** A step of the funnel [category]. */
fun logFunnelEvent(category: String, name: String) = CommonUtils.logEvent(category, name)
