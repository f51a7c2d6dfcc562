package adwrapper

import android.app.Activity

/**
 * Stands in for the ad mediation library's wrapper of one loaded ad (banner or fullscreen). No ad
 * loads on this build, so no wrapper is ever made by the stand-in loaders; the members are those
 * that the ad slots call.
 */
class AdWrapper {
    /** Show the interstitial in the fullscreen-ad ("fsis") style. */
    var useFsisl = false
    /** How long a show may wait, in ms. */
    var timeout = 0

    fun isReady(): Boolean = false

    /** With no loaded ad the show ends at once: the callback hears it. */
    fun show(activity: Activity, listener: AdListener) {
        listener.onStateChanged(false)
    }

    fun pause() {}

    fun resume() {}

    fun release(activity: Activity) {}
}
