package tracking

import android.content.Context
import app.util4.CommonUtils

/** The steps of the conversion funnel: [record] collects them, [commit] or [submit] sends those collected once. */
object FunnelLog {
    private val steps = ArrayList<String>()

    @JvmStatic
    fun record(step: String) {
        synchronized(steps) { steps.add(step) }
    }

    @JvmStatic
    fun commit(context: Context) {
        val pending = synchronized(steps) { ArrayList(steps).also { steps.clear() } }
        pending.forEach { CommonUtils.logEvent("core_funnel", it) }
    }

    @JvmStatic
    fun submit(context: Context) = commit(context)
}
