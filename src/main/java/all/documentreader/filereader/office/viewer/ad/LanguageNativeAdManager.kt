package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context
import android.view.View
import app.core2.AppHelper
import config.AdConfig2
import listener.AdListener

/**
 * The language page's native ad. No ad network is reached on this build, so no ad loads:
 * [loader] stays empty and the page shows no ad. Paid users never get one.
 */
class LanguageNativeAdManager private constructor() {

    /** The served ad's style, as the remote ad configuration names it. */
    class Config(val style: String)

    /** A loaded native ad that builds its view into one of the page's layouts. */
    interface NativeAd {
        fun getAdView(context: Context, layoutId: Int, width: Int): View?
        fun destroy(context: Context)
    }

    class Loader {
        var ad: NativeAd? = null
        var loadCallback: AdListener? = null
        var showCallback: AdListener? = null
    }

    var loader: Loader? = null
    var config: Config? = null
    var isLoading = false
    var isLoaded = false
    /** The ad fills the page's lower half instead of a card. */
    var isFullStyle = false
    val listeners = ArrayList<AdListener>()

    fun addListener(listener: AdListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    companion object {
        val TAG: String = AppHelper.decodeString("", "")

        @Volatile
        private var instance: LanguageNativeAdManager? = null

        @JvmStatic
        fun get(): LanguageNativeAdManager =
            instance ?: synchronized(this) { instance ?: LanguageNativeAdManager().also { instance = it } }

        /** Ads switched on and the user has not paid. */
        @JvmStatic
        fun isEnabled(context: Context): Boolean =
            AdConfig2.getInstance().isEnabled(context) && !AdConfig2.isPremium(context)

        /** Long screens (height at least twice the width) get the taller card. */
        @JvmStatic
        fun useTallLayout(activity: Activity): Boolean {
            val metrics = activity.resources.displayMetrics
            return metrics.heightPixels >= metrics.widthPixels * 2
        }
    }
}
