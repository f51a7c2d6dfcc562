package ad.core

/** Told when an ad is shown and of the other events of an ad's life. */
interface AdEventListener {
    fun onAdDisplayed(context: AdContext, source: Int, size: Int, loadTime: Int, reason: String)

    fun onAdEvent(info: AdInfo, event: Int, source: Int, reason: String)
}
