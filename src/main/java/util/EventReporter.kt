package util

import android.content.Context
import app.util4.CommonUtils

/** Holds one event and logs it when asked. */
object EventReporter {
    private var event: String = ""

    fun setEvent(name: String) {
        event = name
    }

    fun report(context: Context) {
        if (event.isNotEmpty()) CommonUtils.logEvent("report", event)
    }
}
