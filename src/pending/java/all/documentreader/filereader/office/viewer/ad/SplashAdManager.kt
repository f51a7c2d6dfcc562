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
import android.app.Activity
import android.content.Context
import ads2.AdManager.AdTimer
import ads.BaseFullscreenAd
import app.settings.RemoteConfig

class SplashAdManager : BaseFullscreenAd() {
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

    fun showAd4(activity: Activity) {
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
            admobUnitsHolder = AdError("I_Template", 5),
            appLovinInterstitialAdUnitId = ListRef("", 3),
            applovinInterstitialAdUnitId2 = ListRef("", 3),
            applovinInterstitialAdUnitId3 = ListRef("", 3),
            admobPlacements = IntRef("YOUR_AD_UNIT_ID_TEMPLATE", 3),
            metaPlacements = AccountIdsHolder("", 3),
            metaLiveChecks = AccountInfo(""),
            instanceId = CharRef("", 3),
        )
        AppHelper.decodeString("", "")
        return list
    }

    override fun onAdClicked(): String {
        return AppHelper.decodeString("", "")
    }

    companion object Factory {
        @JvmField val factory = this
        @Volatile
        private var instance: SplashAdManager? = null

        fun getInstance(context: Context): SplashAdManager {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: run {
                            AppHelper.decodeString("", "")
                            val manager = SplashAdManager()

                            val adConfig = AdConfig2.get()
                            adConfig.load(context)

                            val configJson = adConfig.configJson

                            configJson?.let {
                                val remoteValue = it.optInt(AdConfig2.KEY_SPLASH, -1)

                                manager.enabled = remoteValue == -1 || remoteValue == 1
                            } ?: run {
                                manager.enabled = false
                            }
                            manager.also { instance = it }
                        }
                }
        }
    }
}
