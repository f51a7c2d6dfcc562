package app.stats

import app.util4.CommonUtils

/** Reports how many items a selection held, under the event [name]. */
object CollectionUtils {
    @JvmStatic
    fun logCount(count: Int, name: String) = CommonUtils.logEvent(name, count.toString())
}
