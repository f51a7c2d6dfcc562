package app.billing

import android.content.Context
import app.util4.CommonUtils

/** Logs a page event with where the page was opened from. */
object EventReporter {
    fun report(context: Context, event: String, source: String?, entry: String?) {
        CommonUtils.logEvent(event, listOfNotNull(source, entry).joinToString("_"))
    }
}
