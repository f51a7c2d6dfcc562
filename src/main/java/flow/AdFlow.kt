package flow

import android.app.Activity
import guide.AdGuide

/** The guide around a full-screen ad: told when the ad comes on screen and when it closes. */
object AdFlow {
    @JvmStatic
    fun start(appOpenAd: Boolean, activity: Activity) = AdGuide.showAd(appOpenAd, activity)

    @JvmStatic
    fun finish(activity: Activity) = AdGuide.onClosed(activity)
}
