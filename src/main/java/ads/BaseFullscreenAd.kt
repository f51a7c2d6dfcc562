/*
 * Connects an InterstitialAdManager for one fullscreen placement to the AdManager base class. A
 * listener added in init passes slot events on to the host's log and notify methods and times each
 * display. The visible callback stamps showStartTime, and the later info callback turns the
 * elapsed time into a bucket letter that is logged as an event. show checks the host gate and a
 * shared cooldown, then gives the loaded ad to its wrapper together with an AdsHolder that clears
 * the slot when the state changes. isShowing makes isReady return false until the slot reports
 * onAdReady.
 */
package ads

import android.app.Activity
import android.content.Context
import ads.banner.AdSlotListener
import ads.banner.InterstitialAdManager
import ads2.AdManager
import adwrapper.AdListener
import app.util4.CommonUtils
import core.AppHelper
import mapping.AdUnitMapper
import app.common.PrefsHelper
import app.settings.RemoteConfig
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry
import adlog.Logger2
import adsource.AdInfo
import adsource.AdSource
import java.lang.ref.WeakReference
import kotlin.math.abs

abstract class BaseFullscreenAd : AdManager() {

    /** The placement's name in the logs: its ad name unless it gives one of its own. */
    open val name: String get() = getAdName()

    /**
     * Defaults to name. The slot's getAdName reads name directly, not this method.
     */
    open fun getPlacementName(): String = name

    abstract fun getAdItems(context: Activity): ArrayList<AdSource>

    override fun getAdUnits(activity: Activity): ArrayList<*> = getAdItems(activity)

    /**
     * The slot reads its sources and log name from this class on every call.
     */
    val interstitialSlot = object : InterstitialAdManager() {
        override fun getAdSources(activity: Activity): ArrayList<AdSource> {
            return this@BaseFullscreenAd.getAdItems(activity)
        }

        override fun getAdName(): String {
            return this@BaseFullscreenAd.name
        }
    }

    /**
     * show sets this on every ready path, and only onAdReady clears it. While it is set, isReady
     * returns false.
     */
    var isShowing = false
    /**
     * Millisecond stamp, taken from the shared increasing clock, of when the ad became visible. A
     * value of 0 means no display is being timed.
     */
    var showStartTime = 0L

    init {
        val listener = object : AdSlotListener {
            override fun onAdLoaded() {
                logLoad()
                this@BaseFullscreenAd.onAdReady()
            }

            override fun onVisibilityChanged(ready: Boolean) {
                logResult(ready)
                notifyAdVisibility(ready)
                if (ready) {
                    // Strictly increasing timestamp shared through Logger2.lastTimestamp
                    var now = System.currentTimeMillis()
                    val last = Logger2.lastTimestamp
                    // If the clock has not moved past the last stamp, last+1 is used instead. For
                    // example, now 1000 with last 1000 gives 1001, so every stamp is unique and
                    // strictly increasing.
                    if (now > last) {
                        Logger2.lastTimestamp = now
                    } else {
                        now = 1L + last
                        Logger2.lastTimestamp = now
                    }
                    showStartTime = now
                }
            }

            override fun onAdClicked() {
                logRequest()
                notifyAdClicked()
            }

            override fun onAdImpression() {
                logDisplay()
            }

            override fun onAdReady() {
                isShowing = false
                logClose()
                notifyAdImpression()
            }

            override fun onWindowFocusChanged(hasFocus: Boolean) {
                // Any focus change resets the stamp. onAdInfo then skips logging a duration for
                // that display.
                showStartTime = 0L
            }

            override fun onAdInfo(info: AdInfo?) {
                AdManager.logAdState(this@BaseFullscreenAd)
                AdManager.dispatchAdClosed(this@BaseFullscreenAd)
                // Only a display that was stamped by the visible callback, and not reset since,
                // gets measured.
                if (showStartTime > 0L) {
                    var now = System.currentTimeMillis()
                    val last = Logger2.lastTimestamp
                    if (now > last) {
                        Logger2.lastTimestamp = now
                    } else {
                        now = 1L + last
                        Logger2.lastTimestamp = now
                    }
                    // Elapsed milliseconds. abs keeps the value non-negative.
                    val showDuration = abs(now - showStartTime)
                    if (info != null) {
                        val adName = this@BaseFullscreenAd.name
                        // No duration event is sent when the unit id maps to an empty value, or
                        // when info is null.
                        val config = AdUnitMapper.mapCountryCode(info.unitId)
                        if (config.isNotEmpty()) {
                            // Each bound is an inclusive upper limit in milliseconds. For example,
                            // 7,200 is above 5,000 and at most 10,000, so it gives B. Anything
                            // above 60,000 gives G.
                            val durationBucket = when {
                                showDuration <= 5_000L -> "A"
                                showDuration <= 10_000L -> "B"
                                showDuration <= 15_000L -> "C"
                                showDuration <= 20_000L -> "D"
                                showDuration <= 30_000L -> "E"
                                showDuration <= 60_000L -> "F"
                                else -> "G"
                            }
                            Logger2.log("adLog: ad show duration: $showDuration")
                            // The event name joins the placement name, bucket letter and mapped
                            // value. For example, name X with bucket B gives
                            // ad_display_duration_X_B_ followed by the mapped value.
                            CommonUtils.logEvent("ad", "ad_display_duration_${adName}_${durationBucket}_$config")
                        }
                    }
                }
            }

            // When isEmpty is set, the message is only logged. Host listeners are told only when
            // isEmpty is false.
            override fun onAdError(message: String?, isEmpty: Boolean) {
                AppHelper.decodeString("", "")
                logMessage(message)
                if (!isEmpty) {
                    notifyAdFailed(message)
                }
            }
        }
        val slotListeners = interstitialSlot.listeners
        if (!slotListeners.contains(listener)) {
            slotListeners.add(listener)
        }
    }

    /**
     * Logs an entry, then drops the slot's ad and both listener lists. The init listener is never
     * added again, so timing and forwarding stop for this object.
     */
    fun release(activity: Activity) {
        logLoaded()
        interstitialSlot.clearAd(activity)
        interstitialSlot.listeners.clear()
        listeners.clear()
    }

    /**
     * Requires the host gate, a wrapper on the current request that reports ready, and no show
     * already in progress.
     */
    open fun isReady(context: Context): Boolean {
        if (shouldShowAd(context)) {
            val ad = interstitialSlot.currentRequest?.adView
            val ready = ad?.isReady() ?: false
            if (ready && !isShowing) {
                return true
            }
        }
        return false
    }

    /**
     * Registry instances skip the shared cooldown in showAd, show and canShow.
     */
    open fun isSpecialAd(): Boolean {
        return this is AdManagerRegistry
    }

    /**
     * Returns 1 when the host gate refuses and 3 when the cooldown blocks. Otherwise it returns 0,
     * even when nothing could be shown yet and a load was only started or logged.
     */
    open fun showAd(activity: Activity): Int {
        if (!shouldShowAd(activity)) {
            return 1
        }
        if (!isSpecialAd() && AdManager.isCooldownActive(activity)) {
            return 3
        }
        activityRef = WeakReference(activity)
        if (isReady(activity)) {
            logClick()
            notifyAdImpression()
        } else if (interstitialSlot.loading) {
            logFailure()
        } else {
            logReady()
            interstitialSlot.loadAd(activity)
        }
        return 0
    }

    open fun show(activity: Activity) {
        if (!shouldShowAd(activity)) {
            return
        }
        val isSpecial = isSpecialAd()
        if (isSpecial || !AdManager.isCooldownActive(activity)) {
            activityRef = WeakReference(activity)
            if (isReady(activity)) {
                interstitialSlot.activityRef2 = WeakReference(activity)
                // An expired request is not shown. The slot reports itself not visible and
                // discards the request.
                val expired = interstitialSlot.isHalfHourExpired(activity)
                val item = interstitialSlot.currentRequest
                if (!isShowing && item != null && !expired) {
                    val callback = AdsHolder()
                    val remoteConfig = RemoteConfig.factory.getInstance(activity).isFsislEnabled()
                    val adWrapper = item.adView
                    // A wrapper that is missing or no longer ready is handled like a finished
                    // display: the callback clears the slot at once.
                    if (adWrapper == null || !adWrapper.isReady()) {
                        callback.onStateChanged(false)
                    } else {
                        // The remote flag is read again on every show and copied to the wrapper
                        // before it shows.
                        adWrapper.useFsisl = remoteConfig
                        adWrapper.timeout = 3000
                        adWrapper.show(activity, callback)
                    }
                } else {
                    if (expired) {
                        Logger2.log(AppHelper.decodeString("", "") + this.name + AppHelper.decodeString("", ""))
                    }
                    interstitialSlot.notifyAdVisibility(false)
                    interstitialSlot.clearAd(activity)
                }
                // Set on every ready path, including the discard path. Only onAdReady clears it.
                isShowing = true
                var currentTimeMillis2 = System.currentTimeMillis()
                val last = Logger2.lastTimestamp
                if (currentTimeMillis2 > last) {
                    Logger2.lastTimestamp = currentTimeMillis2
                } else {
                    currentTimeMillis2 = 1L + last
                    Logger2.lastTimestamp = currentTimeMillis2
                }
                // The same increasing stamp is kept in AdManager.firstLaunchTime and also written
                // to preferences.
                AdManager.firstLaunchTime = currentTimeMillis2
                PrefsHelper.holder.get(activity).putLong2(currentTimeMillis2, AppHelper.decodeString("", ""))
            } else if (interstitialSlot.loading) {
                logFailure()
            } else {
                logReady()
            }
        }
    }

    /**
     * Applies the same cooldown rule as showAd, but only reports the result. It never loads or
     * shows.
     */
    open fun canShow(context: Context): Boolean {
        if (!isSpecialAd() && AdManager.isCooldownActive(context)) {
            return false
        }
        return isReady(context)
    }

    /**
     * Loads only when no ad is ready and no load is running. Otherwise it just writes the matching
     * log entry.
     */
    fun loadOrShow(activity: Activity) {
        if (isReady(activity)) {
            logClick()
        } else if (interstitialSlot.loading) {
            logFailure()
        } else {
            logReady()
            interstitialSlot.loadAd(activity)
        }
    }

    /**
     * The callback given to the wrapper's show. Whatever state is reported, it tells the slot it
     * is not visible and clears its ad, using the activity stored by show if that activity still
     * exists.
     */
    inner class AdsHolder : AdListener {
        override fun onStateChanged(isCached: Boolean) {
            interstitialSlot.notifyAdVisibility(false)
            interstitialSlot.activityRef2?.get()?.let { interstitialSlot.clearAd(it) }
        }
    }
}
