/*
 * Provides a shared, lazily created fullscreen ad built from interstitial sources, falling back to
 * AdHelper when its own ad is not loaded. canShow is false under ad-free, true when the base ad is
 * ready, and otherwise defers to AdHelper. showAd shows the base ad or AdHelper's first available
 * ad and returns 0. getInstance reads the same convert interstitial key as InterstitialAdHolder,
 * so one config value enables or disables both.
 */
package all.documentreader.filereader.office.viewer.ad

import adconfig.AccountIdsHolder
import adconfig.AccountInfo
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import ads.BaseFullscreenAd
import android.app.Activity
import android.content.Context
import config.AdConfig2
import mediation.AdSource
import partner.AdError
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import util.AppHelper
/**
 * RewardedAdHolder — Singleton holder for this full-screen ad instance.
 *
 * Falls back to the first ready ad of [AdHelper] when the ad itself is not ready.
 */
class RewardedAdHolder : BaseFullscreenAd() {

    override fun getAdName(): String = AppHelper.decodeString("", "")

    /**
     * Only this ad's own readiness counts here; AdHelper's fallback is considered by canShow
     * alone.
     */
    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    /**
     * The context must be an Activity: when the base ad is not ready, it is cast, and any other
     * Context type throws ClassCastException.
     */
    override fun canShow(context: Context): Boolean {
        if (AdConfig2.isAdFree(context)) {
            return false
        }
        if (super.isReady(context)) {
            return true
        }
        return AdHelper.hasShowableAd(context as Activity)
    }

    /**
     * Both paths return 0, so callers cannot tell from the result which ad was displayed.
     */
    override fun showAd(activity: Activity): Int {
        if (super.isReady(activity)) {
            super.show(activity)
            return 0
        }
        AdHelper.showFirstAvailableAd(activity)
        return 0
    }

    // -------------------------------------------------------------------------
    // Ad sources
    // -------------------------------------------------------------------------

    override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        // The only variable argument is the second: an empty string once RemoteConfig.instance
        // exists, null before that.
        val sources = AdSourceFactory.buildInterstitialSources(
            activity,
            if (RemoteConfig.instance != null) "" else null,
            AdError("", 5),
            ListRef("", 3),
            ListRef("", 3),
            ListRef("", 3),
            IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_pp", 3),
            AccountIdsHolder("", 3),
            AccountInfo(""),
            CharRef("", 3)
        )
        AppHelper.decodeString("", "")
        return sources
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------

    companion object {
        @JvmField val factory = this

        @Volatile
        var instance: RewardedAdHolder? = null
            private set

        fun getInstance(context: Context): RewardedAdHolder {
            return instance ?: synchronized(this) {
                instance ?: RewardedAdHolder().apply {
                    AppHelper.decodeString("", "")
                    val json = AdConfig2.getInstance().also { it.load(context) }.json
                    // A missing key (default -1) or a value of 1 enables the ad. Any other value,
                    // or a null json, disables it. For example, a stored 0 gives false.
                    enabled = json?.optInt(AdConfig2.KEY_CONVERT_INTERSTITIAL, -1).let { it == -1 || it == 1 }
                }.also { instance = it }
            }
        }
    }
}
