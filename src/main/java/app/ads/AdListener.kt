package app.ads

/** An ad's events; a listener overrides those it needs. */
interface AdListener {
    fun onAdLoaded() {}
    fun onAdVisibilityChanged(isVisible: Boolean) {}
    fun onAdClicked() {}
    fun onAdImpression() {}
    fun onAdFailed() {}
    fun onAdError(error: String?) {}
    fun onAdClose() {}
}
