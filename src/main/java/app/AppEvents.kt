package app

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.util4.CommonUtils

/** App-wide events: analytics events, and [scanUpdated], set when the scan flow hands new pages on. */
object AppEvents {
    @JvmField
    val scanUpdated = MutableLiveData<Boolean>()

    @JvmStatic
    fun log(category: String, name: String) = CommonUtils.logEvent(category, name)

    /** Logs that a screen opened. */
    @JvmStatic
    fun register(activity: Activity) = CommonUtils.logEvent("screen", activity.javaClass.simpleName)
}
