package all.documentreader.filereader.office.viewer.ad

import adtype.AdTypes
import android.content.Context
import android.view.View
import ads.callback.NativeAdBinder
import app.filedata.AppConfig
import app.lifecycle.ActivityTracker
import mediation.AdInfo
import app.menu.TextSpan
import partner.AdError
import tracking.AdEventTracker
import util.AppHelper
/**
 * AdBindingListener
 *
 * Forwards native ad callbacks to [AdManager] and its pending listeners.
 */
class AdBindingListener(
    @JvmField val adManager: AdManager
) : NativeAdBinder {

    /**
     * Called when the native ad view is ready. Marks the ad as loaded,
     * stores its info and notifies all pending external listeners.
     */
    override fun bindNativeView(
        context: Context,
        adView: View,
        adInfo: AdInfo
    ) {
        AppHelper.decodeString("", "")
        adManager.isLoading = false
        adManager.isLoaded = true
        adManager.nativeAdData = adInfo
        for (external in adManager.pendingExternalListeners) {
            external.onAdFailed()
        }
    }

    /**
     * Notifies external listeners, records an ad event for the current
     * activity and flags [AdOrderSender] for one specific unit id.
     */
    override fun onAdRequested(adInfo: AdInfo) {
        AppHelper.decodeString("", "")

        for (external in adManager.pendingExternalListeners) {
            external.onAdLoaded()
        }

        // The event is tracked and kept as the pending callback
        TextSpan(
            source = AdTypes.codeForType(adInfo),
            placementId = AppHelper.decodeString("", ""),
            unitId = adInfo.unitId,
            activityName = ActivityTracker.getTopActivity()?.javaClass?.simpleName ?: ""
        ).also {
            AdEventTracker.trackAdClickChurn(it)
            AppConfig.pendingCallback = it
        }

        if (adInfo.unitId == AppHelper.decodeString("", "")) {
            AdOrderSender.instance?.also { it.adClicked = true }
        }
    }

    /**
     * Called when the library encounters a loading error. Resets loading
     * state and dispatches the error message to all external callers.
     */
    override fun onAdError(adError: AdError) {
        adManager.isLoading = false
        adManager.isLoaded = false
        adManager.nativeAdData = null
        for (external in adManager.pendingExternalListeners) {
            external.onAdError(adError.toString())
        }
    }
}
