package banner

import app.ads.AdListener

/** A banner ad's listener told whether the banner loaded. */
abstract class BannerListener : AdListener {
    open fun onBannerLoaded(success: Boolean) {}

    override fun onAdLoaded() = onBannerLoaded(true)

    override fun onAdFailed() = onBannerLoaded(false)
}
