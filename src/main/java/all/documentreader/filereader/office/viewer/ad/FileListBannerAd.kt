/*
 * Defines the file-list native banner placement as a lazily created singleton on AdLoadingPanel.
 * getAdItems builds its native source list, and onAdLayoutReady restyles the filled layout for
 * night or day mode. destroy clears the singleton, so the next factory.getInstance builds a new
 * object while any old reference stays with the destroyed one. Factory reads adsEnabled from
 * AdConfig2 and turns off slot refresh only when it creates the instance, so later config changes
 * apply only after destroy.
 */
package all.documentreader.filereader.office.viewer.ad

import all.documentreader.filereader.office.viewer.R
import ads.sources.AdSourceFactory
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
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
class FileListBannerAd : AdLoadingPanel() {

    override fun destroy(activity: Activity) {
        super.destroy(activity)
        // Cleared after the parent's teardown.
        instance = null
    }

    override fun getPlacementName(): String {
        return app.core2.AppHelper.decodeString("", "")
    }

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        RemoteConfig.factory.getInstance(context)
        // All arguments are positional, so moving or dropping one changes which parameter receives
        // each value.
        val items = AdSourceFactory.buildNativeSources(
            context, 2131493104, "", AdError("B_N_LoadFile02", 5),
            SourceRef("", 3),
            SourceRef("", 3), null, null, null,
            SourceRef("", 3),
            UnitIdRef("YOUR_LOAD_FILE_NATIVE_AD_UNIT_ID", 3), null, null, AdMobIdHolder("", 3),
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
            // A context that is not an Activity returns before any styling.
            val activity = viewGroup.context as? Activity ?: return
            // Only the night bits of uiMode are tested, so an undefined night mode is styled as
            // day.
            val isDark = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES

            // Safe calls skip any view this layout lacks, and the remaining views are still
            // styled.
            viewGroup.findViewById<View>(R.id.bg_cta)?.setBackgroundResource(
                if (isDark) 2131166602 else 2131166607
            )
            viewGroup.findViewById<TextView>(R.id.ad_headline)?.setTextColor(
                ContextCompat.getColor(activity, if (isDark) 2131034274 else 2131034562)
            )
            viewGroup.findViewById<TextView>(R.id.ad_advertiser)?.setTextColor(
                ContextCompat.getColor(activity, if (isDark) 2131034274 else 2131034562)
            )
            // The badge is one of four values, chosen by useBannerLayout and then by theme.
            viewGroup.findViewById<ImageView>(R.id.ad_badge).setImageResource(
                if (AdBadgeStyle.useBannerLayout(activity)) {
                    if (isDark) 2131165879 else 2131165881
                } else {
                    if (isDark) 2131165878 else 2131165880
                }
            )
        } catch (ignored: Throwable) { app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), ignored) }
    }

    class Factory {
        fun getInstance(context: Context): FileListBannerAd {
            var p = FileListBannerAd.instance
            if (p == null) {
                // Double-checked locking: instance is re-read inside the lock, so two threads
                // cannot both create one, and @Volatile makes the write visible to both.
                synchronized(this) {
                    p = FileListBannerAd.instance
                    if (p == null) {
                        app.core2.AppHelper.decodeString("", "")
                        p = FileListBannerAd().also {
                            // Read once at creation, not on each show.
                            it.adsEnabled = AdConfig2.getInstance().isNativeBannerEnabled(context)
                            it.bannerSlot.canRefresh = false
                        }
                        FileListBannerAd.instance = p
                    }
                }
            }
            return p!!
        }
    }


    /**
     * The singleton state is kept here so destroy can clear it.
     */
    companion object {
        /** Shared singleton, created by [Factory]. */
        @Volatile
        var instance: FileListBannerAd? = null

        /** Singleton factory. Access via `factory.getInstance(ctx)`. */
        val factory = Factory()
    }
}
