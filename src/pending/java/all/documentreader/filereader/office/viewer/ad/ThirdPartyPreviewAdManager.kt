package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import config.AdConfig2
import ads.sources.AdSourceFactory
import adids.AccountIdsHolder
import adids.AccountInfo
import adconfig.AdError
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import source.AdSource
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Activity
import android.content.Context
import ads2.AdManager.AdTimer
import ads.BaseFullscreenAd
import app.referrer.ReferrerManager
import app.settings.RemoteConfig
import app.util3.SharedText

class ThirdPartyPreviewAdManager : BaseFullscreenAd() {
    override val adTag: String
        get() = AppHelper.decodeString("", "")

    override fun isAdReady(context: Context): Boolean {
        return super.isAdReady(context)
    }

    fun canShowAd(context: Context): Boolean {
        if (AdTimer.isCooldownActive(context)) return false
        if (super.isAdReady(context)) return true
        if (AdHelper.canShowFallback(context as Activity)) return true
        return false
    }

    fun showAd5(activity: Activity) {
        if (super.isAdReady(activity)) {
            super.showAd(activity)
        } else {
            AdHelper.showFallback(activity)
        }
    }

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        val list = AdSourceFactory.buildInterstitialSources(
            activity = context,
            fixedMarket = if (RemoteConfig.instance != null) "" else null,
            admobUnitsHolder = AdError(
                "I_ThirdPartyExitPreview02",
                5
            ),
            appLovinInterstitialAdUnitId = ListRef(
                "",
                3
            ),
            applovinInterstitialAdUnitId2 = ListRef(
                "",
                3
            ),
            applovinInterstitialAdUnitId3 = ListRef(
                "",
                3
            ),
            admobPlacements = IntRef(
                "YOUR_AD_UNIT_ID_PREVIEW",
                3
            ),
            metaPlacements = AccountIdsHolder(
                "",
                3
            ),
            metaLiveChecks = AccountInfo(""),
            instanceId = CharRef("", 3),
        )
        AppHelper.decodeString("", "")
        return list
    }

    override fun onAdClicked(): String {
        return AppHelper.decodeString("", "")
    }

    override fun isAdEnabled(context: Context): Boolean {
        DebugSettings.load(context)
        val thirdPartyDetail = SharedText.thirdPartyDetail

        DebugSettings.load(context)
        val referrerSource = ReferrerManager.getReferrerSourceOnce()

        // Referrer source 2 or a detail equal to the stored value switches to the fallback flag
        return if (referrerSource != 2 && thirdPartyDetail != AppHelper.decodeString("", "")) enabled else fallbackEnabled
    }

    companion object Factory {
        @JvmField val factory = this
        @Volatile
        private var instance: ThirdPartyPreviewAdManager? = null

        fun getInstance(context: Context): ThirdPartyPreviewAdManager {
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

                                manager.enabled = remoteValue != 0
                            } ?: run {
                                manager.enabled = true
                            }
                            // Fallback flag from the secondary config
                            val fallbackConfig = AdConfig2.get()
                            fallbackConfig.load(context)
                            val fallbackConfigJson = fallbackConfig.fallbackConfigJson
                            fallbackConfigJson?.let {
                                val remoteValue = it.optInt(AdConfig2.KEY_PREVIEW)
                                manager.fallbackEnabled = remoteValue != 0
                            } ?: run {
                                // If fallback config is null, default to enabled (allow ad to show)
                                manager.fallbackEnabled = true
                            }

                            manager.also { instance = it }
                        }
                }
        }
    }
}
