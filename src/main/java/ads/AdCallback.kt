package ads

import app.ads.AdListener

/**
 * A full-screen ad's outcome for the screen that shows it: [onAdResult] says whether the ad came on
 * screen, [onAdClose] that it closed. Registered on an ad manager like any [AdListener].
 */
abstract class AdCallback : AdListener {
    abstract fun onAdResult(result: Boolean)

    override fun onAdVisibilityChanged(isVisible: Boolean) = onAdResult(isVisible)
}
