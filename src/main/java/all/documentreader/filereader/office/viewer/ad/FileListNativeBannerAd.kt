/*
 * Keeps one lazily created native banner panel for the file list, on the same singleton pattern as
 * the bottom banner. At creation, adsEnabled comes from AdConfig2's native-banner key, or stays
 * true when no config is loaded, and the banner slot is marked as not loading. getAdItems gives
 * the base panel its native ad sources, and createAdLoadingView gives the file-list placeholder.
 * onAdLayoutReady recolours the inflated layout and picks a logo badge from the theme and
 * GuideState. destroy clears the singleton so a later getInstance rebuilds the panel.
 */
package all.documentreader.filereader.office.viewer.ad

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.FileListNativeBannerAdLoadingView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ref.BoolRef as BannerUnit
import app.ref.MapRef as ExtraNativeUnit
import app.ref.LongRef as NativeUnit
import app.ads2.AdLoadingPanel
import config.AdConfig2
import core.AppHelper
import guide.GuideState
import model.AdSource
import adconfig.AdMobIdHolder as NativeIdUnit
import adconfig.AdError as PlacementUnit
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory

/**
 * The panel is kept in a static field, which this lint check flags; destroy clears it.
 */
@SuppressLint("StaticFieldLeak")
class FileListNativeBannerAd : AdLoadingPanel() {

    companion object {
        @JvmField val factory = this
        @Volatile
        private var sInstance: FileListNativeBannerAd? = null

        /** The instance once made, without making one (the dispatchers destroy it through this). */
        val instance: FileListNativeBannerAd? get() = sInstance

        fun getInstance(context: Context): FileListNativeBannerAd {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        AppHelper.decodeString("", "")
                        sInstance = FileListNativeBannerAd().apply {
                            val adConfig = AdConfig2.getInstance()
                            adConfig.loadConfig(context)
                            adsEnabled =
                                adConfig.config?.let {
                                    it.optInt(AdConfig2.KEY_NATIVE_BANNER) != 0
                                } ?: true
                            // The slot's loading flag is set to false once, as the panel is made,
                            // so it starts without a load marked as in progress.
                            bannerSlot.loading = false
                        }
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Base teardown first, then the singleton is dropped so the next getInstance re-evaluates
     * adsEnabled and resets bannerSlot.loading.
     */
    override fun destroy(activity: Activity) {
        super.destroy(activity)
        sInstance = null
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    override fun createAdLoadingView(activity: Activity): AdLoadingView {
        AppHelper.decodeString("", "")
        return FileListNativeBannerAdLoadingView(false, activity)
    }

    /**
     * Arguments are positional for buildNativeSources. The native network path sits in the LongRef
     * slot, and a second PlacementUnit later in the list is given 0 where the first one is given
     * 5.
     */
    public override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        RemoteConfig.getInstance(activity)
        val items = AdSourceFactory.buildNativeSources(
            activity,
            R.layout.ad_file_list_native_banner,
            "",
            PlacementUnit("B_N_FileList02", 5),
            ExtraNativeUnit("", 3),
            ExtraNativeUnit("", 3),
            null,
            null,
            null,
            ExtraNativeUnit("", 3),
            NativeUnit("/YOUR_NETWORK_CODE/allDocReader_2/11234_fL04", 3),
            null,
            null,
            NativeIdUnit("", 3),
            PlacementUnit("", 0),
            null,
            BannerUnit("", 3),
            null
        )
        AppHelper.decodeString("", "")
        return items
    }

    override fun getAdName(): String = AppHelper.decodeString("", "")

    override fun onAdLayoutReady(root: ViewGroup) {
        try {
            val activity = root.context as? Activity ?: return
            // uiMode masked with 0x30 yields the night-mode bits; only 32 (night yes) selects the
            // dark palette.
            val isDarkTheme = (activity.resources.configuration.uiMode and 0x30) == 32

            // Unlike the bottom banner, these lookups have no ?. guard. A missing view throws a
            // NullPointerException, which the catch below logs, and the remaining styling steps
            // are skipped. The background is set from a colour resource via setBackgroundResource.
            root.findViewById<View>(R.id.yellowBarNative)
                .setBackgroundResource(
                    if (isDarkTheme) R.color.ad_bg_dark else R.color.ad_bg_light
                )

            root.findViewById<TextView>(R.id.tvHeader)
                .setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        activity,
                        if (isDarkTheme) R.color.dark_tv_header else R.color.ad_tv_ltn_header_color
                    )
                )

            root.findViewById<TextView>(R.id.tvAdBody)
                .setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        activity,
                        if (isDarkTheme) R.color.dark_tv_header else R.color.ad_tv_ltn_header_color
                    )
                )

            // Four badges depend on two conditions: when GuideState.shouldShow is false a "_3"
            // badge is used, otherwise a "_2" one. The dark theme takes the light badge and the
            // light theme the dark one. For example, shouldShow true in light theme gives
            // ad_badge_dark_2.
            root.findViewById<ImageView>(R.id.logo)
                .setImageResource(
                    if (!GuideState.shouldShow(activity))
                        if (isDarkTheme) R.drawable.ad_badge_light_3 else R.drawable.ad_badge_dark_3
                    else
                        if (isDarkTheme) R.drawable.ad_badge_light_2 else R.drawable.ad_badge_dark_2
                )
        } catch (t: Throwable) {
            // Any styling failure, including a missing view, is logged and swallowed here.
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
        }
    }

}
