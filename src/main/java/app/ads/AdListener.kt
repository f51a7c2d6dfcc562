package app.ads

interface AdListener {
    fun onAdLoaded()
    fun onAdVisibilityChanged(isVisible: Boolean)
    fun onAdClicked()
    fun onAdImpression()
    fun onAdFailed()
    fun onAdError(error: String?)
    fun onAdClose()
}
