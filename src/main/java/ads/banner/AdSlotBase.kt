/*
 * Base state for an ad slot. Three timestamps drive age checks against Logger2.lastTimestamp, and
 * the notify methods pass events to every registered AdSlotListener in list order. A timestamp of
 * 0 means it was never set, and each check then reports not expired.
 */
package ads.banner

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Activity
import source.AdSource
import app.util.Logger2
import java.lang.ref.WeakReference
import kotlin.math.abs

abstract class AdSlotBase {
    var lastFullscreenTime: Long = 0
    var loading: Boolean = false
    var lastResumeTime: Long = 0

    val listeners: ArrayList<AdSlotListener> = ArrayList()

    var activityRef2: WeakReference<Activity>? = null

    var lastRefreshTime: Long = 0

    abstract fun getPlacementName(): String


    /**
     * True when more than the configured timeout (30000 ms) has passed since lastResumeTime. For
     * example, a stamp of 100000 and a current time of 131000 give 31000, so the result is true,
     * while a gap of exactly 30000 gives false. abs() makes a stamp ahead of the current time
     * count too.
     */
    fun isRefreshExpired(activity: Activity): Boolean {
        if (this.lastResumeTime == 0L) return false
        val now = Logger2.lastTimestamp
        val diff = abs(now - this.lastResumeTime)
        val config = AdConfig2.get()
        DebugSettings.isDebug(activity)
        if (diff > config.timeoutMillis) {
            return true
        }
        return false
    }

    fun isHalfHourExpired(activity: Activity): Boolean {
        if (this.lastRefreshTime == 0L) return false
        val now = Logger2.lastTimestamp
        val diff = abs(now - this.lastRefreshTime)
        AdConfig2.get()
        DebugSettings.isDebug(activity)
        // 1800000 ms is 30 minutes since lastRefreshTime.
        if (diff > 1800000L) {
            return true
        }
        return false
    }

    fun isBackgroundExpired(activity: Activity): Boolean {
        if (this.lastFullscreenTime == 0L) return false
        val now = Logger2.lastTimestamp
        val diff = abs(now - this.lastFullscreenTime)
        AdConfig2.get()
        DebugSettings.isDebug(activity)
        // 600000 ms is 10 minutes since lastFullscreenTime.
        if (diff > 600000L) {
            return true
        }
        return false
    }

    fun notifyAdLoaded() {
        for (listener in listeners) {
            listener.onAdLoaded()
        }
    }

    fun notifyAdFailed(error: String, hasView: Boolean) {
        for (listener in listeners) {
            listener.onAdError(error, hasView)
        }
    }

    fun notifyAdVisibility(visible: Boolean) {
        for (listener in listeners) {
            listener.onVisibilityChanged(visible)
        }
    }

    /**
     * Forwards to onAdReady, not onAdImpression.
     */
    fun notifyAdImpression() {
        for (listener in listeners) {
            listener.onAdReady()
        }
    }

    abstract fun getAdSources(activity: Activity): ArrayList<AdSource>
}
