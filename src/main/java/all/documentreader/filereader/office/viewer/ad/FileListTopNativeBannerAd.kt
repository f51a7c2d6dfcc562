/*
 * Defines the top-of-list native banner placement as a singleton on AdLoadingPanel, created on
 * first use in the same way as the file-list banner, with its own loading view, source list and
 * styling. requestAd either attaches a listener to the current slot or destroys the placement,
 * which clears the singleton. onAdLayoutReady applies theme colors and sizes the media view and
 * the button by comparing bannerSlot.pendingAdInfo's id with decoded ids, so clearing
 * pendingAdInfo in requestAd changes which size branch the next layout uses. Factory enables ads
 * unless the remote config holds a zero top-native switch.
 */
package all.documentreader.filereader.office.viewer.ad

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.FileListTopNativeBannerAdLoadingView
import ads.sources.AdSourceFactory
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import R.StorageSpaceBaseActivity
import app.ads.AdListener
import app.ads.guide.ActivityAdCheck as AdBadgeStyle
import app.ads2.AdLoadingPanel
import source.AdSource
import app.ads.request.AdError
import app.ads.request.AdMobIdHolder
import app.config.AdConfig2
import app.ref.BoolRef as OptionRef
import app.ref.MapRef as SourceRef
import app.ref.LongRef as UnitIdRef
import app.settings.RemoteConfig

@SuppressLint("StaticFieldLeak")
class FileListTopNativeBannerAd : AdLoadingPanel() {

    override fun destroy(activity: Activity) {
        super.destroy(activity)
        instance = null
    }

    override fun getPlacementName(): String {
        return app.core2.AppHelper.decodeString("", "")
    }

    override fun createAdLoadingView(context: Activity): AdLoadingView {
        app.core2.AppHelper.decodeString("", "")
        return FileListTopNativeBannerAdLoadingView(false, context)
    }

    fun requestAd(activity: StorageSpaceBaseActivity, listener: AdListener) {
        val s = bannerSlot
        // A slot that is already loading counts as ready even if it has a pending load. Otherwise
        // it needs isReady and no pending load.
        val readyNow = if (s.loading) true
                       else isReady(activity) && !s.hasPendingLoad
        if (!readyNow) {
            addListener(listener)
            // destroy also nulls the singleton, so the next factory call returns a new object and
            // not this one with the listener just added.
            destroy(activity)
        } else {
            // The cached ad info and container are cleared before the listener is added, and later
            // layout sizing reads pendingAdInfo.
            s.pendingAdInfo = null
            s.container = null
            addListener(listener)
        }
    }


    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        RemoteConfig.factory.getInstance(context)
        val items = AdSourceFactory.buildNativeSources(
            context, 2131493103, "", AdError("B_N_FileTop02", 5),
            SourceRef("", 3),
            SourceRef("", 3), null, null, null,
            SourceRef("", 3),
            UnitIdRef("YOUR_TOP_NATIVE_AD_UNIT_ID", 3), null, null, AdMobIdHolder("", 3),
            AdError("", 0), null, OptionRef("", 3), null
        )
        app.core2.AppHelper.decodeString("", "")
        return items
    }

    override fun getAdName(): String {
        return app.core2.AppHelper.decodeString("", "")
    }

    override fun onAdLayoutReady(viewGroup: ViewGroup) {
        try {
            val activity = viewGroup.context as? Activity ?: return
            val isDark = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES

            // The button's background and text color are the same in both themes.
            viewGroup.findViewById<AppCompatButton>(R.id.btn_install)?.apply {
                setBackgroundResource(2131166594)
                setTextColor(ContextCompat.getColor(viewGroup.context, 2131034655))
            }
            // Only the root background, headline and advertiser follow the theme.
            viewGroup.findViewById<View>(R.id.unified_ad_root)?.setBackgroundResource(
                if (isDark) 2131034275 else 2131034565
            )
            viewGroup.findViewById<TextView>(R.id.ad_headline)?.setTextColor(
                ContextCompat.getColor(activity, if (isDark) 2131034274 else 2131034563)
            )
            viewGroup.findViewById<TextView>(R.id.ad_advertiser)?.setTextColor(
                ContextCompat.getColor(activity, if (isDark) 2131034274 else 2131034563)
            )

            // Media and button heights depend on which ad source filled the slot.
            viewGroup.findViewById<View>(R.id.ad_media)?.let { media ->
                val mediaHeight = if (bannerSlot.pendingAdInfo?.id == app.core2.AppHelper.decodeString("", "")) {
                    // The first value is used only when the id matches the decoded value, and any
                    // other id takes the second.
                    media.resources.getDimensionPixelSize(2131100366)
                } else {
                    media.resources.getDimensionPixelSize(2131100348)
                }
                // The height is replaced in the existing layout params, and the other params are
                // kept.
                media.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = mediaHeight
                }
            }
            // Three-way choice: the first matching id wins, and anything else takes the last size.
            // The value is a height in pixels despite its name.
            viewGroup.findViewById<AppCompatButton>(R.id.btn_install)?.let { cta ->
                val textResId =
                    if (bannerSlot.pendingAdInfo?.id == app.core2.AppHelper.decodeString("", "")) {
                    cta.resources.getDimensionPixelSize(2131100274)
                } else if (bannerSlot.pendingAdInfo?.id == app.core2.AppHelper.decodeString("", "")) {
                    cta.resources.getDimensionPixelSize(2131100272)
                } else {
                    cta.resources.getDimensionPixelSize(2131100280)
                }
                cta.updateLayoutParams<ViewGroup.LayoutParams> { height = textResId }
            }
            // The badge depends only on useBannerLayout, not on theme.
            viewGroup.findViewById<ImageView>(R.id.ad_badge)?.setImageResource(
                if (AdBadgeStyle.useBannerLayout(activity)) 2131165882 else 2131165877
            )
        } catch (ignored: Throwable) { app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), ignored) }
    }

    class Factory {
        fun getInstance(context: Context): FileListTopNativeBannerAd {
            var p = FileListTopNativeBannerAd.instance
            if (p == null) {
                synchronized(this) {
                    p = FileListTopNativeBannerAd.instance
                    if (p == null) {
                        app.core2.AppHelper.decodeString("", "")
                        p = FileListTopNativeBannerAd().also {
                            val cfg = AdConfig2.getInstance()
                            cfg.init(context)
                            // Traces: no json gives null != 0, so ads are enabled. json without
                            // the key gives optInt 0, so ads are disabled. A value of 1 enables
                            // them.
                            it.adsEnabled = cfg.json?.optInt(AdConfig2.KEY_TOP_NATIVE_SWITCH) != 0
                            // Slot refresh is turned off once, when the instance is created.
                            it.bannerSlot.canRefresh = false
                        }
                        FileListTopNativeBannerAd.instance = p
                    }
                }
            }
            return p!!
        }
    }

    companion object {
        /** Shared singleton, created by [Factory]. */
        @Volatile
        var instance: FileListTopNativeBannerAd? = null

        /** Singleton factory. Access via `factory.getInstance(ctx)`. */
        val factory = Factory()
    }
}
