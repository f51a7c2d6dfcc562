package common

import analytics.Analytics
import android.app.Activity

/** Reports once which way the user entered a tool screen. */
object EntryTracker {
    private var source = ""

    fun setSource(value: String) {
        source = value
    }

    fun onEnter(activity: Activity) {
        if (source.isEmpty()) return
        Analytics.logEvent(source, activity.javaClass.simpleName)
        source = ""
    }
}
