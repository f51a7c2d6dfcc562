/*
 * Supplies one fixed interstitial source list for a tool placement and the checks for showing it.
 * canShowAd applies the AdTimer cooldown, then this manager's own ad, then AdHelper; showAd6 shows
 * the own ad or hands off to AdHelper. getInstance builds the single manager, enabling it unless
 * the config value reads 0, and leaves it on when there is no config.
 */
package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import adconfig.AdConfig2
import ads.sources.AdSourceFactory
import adids.AccountIdsHolder
import adids.AccountInfo
import adids.AdError
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import adsource.AdSource
import android.app.Activity
import android.content.Context
import ads2.AdManager.AdTimer
import ads.BaseFullscreenAd
import app.settings.RemoteConfig

class ToolAdManager : BaseFullscreenAd() {
    override val name: String
        get() = AppHelper.decodeString("", "")

    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    /**
     * An active cooldown returns false even when an ad is already loaded; then the own ad is
     * tried, then AdHelper.
     */
    fun canShowAd(context: Context): Boolean {
        if (AdTimer.isCooldownActive(context)) return false
        if (super.isReady(context)) return true
        // Reached only when the cooldown is off and no own ad is ready; context must be an
        // Activity, or the cast throws.
        if (AdHelper.hasShowableAd(context as Activity)) return true
        return false
    }

    /**
     * Has no cooldown check; that check lives only in canShowAd.
     */
    fun showAd6(activity: Activity) {
        if (super.isReady(activity)) {
            super.showAd(activity)
        } else {
            AdHelper.showFirstAvailableAd(activity)
        }
    }

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        // One call with the same argument layout as the splash and preview managers; only the
        // AdError label and the IntRef unit ID differ.
        val list = AdSourceFactory.buildInterstitialSources(
            context = context,
            adType = if (RemoteConfig.instance != null) "" else null,
            errorCode = AdError("I_Tool", 5),
            primaryItems = ListRef("", 3),
            secondaryItems = ListRef("", 3),
            tertiaryItems = ListRef("", 3),
            secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_TOOL", 3),
            admobAds = AccountIdsHolder("", 3),
            inboundAdItem = AccountInfo(""),
            interstitialChoicesItem = CharRef("", 3),
        )
        AppHelper.decodeString("", "")
        return list
    }

    override fun getAdName(): String {
        return AppHelper.decodeString("", "")
    }

    companion object Factory {
        @JvmField val factory = this
        @Volatile
        var instance: ToolAdManager? = null
            private set

        fun getInstance(context: Context): ToolAdManager {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: run {
                            AppHelper.decodeString("", "")
                            val manager = ToolAdManager()
                            val adConfig = AdConfig2.get()
                            adConfig.load(context)

                            val configJson = adConfig.configJson

                            configJson?.let {
                                // A value of 0 turns the placement off. 1 or 2 keep it on, whereas
                                // in SplashAdManager a value of 2 disables it.
                                val remoteValue = it.optInt(AdConfig2.KEY_TOOL)

                                manager.enabled = remoteValue != 0
                            } ?: run {
                                // No config leaves the placement on.
                                manager.enabled = true
                            }
                            // The instance is published only after enabled is set.
                            manager.also { instance = it }
                        }
                }
        }
    }
}
