/*
 * Holds the main-screen fullscreen ad placement as a lazily created singleton. At creation,
 * adsEnabled is taken from AdConfig2's main-ads key, or left true when no config is loaded.
 * getAdItems builds a single source set used for every country. canShowAd and showAd3 use the same
 * cooldown and fallback logic as the file-list placement.
 */
package all.documentreader.filereader.office.viewer.ad

import adconfig.AccountIdsHolder
import adconfig.AccountInfo
import adconfig.AdError
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import android.app.Activity
import android.content.Context
import ads.BaseFullscreenAd
import config.AdConfig2
import core.AppHelper
import model.AdSource
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import ads2.AdManager.AdTimer

class MainAdLoader : BaseFullscreenAd() {

    companion object {
        @JvmField val factory = this
        @Volatile
        private var sInstance: MainAdLoader? = null
        /** The placement, once made. */
        val instance: MainAdLoader? get() = sInstance

        /**
         * Double-checked locking on the companion; loadConfig runs before config is read, and
         * adsEnabled is fixed for the life of this instance.
         */
        fun getInstance(context: Context): MainAdLoader {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        AppHelper.decodeString("", "")
                        sInstance = MainAdLoader().apply {
                            val adConfig = AdConfig2.getInstance()
                            adConfig.loadConfig(context)
                            // When config is null the placement is enabled; otherwise 0 for the
                            // main-ads key disables it and any other number enables it.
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

    /**
     * No country split here. The RemoteConfig prefix is chosen inline, non-null only when
     * RemoteConfig already has an instance.
     */
    public override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        val items = AdSourceFactory.buildInterstitialSources(
            activity,
            if (RemoteConfig.instance != null) "" else null,
            AdError("I_Main02", 5),
            ListRef("", 3),
            ListRef("", 3),
            ListRef("", 3),
            IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Jau04", 3),
            AccountIdsHolder("", 3),
            AccountInfo(""),
            CharRef("", 3)
        )
        AppHelper.decodeString("", "")
        return items
    }

    /**
     * Plain delegation; canShowAd and showAd3 call super.isReady directly and bypass this
     * override.
     */
    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    /**
     * Проверяет, можно ли показать рекламу на main-экране.
     * Условия: cooldown неактивен И (основная реклама готова ИЛИ fallback разрешён).
     */
    fun canShowAd(context: Context): Boolean {
        if (AdTimer.isCooldownActive(context)) return false
        // The context is cast to Activity only when the cooldown is inactive and this placement is
        // not ready. A non-Activity context then throws ClassCastException, so callers must pass
        // an Activity.
        return super.isReady(context) || AdHelper.hasShowableAd(context as Activity)
    }

    /**
     * Shows this placement when ready, otherwise falls back to AdHelper.showFirstAvailableAd; the
     * cooldown is not checked here, only in canShowAd.
     */
    fun showAd3(activity: Activity) {
        if (super.isReady(activity)) {
            super.show(activity)
        } else {
            AdHelper.showFirstAvailableAd(activity)
        }
    }


}
