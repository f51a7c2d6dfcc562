package app.helpers

import android.app.Activity
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The Java callers' crash-report and screen-state helper; the screen check is helpers.AppHelper's. */
object AppHelper {
    @JvmStatic
    fun getInstance(): AppHelper = this

    /** Hands a caught error to the crash reports. */
    @JvmStatic
    fun recordError(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)

    /** Adds a line to the crash reports' log. */
    @JvmStatic
    fun logToCrashlytics(message: String) = FirebaseCrashlytics.getInstance().log(message)

    @JvmStatic
    fun isDestroyedOrFinishing(activity: Activity): Boolean = helpers.AppHelper.isDestroyedOrFinishing(activity)
}
