/*
 * Callbacks a slot sends to its registered listeners as a banner is requested, rendered, shown or
 * fails.
 */
package ads.banner

import ads.model.AdInfo

interface AdSlotListener {
    fun onAdLoaded()

    fun onVisibilityChanged(visible: Boolean)

    fun onAdClicked()

    fun onAdImpression()

    fun onAdReady()

    fun onWindowFocusChanged(error: Boolean)

    fun onAdInfo(info: AdInfo?)

    fun onAdError(error: String?, hasView: Boolean)
}
