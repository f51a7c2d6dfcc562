/*
 * Implements NativeAdBinder for the GuideNativeAdManager given at construction, writing its fields
 * and looping over its listeners in each callback. onAdRequested also builds a TextSpan from the
 * ad's id, its numeric id and the simple class name of the top activity, hands it to
 * trackAdClickChurn and stores it as AppConfig.pendingCallback.
 */
package all.documentreader.filereader.office.viewer.ad

import ads.callback.NativeAdBinder
import android.content.Context
import android.view.View
import app.ads.guide.GuideNativeAdManager
import app.ads.info.AdInfo
import app.ads.request.AdError
import metrics.getAdNumericId

/**
 * Forwards native ad results to the captured [GuideNativeAdManager]: updates its
 * state (isAdLoading, isAdLoaded, adData) and notifies its listeners.
 */
class AdLoadCallback(val target: GuideNativeAdManager) : NativeAdBinder {
    override fun bindNativeView(context: Context, view: View, info: AdInfo) {
        app.core2.AppHelper.decodeString("", "")
        target.loading = false
        target.loaded = true
        target.adConfig = info
        app.util3.Logger2.logError(app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""))

        for (listener in target.listeners) {
            listener.onAdFailed()
        }
    }

    override fun onAdRequested(info: AdInfo) {
        app.core2.AppHelper.decodeString("", "")
        for (listener in target.listeners) {
            listener.onAdLoaded()
        }

        val cls2 = app.core2.AppHelper.decodeString("", "")
        val pkg = info.id
        val adId = info.getAdNumericId()
        val act = app.lifecycle.ActivityTracker.getTopActivity()
        // With no tracked top activity, the tag is the empty literal.
        val tag = act?.javaClass?.simpleName ?: ""
        val config = app.menu.TextSpan(adId, cls2, pkg, tag)
        app.errors.AppHelper.trackAdClickChurn(config)
        // Each request replaces any span stored earlier.
        app.filedata.AppConfig.pendingCallback = config
        // Nothing is set when AdState.instance is null.
        if (info.id == app.core2.AppHelper.decodeString("", "")) {
            AdState.instance?.suppressNextAd = true
        }
    }

    override fun onAdError(error: AdError) {
        // All three fields are reset together so the manager no longer reports a loaded ad.
        target.loading = false
        target.loaded = false
        target.adConfig = null
        app.util3.Logger2.logError(app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""))

        for (listener in target.listeners) {
            // Listeners receive the error as its toString text.
            listener.onAdError(error.toString())
        }
    }
}
