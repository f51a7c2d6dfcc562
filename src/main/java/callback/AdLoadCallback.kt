package callback

import app.ads.AdListener

/**
 * What a list screen hears from one of its ad panels; a screen overrides the events it needs. The
 * panels speak [AdListener], whose events are handed on here: a load as a successful load, the ad
 * coming into view as shown, an error as a failure and a close as closed.
 */
interface AdLoadCallback : AdListener {
    fun onLoaded(cached: Boolean) {}

    fun onShown() {}

    fun onFailed(s: String) {}

    fun onClosed() {}

    override fun onAdLoaded() = onLoaded(true)

    override fun onAdVisibilityChanged(isVisible: Boolean) {
        if (isVisible) onShown()
    }

    override fun onAdError(error: String?) = onFailed(error.orEmpty())

    override fun onAdClose() = onClosed()
}
