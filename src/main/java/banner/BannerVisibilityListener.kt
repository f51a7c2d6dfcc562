package banner

import app.ads.AdListener

/** Hears whether a screen's banner is in view; the panel's visibility event comes here. */
abstract class BannerVisibilityListener : AdListener {
    abstract fun onVisibilityChanged(visible: Boolean)

    override fun onAdVisibilityChanged(isVisible: Boolean) = onVisibilityChanged(isVisible)
}
