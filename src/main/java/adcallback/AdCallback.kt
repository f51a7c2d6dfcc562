package adcallback

import app.ads.AdListener

/** A full-screen ad's events for the screen that shows it: whether it is on screen, and its close. */
abstract class AdCallback : AdListener {
    open fun onVisibilityChanged(visible: Boolean) {}

    override fun onAdVisibilityChanged(isVisible: Boolean) = onVisibilityChanged(isVisible)
}
