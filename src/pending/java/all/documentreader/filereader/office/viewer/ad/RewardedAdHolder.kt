package all.documentreader.filereader.office.viewer.ad

import ads.BaseFullscreenAd
import adunit.DirectInterstitialUnit
import adunit.InterstitialUnit
import adunit.ManagerInterstitialUnit
import android.app.Activity
import android.content.Context
import config.AdConfig2
import source.AdSource
import adconfig.AdError
import partner.PartnerInterstitial
import partner.PartnerInterstitialSlot
import premium.PremiumStatus
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import app.core2.AppHelper
/**
 * RewardedAdHolder — Singleton holder for this full-screen ad instance.
 *
 * Falls back to [BackupAd] when the ad itself is not ready.
 */
class RewardedAdHolder : BaseFullscreenAd() {

    override fun getAdName(): String = AppHelper.decodeString("", "")

    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    fun canShow(context: Context): Boolean {
        if (PremiumStatus.isAdsRemoved(context)) {
            return false
        }
        if (super.isReady(context)) {
            return true
        }
        return BackupAd.isAvailable(context as Activity)
    }

    fun showAd(activity: Activity) {
        if (super.isReady(activity)) {
            super.show(activity)
            return
        }
        BackupAd.show(activity)
    }

    // -------------------------------------------------------------------------
    // Ad sources
    // -------------------------------------------------------------------------

    override fun getAdSources(activity: Activity): ArrayList<AdSource> {
        val sources = AdSourceFactory.buildInterstitialSources(
            activity,
            if (RemoteConfig.instance != null) "" else null,
            AdError("", 5),
            InterstitialUnit("", 3),
            InterstitialUnit("", 3),
            InterstitialUnit("", 3),
            ManagerInterstitialUnit("/YOUR_NETWORK_CODE/allDocReader_2/11232_pp", 3),
            PartnerInterstitial("", 3),
            PartnerInterstitialSlot(""),
            DirectInterstitialUnit("", 3)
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
        private var instance: RewardedAdHolder? = null

        fun getInstance(context: Context): RewardedAdHolder {
            return instance ?: synchronized(this) {
                instance ?: RewardedAdHolder().apply {
                    AppHelper.decodeString("", "")
                    val json = AdConfig2.getInstance().also { it.load(context) }.json
                    enabled = json?.optInt(AdConfig2.KEY_CONVERT_INTERSTITIAL, -1).let { it == -1 || it == 1 }
                }.also { instance = it }
            }
        }
    }
}
