/*
 * Loads, holds and discards one native ad for a placement that a subclass names and supplies
 * sources for. show() checks whether ads may show at all, drops a pending load or held ad that has
 * expired through dismiss(), and then either reports the ready ad or starts loadAd(). loadAd()
 * stamps a strictly increasing request time and gives a fresh AdLoader the subclass sources
 * together with a binder whose callbacks update loading, adShown and adView. dismiss() detaches
 * the view, tears down the loader and resets all three flags, which lets the next show() start a
 * clean load.
 */
package ads

import ads.banner.AdSlotBase
import ads.callback.NativeAdBinder
import ads2.AdManager
import app.filedata.AppConfig
import app.lifecycle.ActivityTracker
import app.menu.TextSpan
import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.core2.AppHelper.Companion.decodeString
import app.errors.AppHelper.Companion.trackAdClickChurn
import errors.AdError
import java.lang.ref.WeakReference
import java.util.ArrayList
import loader.AdLoader
import metrics.getAdNumericId
import model.AdInfo
import request.AdRequestList
import timing.Logger2
import unnamed.AppForeOrBackgroundHelper

abstract class AdPresenter : AdManager() {

    /**
     * Replaced by each loadAd() and cleared by dismiss(), which destroys its view first.
     */
    @JvmField
    var adLoader: AdLoader? = null
    /**
     * Set only by bindNativeView; a non-null value makes isAdReady() true even after a later load
     * error.
     */
    @JvmField
    var adView: View? = null
    @JvmField
    var consentForm: AppForeOrBackgroundHelper? = null
    /**
     * True from loadAd() until the binder reports a bound view or an error; dismiss() also clears
     * it.
     */
    @JvmField
    var loading = false
    @JvmField
    var hasShown = false
    @JvmField
    var adShown = false
    abstract val placement: String

    /**
     * Slot object that reports the placement and sources and also keeps the expiry checks and the
     * request and refresh timestamps that show() and loadAd() use.
     */
    @JvmField
    val callbacks: AdSlotBase = object : AdSlotBase() {
        override fun getPlacementName(): String = placement
        override fun getAdSources(activity: Activity): ArrayList<source.AdSource> {
            decodeString("", "")
            return getAdItems(activity)
        }
    }

    abstract fun prepareView()

    abstract fun getAdItems(activity: Activity): ArrayList<source.AdSource>

    /**
     * Ad units and ad sources both come from the same subclass list.
     */
    override fun getAdUnits(activity: Activity): ArrayList<*> = getAdItems(activity)

    /**
     * Either a bound view or the adShown flag counts as ready, but only after shouldShowAd passes.
     */
    fun isAdReady(context: Context): Boolean {
        if (!shouldShowAd(context)) return false
        return adView != null || adShown
    }

    /**
     * When force is false, a true isShowAllowed result also ends the call, so force bypasses only
     * that one check.
     */
    fun show(force: Boolean, activity: Activity) {
        if (!shouldShowAd(activity)) {
            logMessage(decodeString("", ""))
            return
        }
        if (!force && AdManager.isShowAllowed(activity)) {
            logMessage(decodeString("", ""))
            return
        }
        // A pending load that is background-expired is dismissed; this clears loading, so the call
        // goes on to start a new load.
        if (loading && callbacks.isBackgroundExpired(activity)) {
            decodeString("", "")
            dismiss(activity)
        }
        // A half-hour expiry discards whatever is held, whether it is still loading or ready.
        if (callbacks.isHalfHourExpired(activity)) {
            decodeString("", "")
            dismiss(activity)
        }
        if (loading) {
            logFailure()
            return
        }
        // A ready ad is only reported here and is not reloaded.
        if (isAdReady(activity)) {
            logClick()
            notifyAdImpression()
            return
        }
        loadAd(activity)
    }

    fun loadAd(activity: Activity) {
        // The Activity is held weakly so that the presenter does not keep it alive.
        activityRef = WeakReference(activity)
        prepareView()
        // Timestamps stay strictly increasing even within the same millisecond
        var requestTime = System.currentTimeMillis()
        if (requestTime > Logger2.lastTimestamp) {
            Logger2.lastTimestamp = requestTime
        } else {
            // Example: with the clock at 1000 and lastTimestamp already 1000, requestTime becomes
            // 1001 and lastTimestamp moves to 1001.
            requestTime = Logger2.lastTimestamp + 1L
            Logger2.lastTimestamp = requestTime
        }
        callbacks.lastFullscreenTime = requestTime
        loading = true
        val binder = object : NativeAdBinder {
            // Builds a stats record from the numeric ad id, the placement, the DSP name and the
            // simple class name of the current activity (empty when there is none), then tracks it
            // and keeps it in AppConfig.pendingCallback.
            override fun onAdRequested(info: AdInfo) {
                decodeString("", "")
                logLoad()
                onAdReady()
                val networkId = placement
                val adPlacement = info.dspName
                val adId = info.getAdNumericId()
                val current = ActivityTracker.currentActivity
                val screenName = if (current != null) current.javaClass.simpleName else ""
                val pendingStats = TextSpan(adId, networkId, adPlacement, screenName)
                trackAdClickChurn(pendingStats)
                AppConfig.pendingCallback = pendingStats
                if (info.dspName == decodeString("", "")) {
                    AdState.instance?.suppressNextAd = true
                }
            }

            // Takes the bound view as the held ad and stamps lastRefreshTime with the same
            // increasing-time scheme as the request.
            override fun bindNativeView(context: Context, view: View, info: AdInfo) {
                decodeString("", "")
                loading = false
                adShown = true
                adView = view
                (view as? ViewGroup)?.descendantFocusability = 393216
                var shownTime = System.currentTimeMillis()
                if (shownTime > Logger2.lastTimestamp) {
                    Logger2.lastTimestamp = shownTime
                } else {
                    shownTime = Logger2.lastTimestamp + 1L
                    Logger2.lastTimestamp = shownTime
                }
                callbacks.lastRefreshTime = shownTime
                logClose()
                notifyAdImpression()
            }

            // adView is left as it is, so a view bound earlier still satisfies isAdReady().
            override fun onAdError(error: AdError) {
                loading = false
                adShown = false
                logMessage(error.toString())
                notifyAdFailed(error.toString())
            }
        }
        val requestList = AdRequestList(binder).apply {
            addAll(callbacks.getAdSources(activity))
        }
        val loader = AdLoader(0)
        loader.isAutoShowEnabled = true
        loader.listener = AdLoader.Listener(loader)
        // The loader is stored before load starts so that dismiss() can tear it down while the
        // request is still pending.
        adLoader = loader
        loader.load(activity, requestList)
        // These run as soon as the request is started, before any binder callback.
        logReady()
        notifyAdDismissed()
    }

    fun dismiss(activity: Activity?) {
        if (adShown) logLoaded()
        // A null parent or one that is not a ViewGroup is left alone.
        val parent = adView?.parent
        when (parent) {
            is ViewGroup -> parent.removeView(adView)
            else -> {}
        }
        // The loader view is destroyed with the given activity, which may be null, and its two
        // listener references are cleared.
        adLoader?.apply {
            view?.destroy(activity)
            pendingListener = null
            failedListener = null
        }
        adLoader = null
        adView = null
        loading = false
        hasShown = false
        adShown = false
    }
}
