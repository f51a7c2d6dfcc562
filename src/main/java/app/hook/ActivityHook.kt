package app.hook

import android.app.Activity
import events.AppLog

/**
 * Called with the host screen just before an integrity check runs (the premium confirm dialog).
 * It records which screen reached the check in the app's event log.
 */
object ActivityHook {
    @JvmStatic
    fun attach(activity: Activity) {
        AppLog.debug("integrity check on " + activity.javaClass.simpleName)
    }
}
