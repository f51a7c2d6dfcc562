package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context
import ads.BaseFullscreenAd
import adunit.ExtraInterstitialUnit
import adunit.InterstitialUnit
import adunit.SecondaryInterstitialUnit
import config.AdConfig2
import app.core2.AppHelper
import source.AdSource
import placement.InterstitialAppUnit
import placement.InterstitialIdUnit
import placement.PlacementUnit
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import ads2.AdManager.AdTimer

class MainAdLoader : BaseFullscreenAd() {

    companion object {
        @JvmField val factory = this
        @Volatile
        private var sInstance: MainAdLoader? = null

        fun getInstance(context: Context): MainAdLoader {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        AppHelper.decodeString("", "")
                        sInstance = MainAdLoader().apply {
                            val adConfig = AdConfig2.getInstance()
                            adConfig.loadConfig(context)
                            adsEnabled =
                                adConfig.config?.let {
                                    it.optInt(AdConfig2.KEY_MAIN_ADS) != 0
                                } ?: true
                        }
                    }
                }
            }
            return sInstance!!
        }
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    override fun getAdName(): String = AppHelper.decodeString("", "")

    public override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        val items = AdSourceFactory.buildInterstitialSources(
            activity,
            if (RemoteConfig.instance != null) "" else null,
            PlacementUnit("I_Main02", 5),
            ExtraInterstitialUnit("", 3),
            ExtraInterstitialUnit("", 3),
            ExtraInterstitialUnit("", 3),
            InterstitialUnit("/YOUR_NETWORK_CODE/allDocReader_2/11232_Jau04", 3),
            InterstitialIdUnit("", 3),
            InterstitialAppUnit(""),
            SecondaryInterstitialUnit("", 3)
        )
        AppHelper.decodeString("", "")
        return items
    }

    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    /**
     * Проверяет, можно ли показать рекламу на main-экране.
     * Условия: cooldown неактивен И (основная реклама готова ИЛИ fallback разрешён).
     */
    fun canShowAd(context: Context): Boolean {
        if (AdTimer.isCooldownActive(context)) return false
        return super.isReady(context) || isFallbackAdAllowed(context as Activity)
    }

    fun showAd3(activity: Activity) {
        if (super.isReady(activity)) {
            super.show(activity)
        } else {
            showFallbackAd(activity)
        }
    }


}
