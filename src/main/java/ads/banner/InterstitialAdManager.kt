/*
 * Loads and shows one fullscreen ad slot. loadAd keeps the activity only through a weak reference
 * and drops a request that is stuck or too old. It stops early when a ready ad is cached or a load
 * is running; otherwise it builds a CacheKey around a new AdListener. Each request is stored as
 * currentRequest and in requestsByListener under its listener, so the AdListener callbacks find
 * and release their own request. timestampsByRequest gets a start time at load and a show time in
 * onAdShown, and both maps drop the request on error or close.
 */
package ads.banner

import ads.BaseFullscreenAd
import ads.cache.CacheKey
import ads.callback.FullScreenAdListener
import ads.error.AdError
import ads.model.AdInfo
import ads.request.AdRequestList
import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Activity
import metrics.getAdNumericId
import app.core2.AppHelper
import app.filedata.AppConfig
import app.lifecycle.ActivityTracker
import app.logging.Logger2
import app.logging.MemoryChecker
import app.menu.TextSpan
import app.errors.AppHelper as EventReporter
import kotlin.Pair as Pair2
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

abstract class InterstitialAdManager : AdSlotBase() {
    /**
     * The request started by the latest loadAd; cleared by clearAd and onAdError, and by
     * onAdClosed only when the closed request is this one.
     */
    var currentRequest: CacheKey? = null

    /**
     * Keys are AdListener instances, one per loadAd call; an entry is removed only by its own
     * listener's onAdError or onAdClosed, and only while the activity reference is still live.
     */
    val requestsByListener = LinkedHashMap<Any, CacheKey>()

    // Load start and load finish times per request, keyed by the request's hash code
    val timestampsByRequest = LinkedHashMap<Int, Pair2<Long, Long>>()
    /**
     * Set in onAdShown, passed to listeners in onAdClosed and then nulled; onAdError also nulls
     * it.
     */
    var loadedAd: AdInfo? = null

    @JvmField
    var isLoading = false

    abstract fun getAdName(): String

    override fun getPlacementName(): String = getAdName()

    /**
     * Releases the current request's ad view and detaches its listener and activity; the entries
     * in requestsByListener and timestampsByRequest are left in place.
     */
    fun clearAd(context: Activity) {
        loading = false
        currentRequest?.let { request ->
            request.adView?.release(context)
            request.listener = null
            request.activity = null
        }
        currentRequest = null
    }

    /**
     * The instance itself is the key in requestsByListener, which is how each callback finds the
     * request it belongs to.
     */
    class AdListener(private val loader: InterstitialAdManager) : FullScreenAdListener {

        override fun onAdRequested(adView: AdInfo) {
            AppHelper.decodeString("", "")
            loader.notifyAdLoaded()

            val adName = loader.getAdName()
            val dspName = adView.dspName
            val adType = adView.getAdNumericId()
            val activityName = ActivityTracker.getTopActivity()?.javaClass?.simpleName ?: ""

            val event = TextSpan(adType, adName, dspName, activityName)

            EventReporter.trackAdClickChurn(event)
            AppConfig.pendingCallback = event
            // A match on the DSP name flags the next ad in AdState for suppression.
            if (adView.dspName == AppHelper.decodeString("", "")) {
                AdState.instance?.suppressNextAd = true
            }
        }

        override fun onAdError(adError: AdError) {
            // Load state is reset before the failure is reported, so a listener reacting to it can
            // start a new load.
            loader.loading = false
            loader.currentRequest = null
            loader.loadedAd = null

            loader.notifyAdFailed(adError.toString(), false)

            try {
                val activity = loader.activityRef2?.get()
                // Releasing the ad view needs a live activity; if the weak reference is cleared,
                // this listener's map entries stay.
                if (activity != null) {
                    val request = loader.requestsByListener.remove(this)
                    if (request != null) {
                        loader.timestampsByRequest.remove(request.hashCode())
                    }

                    request?.apply {
                        this.adView?.release(activity)
                        listener = null
                        this.activity = null
                    }
                }

            } catch (e: Exception) {
                EventReporter.logException(AppHelper.decodeString("", ""), e)
            }
        }

        override fun onAdShown(adInfo: AdInfo) {
            AppHelper.decodeString("", "")

            loader.loading = false
            // This one time value is both the refresh time and the show time stored for this
            // request.
            loader.lastRefreshTime = Logger2.getAccurateTimeMillis()
            loader.loadedAd = adInfo

            try {
                // Only an existing pair is rewritten, and its start time is kept.
                loader.requestsByListener[this]?.let { request ->
                    loader.timestampsByRequest[request.hashCode()]?.let { timestamp ->
                        loader.timestampsByRequest[request.hashCode()] =
                            Pair2(timestamp.first, loader.lastRefreshTime)
                    }
                }
            } catch (e: Throwable) {
                EventReporter.logException(AppHelper.decodeString("", ""), e)
            }

            loader.notifyAdImpression()
        }

        override fun onAdClosed() {
            // Captured first because loadedAd is cleared at the end of this method.
            val adInfo = loader.loadedAd
            loader.listeners.forEach { it.onAdInfo(adInfo) }

            try {
                val activity = loader.activityRef2?.get()

                if (activity != null) {
                    val request = loader.requestsByListener.remove(this)

                    // Only the closing listener's own request clears currentRequest, so closing an
                    // older ad does not drop a newer load.
                    if (loader.currentRequest == request) {
                        loader.currentRequest = null
                    }

                    request?.let { loader.timestampsByRequest.remove(it.hashCode()) }

                    request?.apply {
                        adView?.release(activity)
                        listener = null
                        this.activity = null
                    }
                }
            } catch (e: Exception) {
                EventReporter.logException(AppHelper.decodeString("", ""), e)
            }

            loader.loadedAd = null
        }
    }

    fun loadAd(activity: Activity) {
        activityRef2 = WeakReference(activity)

        // A load still running past the background expiry is abandoned, so a new one can start
        // below.
        if (loading && isBackgroundExpired(activity)) {
            Logger2.log(
                AppHelper.decodeString(
                    "",
                    ""
                ) + getAdName() + AppHelper.decodeString("", "")
            )
            clearAd(activity)
        }

        // An aged request is cleared even when no load is running.
        if (isHalfHourExpired(activity)) {
            Logger2.log(
                AppHelper.decodeString(
                    "",
                    ""
                ) + getAdName() +
                        AppHelper.decodeString("", "")
            )
            clearAd(activity)
        }

        val cachedRequest = currentRequest
        val isCacheAvailable = cachedRequest?.adView?.isReady() ?: false

        // A ready ad is reported through notifyAdImpression instead of being loaded again.
        if (isCacheAvailable && !isLoading) {
            notifyAdImpression()
            return
        }
        if (loading) {
            return
        }

        lastFullscreenTime = Logger2.getAccurateTimeMillis()

        val adListener = AdListener(this)
        val adList = AdRequestList(adListener).apply {
            addAll(getAdSources(activity))
        }

        // Set before the request starts, so a callback reached from start or fail can reset it.
        loading = true
        isLoading = false

        val request = CacheKey().apply {
            this.activity = activity

            val appContext = activity.applicationContext
            // Both a missing listener and a listener that is not a FullScreenAdListener throw
            // IllegalArgumentException.
            val listener = adList.adListener
                ?: throw IllegalArgumentException("InterstitialAD:requestList.getADListener() == null, please check.")

            if (listener is FullScreenAdListener) {
                attempt = 0
                this.listener = listener
                requestList = adList
                // Under low memory the request fails with code 4 instead of starting.
                if (MemoryChecker.getInstance().isLowMemory(appContext)) {
                    fail(AdError("Free RAM Low, can't load ads.", 4))
                } else {
                    start(buildRequest())
                }
            } else {
                throw IllegalArgumentException("InterstitialAD:requestList.getADListener() type error, please check.")
            }
        }
        currentRequest = request
        // Same AdListener instance that the callbacks later use as this to look up the request.
        requestsByListener[adList.adListener as Any] = request

        val currentRequest = currentRequest
        if (currentRequest != null) {
            // Start time now, with 0 as the show time until onAdShown fills it in.
            timestampsByRequest[currentRequest.hashCode()] =
                Pair2(Logger2.getAccurateTimeMillis(), 0L)
        }

    }
}
