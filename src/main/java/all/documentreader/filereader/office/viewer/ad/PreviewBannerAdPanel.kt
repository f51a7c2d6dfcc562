/*
 * Supplies a shared banner panel whose view is a PreviewAdaptiveBannerAdLoadingView created with
 * false. Its sources come from buildNativeSources, with one of two identifier sets chosen by
 * AppConfig.loggingEnabled. Unlike the fullscreen holders, destroy clears the shared instance. The
 * next getInstance therefore builds a fresh panel and rereads AdConfig2. enabled comes from the
 * preview banner key.
 */
package all.documentreader.filereader.office.viewer.ad

import app.ref.StringRef as BannerUnit
import app.ref.ByteRef as DirectBannerUnit
import app.ref.BoolRef as ManagerBannerUnit
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.ads2.AdLoadingPanel
import config.AdConfig2
import app.filedata.AppConfig
import mediation.AdSource
import partner.AdError
import adconfig.AppIdHolder as PartnerBanner
import adconfig.AccountSettings as PartnerBannerSlot
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import util.AppHelper
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.PreviewAdaptiveBannerAdLoadingView

/**
 * PreviewBannerAdPanel — Singleton for the adaptive banner ad panel on the preview screen.
 *
 * Uses [PreviewAdaptiveBannerAdLoadingView] for the banner display.
 */
@SuppressLint("StaticFieldLeak")
class PreviewBannerAdPanel : AdLoadingPanel() {

    override fun getAdName(): String = AppHelper.decodeString("", "")

    /**
     * super.destroy runs before the instance is cleared. Later getInstance calls create a new
     * panel, but any reference kept elsewhere still points at the destroyed one.
     */
    override fun destroy(activity: Activity) {
        super.destroy(activity)
        instance = null
    }

    // -------------------------------------------------------------------------
    // Ad view and sources
    // -------------------------------------------------------------------------

    override fun createAdLoadingView(activity: Activity): AdLoadingView? {
        AppHelper.decodeString("", "")
        return PreviewAdaptiveBannerAdLoadingView(false, activity)
    }

    override fun getAdItems(activity: Activity): ArrayList<AdSource> {

        RemoteConfig.factory.getInstance(activity)

        // Builds the log text; the result is unused.
        AppHelper.decodeString("", "") + AppConfig.loggingEnabled

        // The flag picks the identifier set. With true the AdError is
        // "B_PreviewTopNewUser02_TestA" and the unit ends "11231_BpTS04"; with false they are
        // "B_PreviewTop02_TestA" and "11231_BpT04". All other arguments are the same in both
        // calls.
        val sources = if (AppConfig.loggingEnabled) {
            AdSourceFactory.buildNativeSources(
                activity, 2131493090, "", AdError("B_PreviewTopNewUser02_TestA", 5), null, null,
                BannerUnit("", 3),
                BannerUnit("", 3),
                BannerUnit("", 3), null, null,
                ManagerBannerUnit("/YOUR_NETWORK_CODE/allDocReader_2/11231_BpTS04", 3), PartnerBanner("", 3), null, null,
                PartnerBannerSlot(""), null, DirectBannerUnit("", 3)
            )
        } else {
            AdSourceFactory.buildNativeSources(
                activity, 2131493090, "", AdError("B_PreviewTop02_TestA", 5), null, null,
                BannerUnit("", 3),
                BannerUnit("", 3),
                BannerUnit("", 3), null, null,
                ManagerBannerUnit("/YOUR_NETWORK_CODE/allDocReader_2/11231_BpT04", 3), PartnerBanner("", 3), null, null,
                PartnerBannerSlot(""), null, DirectBannerUnit("", 3)
            )
        }
        AppHelper.decodeString("", "")
        // The factory's list is returned unchanged.
        return sources
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------

    companion object {
        @JvmField val factory = this

        // Kept private, so only getInstance and destroy change it; callers must go through
        // getInstance.
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PreviewBannerAdPanel? = null

        // Double-checked locking as in the other holders: an unlocked read first, then a recheck
        // inside synchronized(this). Because destroy resets the field, this path can run again and
        // build a new panel after a destroy.
        fun getInstance(context: Context): PreviewBannerAdPanel {
            return instance ?: synchronized(this) {
                instance ?: PreviewBannerAdPanel().apply {
                    AppHelper.decodeString("", "")
                    val json = AdConfig2.getInstance().also { it.load(context) }.json
                    // The elvis default of 1 means a null json leaves the banner enabled; only a
                    // stored 0 disables it.
                    enabled = (json?.optInt(AdConfig2.KEY_PREVIEW_BANNER) ?: 1) != 0
                }.also { instance = it }
            }
        }
    }
}
