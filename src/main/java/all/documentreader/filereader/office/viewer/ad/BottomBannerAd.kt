/*
 * Keeps one lazily created bottom banner panel, built on AdLoadingPanel, for the whole process.
 * getInstance makes it once under a lock and sets adsEnabled from AdConfig2's bottom-banner key.
 * After that, the base panel asks getAdItems for the ordered ad sources to load and
 * createAdLoadingView for the placeholder shown meanwhile. It calls onAdLayoutReady to recolour
 * the inflated layout for the current theme. destroy runs the base teardown and clears the stored
 * instance, so the next getInstance builds a fresh panel and rereads the config.
 */
package all.documentreader.filereader.office.viewer.ad

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.ListAdaptiveBannerAdLoadingView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ref.BoolRef as BannerUnit
import app.ref.StringRef as ExtraBannerUnit
import app.ref.ByteRef as SecondaryBannerUnit
import app.ads2.AdLoadingPanel
import config.AdConfig2
import core.AppHelper
import model.AdSource
import adconfig.AccountSettings as BannerAppUnit
import adconfig.AppIdHolder as BannerIdUnit
import adconfig.AdError as PlacementUnit
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory

/**
 * The panel is held in a static field, which this lint check flags; destroy is what releases that
 * reference.
 */
@SuppressLint("StaticFieldLeak")
class BottomBannerAd : AdLoadingPanel() {

    /** The debug panel's test: shows the banner over the screen's content (ads never fill here). */
    fun showAd(activity: android.app.Activity) {
        // android.R.id.content is the activity's root content frame; if it cannot be found the
        // method returns without showing anything.
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content) ?: return
        show(activity, content)
    }

    companion object {
        /**
         * Publishes the companion itself as a Java static field, so Java code reaches getInstance
         * as BottomBannerAd.factory.getInstance(context).
         */
        @JvmField val factory = this
        @Volatile
        private var sInstance: BottomBannerAd? = null

        /** The instance once made, without making one (the dispatchers destroy it through this). */
        val instance: BottomBannerAd? get() = sInstance

        fun getInstance(context: Context): BottomBannerAd {
            // Double-checked locking: the outer check avoids taking the lock once the panel
            // exists, and the inner check stops two threads that both saw null from each creating
            // a panel.
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        AppHelper.decodeString("", "")
                        sInstance = BottomBannerAd().apply {
                            val adConfig = AdConfig2.getInstance()
                            // The config is loaded before it is read, so the key lookup below sees
                            // loaded values rather than an unfilled config.
                            adConfig.loadConfig(context)
                            // When config is null the panel is enabled by default; otherwise a
                            // value of 0 for the bottom-banner key disables it and any other
                            // number enables it.
                            adsEnabled =
                                adConfig.config?.let {
                                    it.optInt(AdConfig2.KEY_BOTTOM_BANNER) != 0
                                } ?: true
                        }
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Base teardown runs first, then the singleton is dropped; the next getInstance therefore
     * creates a new panel and evaluates adsEnabled again.
     */
    override fun destroy(activity: Activity) {
        super.destroy(activity)
        sInstance = null
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    override fun createAdLoadingView(activity: Activity): AdLoadingView {
        AppHelper.decodeString("", "")
        return ListAdaptiveBannerAdLoadingView(false, activity)
    }


    /**
     * Arguments are positional for AdSourceFactory.buildNativeSources: the banner layout, then one
     * slot per unit kind, with null where this placement has no unit of that kind.
     */
    public override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        RemoteConfig.getInstance(activity)
        val items = AdSourceFactory.buildNativeSources(
            activity,
            R.layout.ad_active_zzz_banner,
            "",
            PlacementUnit("B_FileBottom02", 5),
            null,
            null,
            ExtraBannerUnit("", 3),
            ExtraBannerUnit("", 3),
            ExtraBannerUnit("", 3),
            null,
            null,
            BannerUnit("/YOUR_NETWORK_CODE/allDocReader_2/11231_BfB04", 3),
            BannerIdUnit("", 3),
            null,
            null,
            BannerAppUnit(""),
            null,
            SecondaryBannerUnit("", 3)
        )
        AppHelper.decodeString("", "")
        return items
    }

    override fun getAdName(): String = AppHelper.decodeString("", "")

    override fun onAdLayoutReady(root: ViewGroup) {
        try {
            val activity = root.context as? Activity ?: return
            // Masking uiMode with 0x30 keeps the platform's night-mode bits, and 32 (0x20) is the
            // night-yes value, so undefined or light modes both count as light here.
            val isDarkTheme = (activity.resources.configuration.uiMode and 0x30) == 32

            // Every lookup uses ?., so a layout that lacks one of these views just skips that step
            // instead of throwing.
            val yellowBar = root.findViewById<View>(R.id.yellowBar)
            yellowBar?.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    activity,
                    if (isDarkTheme) R.color.ad_bg_dark else R.color.amber_700
                )
            )

            // Header and body text use the same dark/light colour pair.
            root.findViewById<TextView>(R.id.tvHeader)?.setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    activity,
                    if (isDarkTheme) R.color.dark_tv_header else R.color.light_tv_header
                )
            )

            root.findViewById<TextView>(R.id.tvAdBody)?.setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    activity,
                    if (isDarkTheme) R.color.dark_tv_header else R.color.light_tv_header
                )
            )
        } catch (t: Throwable) {
            // Any failure while styling is logged and swallowed, so the ad layout is left as
            // inflated instead of the error reaching the caller.
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
        }
    }


}
