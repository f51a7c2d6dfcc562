package app.billing

import android.content.Context
import app.util4.CommonUtils

/** Logs a paywall event with the page's source, the page it came from and the offer's variant. */
object ReporterHelper {
    fun report(context: Context, event: String, source: String?, fromPage: Any?, variant: String?) {
        CommonUtils.logEvent(event, listOfNotNull(source, fromPage?.toString(), variant).joinToString("_"))
    }
}
