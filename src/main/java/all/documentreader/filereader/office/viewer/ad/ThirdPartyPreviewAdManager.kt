/*
 * Supplies the interstitial sources for a preview-exit placement and picks which of two flags
 * enables it. getInstance sets enabled from the primary AdConfig2 JSON and fallbackEnabled from
 * its fallback JSON, both read with KEY_PREVIEW. isAdEnabled then returns one of the two,
 * depending on the referrer source and SharedText.network. Showing follows the usual path:
 * canShowAd checks the cooldown, then this manager's own ad is used first and AdHelper otherwise.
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
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Activity
import android.content.Context
import ads2.AdManager.AdTimer
import ads.BaseFullscreenAd
import app.referrer.ReferrerManager
import app.settings.RemoteConfig
import app.util3.SharedText

class ThirdPartyPreviewAdManager : BaseFullscreenAd() {
    /** Whether the placement is on for installs that the fallback (secondary) config covers. */
    var fallbackEnabled: Boolean = true

    override val name: String
        get() = AppHelper.decodeString("", "")

    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    /**
     * An active cooldown blocks even a loaded ad; after that, this manager's own ad comes first,
     * then AdHelper.
     */
    fun canShowAd(context: Context): Boolean {
        if (AdTimer.isCooldownActive(context)) return false
        if (super.isReady(context)) return true
        // Reached only after the two earlier checks fail; context must be an Activity here, or the
        // cast throws.
        if (AdHelper.hasShowableAd(context as Activity)) return true
        return false
    }

    /**
     * Does not check the cooldown; only canShowAd does.
     */
    fun showAd5(activity: Activity) {
        if (super.isReady(activity)) {
            super.showAd(activity)
        } else {
            AdHelper.showFirstAvailableAd(activity)
        }
    }

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        // Builds one fixed list, the same for every country and user group.
        val list = AdSourceFactory.buildInterstitialSources(
            context = context,
            adType = if (RemoteConfig.instance != null) "" else null,
            errorCode = AdError(
                "I_ThirdPartyExitPreview02",
                5
            ),
            primaryItems = ListRef(
                "",
                3
            ),
            secondaryItems = ListRef(
                "",
                3
            ),
            tertiaryItems = ListRef(
                "",
                3
            ),
            secondaryAdItem = IntRef(
                "YOUR_AD_UNIT_ID_PREVIEW",
                3
            ),
            admobAds = AccountIdsHolder(
                "",
                3
            ),
            inboundAdItem = AccountInfo(""),
            interstitialChoicesItem = CharRef("", 3),
        )
        AppHelper.decodeString("", "")
        return list
    }

    override fun getAdName(): String {
        return AppHelper.decodeString("", "")
    }

    /**
     * Never combines the two flags. With referrer source 1 and a differing detail it returns
     * enabled; with referrer source 2 it returns fallbackEnabled even when enabled is false.
     */
    override fun isAdEnabled(context: Context): Boolean {
        DebugSettings.load(context)
        val thirdPartyDetail = SharedText.network

        DebugSettings.load(context)
        val referrerSource = ReferrerManager.getReferrerSourceOnce()

        // Referrer source 2 or a detail equal to the stored value switches to the fallback flag
        return if (referrerSource != 2 && thirdPartyDetail != AppHelper.decodeString("", "")) enabled else fallbackEnabled
    }

    companion object Factory {
        @JvmField val factory = this
        @Volatile
        var instance: ThirdPartyPreviewAdManager? = null
            private set

        fun getInstance(context: Context): ThirdPartyPreviewAdManager {
            // Double-checked locking: both flags are computed once, on the first call.
            return instance
                ?: synchronized(this) {
                    instance
                        ?: run {
                            AppHelper.decodeString("", "")
                            val manager = ThirdPartyPreviewAdManager()

                            val adConfig = AdConfig2.get()
                            val primaryConfig = adConfig
                            primaryConfig.load(context)

                            val configJson = primaryConfig.configJson

                            configJson?.let {
                                val remoteValue = it.optInt(AdConfig2.KEY_PREVIEW)

                                // A value of 0 disables the placement; any other value enables it.
                                manager.enabled = remoteValue != 0
                            } ?: run {
                                // With no primary config the placement stays on.
                                manager.enabled = true
                            }
                            // Fallback flag from the secondary config
                            val fallbackConfig = AdConfig2.get()
                            fallbackConfig.load(context)
                            // Reads the same key name as the primary config but from a separate
                            // JSON, so one key drives both flags.
                            val fallbackConfigJson = fallbackConfig.fallbackConfigJson
                            fallbackConfigJson?.let {
                                val remoteValue = it.optInt(AdConfig2.KEY_PREVIEW)
                                manager.fallbackEnabled = remoteValue != 0
                            } ?: run {
                                // If fallback config is null, default to enabled (allow ad to show)
                                manager.fallbackEnabled = true
                            }

                            // Both flags are set before the instance is published, so a manager
                            // obtained from getInstance always has both values.
                            manager.also { instance = it }
                        }
                }
        }
    }
}
