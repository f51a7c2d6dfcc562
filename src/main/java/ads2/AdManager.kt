/*
 * Holds one ad placement's on/off switch, activity reference and listener list, passes ad events
 * to every registered listener, and writes log lines built around the subclass's getAdName().
 * shouldShowAd asks the overridable isAdEnabled first, then AdConfig2's ad-free and ad-allowed
 * checks. The companion holds timing state that every manager shares: the first launch time, read
 * lazily from preferences, the last show time and a minimum interval. Both timing checks move
 * Logger2.lastTimestamp forward, so each reading taken here is greater than the one before it.
 * getInstance returns the AdState app-open manager.
 */
package ads2

import app.ads.AdListener
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Activity
import android.content.Context
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import config.AdConfig2
import app.core2.AppHelper
import logging.Logger2
import app.common.PrefsHelper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

// Abstract base class for ad managers
abstract class AdManager {

    // --- Core State ---
    @JvmField var adsEnabled: Boolean = true
    /** The placements set [adsEnabled] under this name too. */
    var enabled: Boolean
        get() = adsEnabled
        set(value) { adsEnabled = value }
    @JvmField var ready: Boolean = true
    /**
     * Held weakly so that a stored manager does not keep a finished Activity alive, which means
     * callers can get null back from get().
     */
    @JvmField var activityRef: WeakReference<Activity>? = null
    /**
     * Copy-on-write lets a listener add or remove itself during a notify loop, because each
     * forEach walks a snapshot. A listener removed mid-dispatch still gets that one event.
     */
    @JvmField val listeners = CopyOnWriteArrayList<AdListener>()
    /** The app's foreground handler (set once by ProApplication). */
    @JvmField var stateHandler: Any? = null
    /** Skips the next app-open ad (the app comes back from a screen of its own sending: settings, share, a notification); read on the return. */
    @JvmField var suppressNextAd: Boolean = false

    /**
     * Empty by default, so callers can invoke these hooks on any manager without checking its
     * type.
     */
    open fun pause() {}
    open fun resume() {}

    // --- Listener Management ---
    open fun addListener(l: AdListener?) {
        // Null and duplicate registrations are ignored, so one listener object gets each event at
        // most once.
        if (l != null && l !in listeners) listeners.add(l)
    }

    open fun removeListener(l: AdListener?) {
        // Removing null or an unregistered listener leaves the list unchanged.
        listeners.remove(l)
    }

    // --- Notification Methods ---
    fun onAdReady() { listeners.forEach { it.onAdLoaded() } }
    /**
     * Each notify method calls one AdListener callback on every listener, in the order they were
     * added.
     */
    fun notifyAdFailed(msg: String?) { listeners.forEach { it.onAdError(msg) } }
    fun notifyAdImpression() { listeners.forEach { it.onAdFailed() } }
    fun notifyAdVisibility(isVisible: Boolean) { listeners.forEach { it.onAdVisibilityChanged(isVisible) } }
    fun notifyAdClicked() { listeners.forEach { it.onAdClicked() } }
    fun notifyAdDismissed() { listeners.forEach { it.onAdImpression() } }

    // --- Logging ---
    fun logLoad() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }

    /**
     * The outcome text comes from the companion's trueLabel or falseLabel, and a trailing '!' is
     * added.
     */
    fun logResult(success: Boolean) {
        Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "") +
                (if (success) trueLabel else falseLabel) + '!')
    }

    fun logClick() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }
    fun logReady() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }
    fun logFailure() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }
    /**
     * The only log helper that carries caller text. A null message is appended as the text "null".
     */
    fun logMessage(message: String?) { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "") + message) }
    fun logRequest() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }
    fun logClose() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }
    fun logDisplay() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }
    fun logLoaded() { Logger2.log(AppHelper.decodeString("", "") + getAdName() + AppHelper.decodeString("", "")) }

    // --- Configuration ---
    open fun isAdEnabled(context: Context): Boolean {
        // The base version reads only adsEnabled and ignores the context. Overrides may use the
        // context.
        return adsEnabled
    }

    /**
     * All three must pass. For example, adsEnabled true, not ad-free and ad allowed gives true,
     * and any one failing gives false. When isAdEnabled is false, AdConfig2 is never consulted.
     */
    fun shouldShowAd(context: Context): Boolean {
        if (isAdEnabled(context)) {
            AdConfig2.getInstance()
            if (!AdConfig2.isAdFree(context) && AdConfig2.getInstance().isAdAllowed()) {
                return true
            }
        }
        return false
    }

    abstract fun getAdUnits(activity: Activity): ArrayList<*>

    abstract fun getAdName(): String

    // --- Timer ---
    companion object AdTimer {
        /**
         * Null until the first getElapsedTime call, then cached for the life of the process.
         */
        @JvmField var firstLaunchTime: Long? = null
        @JvmField var adSource: MainActivity.AdSource? = null
        /**
         * Milliseconds, compared against the adjusted current time in isShowAllowed.
         */
        @JvmField var lastShowTime: Long = 0L
        /**
         * Milliseconds. At the default of 0, isCooldownActive returns false, because the elapsed
         * time is never negative.
         */
        @JvmField var minIntervalMillis: Long = 0L
        @JvmField val trueLabel: String
        @JvmField val falseLabel: String

        init {
            // Only the two labels below are kept; the other decoded values are not stored
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            // logResult uses these two labels to mark success and failure.
            trueLabel = AppHelper.decodeString("", "")
            falseLabel = AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
        }

        /** The app-wide manager is the app-open ad's [AdState]: its [stateHandler] follows the app's foreground, its [suppressNextAd] skips the next app-open ad. */
        @JvmStatic
        fun getInstance(context: Context): AdManager = AdState.getInstance(context)

        @JvmStatic
        fun dispatchAdClosed(manager: AdManager) {
            // Sends the close event to the listeners of the manager passed in, rather than acting
            // as a member notify method.
            manager.listeners.forEach { it.onAdClose() }
        }

        @JvmStatic
        fun logAdState(manager: AdManager) {
            Logger2.log(AppHelper.decodeString("", "") + manager.getAdName() + AppHelper.decodeString("", "") + null)
        }

        /**
         * Worked example: lastTimestamp is 1000 and the clock also reads 1000, so safeNow becomes
         * 1001 and is stored back. The first launch time then comes from preferences.
         */
        fun getElapsedTime(context: Context): Long {
            val now = System.currentTimeMillis()
            // Keeps timestamps strictly increasing
            val safeNow = if (now > Logger2.lastTimestamp) now.also { Logger2.lastTimestamp = it } else ++Logger2.lastTimestamp

            if (firstLaunchTime == null) {
                // If the preference key is missing, 0 is cached, and the elapsed time becomes the
                // whole current timestamp. Later changes to the preference are not picked up.
                firstLaunchTime = PrefsHelper.holder.get(context).getLong(AppHelper.decodeString("", ""), 0L)
            }
            // abs keeps the result non-negative even if the stored launch time lies ahead of the
            // clock.
            return abs(safeNow - firstLaunchTime!!)
        }

        /**
         * For example, a minimum interval of 60000 and an elapsed time of 30000 give true.
         */
        fun isCooldownActive(context: Context): Boolean = getElapsedTime(context) < minIntervalMillis

        /**
         * Returns true when the time since lastShowTime is under AdConfig2's interval. For
         * example, interval 30000, lastShowTime 100000 and safeNow 120000 give 20000 < 30000,
         * which is true.
         */
        fun isShowAllowed(activity: Activity?): Boolean {
            val interval = AdConfig2.getInstance().getAdIntervalMillis()
            val now = System.currentTimeMillis()
            // Keeps timestamps strictly increasing
            val safeNow = if (now > Logger2.lastTimestamp) now.also { Logger2.lastTimestamp = it } else ++Logger2.lastTimestamp
            val withinInterval = abs(safeNow - lastShowTime) < interval
            // The activity, which may be null, is handed to DebugSettings before the result is
            // returned.
            DebugSettings.instance.record(activity)
            return withinInterval
        }
    }
}
