package adevents

import android.app.Activity
import app.util4.CommonUtils

/** Full-screen ad events of the conversion result screen. */
object AdEvents {
    /** A shown ad is marked, so that the app-open ad skips the return from it. */
    @JvmStatic
    fun onAdShown(rewarded: Boolean, activity: Activity) {
        app.ui.AppHelper.setAdShown(activity)
    }

    @JvmStatic
    fun onAdClosed(activity: Activity) {
        CommonUtils.logEvent("ad_close", activity.javaClass.simpleName)
    }
}
