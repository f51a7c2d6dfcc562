/*
 * On a failed ad, runs inflateAd into the owner's container; it does nothing once the remembered
 * activity has been collected.
 */
package app.ads.guide

import app.ads.AdListenerAdapter

class ReloadCallback(
    val owner: GuideNativeAdManager,
    val isConfigChanged: Boolean
) : AdListenerAdapter() {
    override fun onAdFailed() {
        val act = owner.activityRef?.get() ?: return
        owner.inflateAd(act, owner.adContainer, isConfigChanged)
    }
}
