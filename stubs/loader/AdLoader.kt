package loader

import adconfig.AdError
import ads.request.AdRequestList
import android.app.Activity
import android.view.View

/**
 * Stands in for the ad SDK's native-ad loader. No ad network is reached on this build: each load
 * ends at once without an ad, and the request's callback hears the failure.
 */
class AdLoader(val attempt: Int = 0) {
    var isAutoShowEnabled = false
    var listener: Listener? = null
    /** The loaded ad's view; none loads here. */
    var view: LoadedView? = null
    var pendingListener: Any? = null
    var failedListener: Any? = null

    fun load(activity: Activity, requests: AdRequestList) {
        requests.adListener?.onAdError(AdError(NO_FILL, 3))
    }

    /** Builds the loaded ad's view into a layout; with no ad loaded there is none. */
    val factory = ViewFactory()

    class ViewFactory {
        fun create(activity: Activity, layoutId: Int, height: Int): View? = null
    }

    class Listener(val loader: AdLoader)

    interface LoadedView {
        fun destroy(activity: Activity?)
    }

    companion object {
        const val NO_FILL = "No fill."
    }
}
