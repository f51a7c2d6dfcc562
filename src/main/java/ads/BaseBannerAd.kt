/*
 * Connects a BannerSlot for one banner placement to the AdManager base class. The slot reads its
 * sources, placement name and type back from the members that subclasses supply. A single
 * listener, added in init, passes each slot event on to the host's log and notify methods. show
 * records the activity and the container, then either loads and shows a ready ad or only starts a
 * load. release removes the slot's ads, container, listeners and refresh timer. destroy empties
 * the container first.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.banner.AdSlotListener
import ads.banner.BannerSlot
import ads2.AdManager
import core.AppHelper
import config.AdConfig2
import adsource.AdInfo
import adsource.AdSource
import java.lang.ref.WeakReference

abstract class BaseBannerAd : AdManager() {
    /**
     * The slot reads its source list, placement name and type from this class on every call, so
     * subclass overrides take effect. isBanner is set when the slot is built, before any load.
     */
    val bannerSlot = object : BannerSlot() {
        init {
            this.isBanner = true
        }

        override fun getAdSources(activity: Activity): ArrayList<AdSource> {
            return this@BaseBannerAd.getAdItems(activity)
        }

        override fun getPlacementName(): String {
            return this@BaseBannerAd.getAdName()
        }

        override fun getAdType(): String {
            return this@BaseBannerAd.name
        }
    }
    /**
     * The layout that holds the banner. show sets it, release clears it, and the visibility
     * callback reads it.
     */
    var adContainer: ViewGroup? = null

    init {
        // Each object creates exactly one listener, so the contains check only stops this same
        // instance from being added twice.
        val listener = object : AdSlotListener {
            override fun onAdLoaded() {
                this@BaseBannerAd.logLoad()
                this@BaseBannerAd.onAdReady()
            }

            override fun onVisibilityChanged(ready: Boolean) {
                // A local copy is used because release can null the field, and a mutable property
                // cannot be smart-cast after the null check.
                val container = adContainer
                if (container != null) {
                    val config = AdConfig2.getInstance()
                    try {
                        if (config.debugValue.length != 0) {
                            // The comparison result is not used.
                            config.debugValue == AppHelper.decodeString("", "")
                        }
                    } catch (unused: Throwable) {
                    }
                    // The subclass hook runs only when a container is attached. The log and notify
                    // calls below run in both cases.
                    this@BaseBannerAd.onAdLayoutReady(container)
                }
                this@BaseBannerAd.logResult(ready)
                this@BaseBannerAd.notifyAdVisibility(ready)
            }

            override fun onAdClicked() {
                this@BaseBannerAd.logRequest()
                this@BaseBannerAd.notifyAdClicked()
            }

            override fun onAdImpression() {
                this@BaseBannerAd.logDisplay()
            }

            override fun onAdReady() {
                this@BaseBannerAd.logClose()
                this@BaseBannerAd.notifyAdImpression()
            }

            // Gaining focus only writes a log entry. Losing focus is reported to the host as a
            // dismissal.
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    this@BaseBannerAd.logReady()
                }
                if (!hasFocus) {
                    this@BaseBannerAd.notifyAdDismissed()
                }
            }

            override fun onAdInfo(item: AdInfo?) {
                AdManager.logAdState(this@BaseBannerAd)
                AdManager.dispatchAdClosed(this@BaseBannerAd)
            }

            // When isEmpty is set, the message is only logged. Host listeners hear only of
            // failures where isEmpty is false.
            override fun onAdError(message: String?, isEmpty: Boolean) {
                AppHelper.decodeString("", "")
                this@BaseBannerAd.logMessage(message)
                if (!isEmpty) {
                    this@BaseBannerAd.notifyAdFailed(message)
                }
            }
        }
        val slotListeners = bannerSlot.listeners
        if (!slotListeners.contains(listener)) {
            slotListeners.add(listener)
        }
    }

    /**
     * This clears the slot's listener list, and init is the only place that adds the listener.
     * After release, this object no longer forwards any slot events.
     */
    open fun release(activity: Activity) {
        adContainer = null
        bannerSlot.releasePendingAd(activity)
        bannerSlot.releaseShownAd(activity)
        bannerSlot.pendingAdInfo = null
        bannerSlot.container = null
        bannerSlot.listeners.clear()
        bannerSlot.refreshTimer?.cancel()
        bannerSlot.refreshTimer = null
    }

    /**
     * The log entry is written only while the container still holds a child. The container is
     * emptied before release sets the reference to null, because after that it could not be
     * reached.
     */
    open fun destroy(activity: Activity) {
        if ((adContainer?.childCount ?: 0) > 0) {
            this.logLoaded()
        }
        adContainer?.removeAllViews()
        release(activity)
        listeners.clear()
    }

    /**
     * Returns true only when the host allows ads here, the slot holds a pending or shown view, and
     * the slot is not destroyed.
     */
    fun isReady(context: Context): Boolean {
        if (shouldShowAd(context)) {
            if ((bannerSlot.pendingView != null) || (bannerSlot.shownView != null)) {
                if (!bannerSlot.destroyed) {
                    return true
                }
            }
        }
        return false
    }

    open fun show(activity: Activity, adLayout: ViewGroup) {
        if (!shouldShowAd(activity)) {
            return
        }
        activityRef = WeakReference(activity)
        adContainer = adLayout
        // The ready path calls loadAd before showAd. The other path only loads, and its log entry
        // records whether a load was already running.
        if (!bannerSlot.destroyed && isReady(activity)) {
            logClick()
            bannerSlot.container = adLayout
            bannerSlot.loadAd(activity)
            bannerSlot.showAd(activity)
        } else {
            if (bannerSlot.loading) {
                logFailure()
            } else {
                logReady()
            }
            bannerSlot.container = adLayout
            bannerSlot.loadAd(activity)
        }
    }

    /**
     * Pauses both the pending and the shown primary ad and marks the slot as not resumed. resume
     * does the reverse.
     */
    override fun pause() {
        val pending = bannerSlot.pendingBanner
        pending?.primaryAd?.pause()
        bannerSlot.shownBanner?.primaryAd?.pause()
        bannerSlot.resumed = false
    }

    override fun resume() {
        val pending = bannerSlot.pendingBanner
        pending?.primaryAd?.resume()
        bannerSlot.shownBanner?.primaryAd?.resume()
        bannerSlot.resumed = true
    }

    abstract val name: String

    abstract fun getAdItems(activity: Activity): ArrayList<AdSource>

    /**
     * Lets the base class see the same sources the slot loads from.
     */
    override fun getAdUnits(activity: Activity): ArrayList<*> = getAdItems(activity)

    open fun onAdLayoutReady(container: ViewGroup) {}

    /**
     * Unlike show, this never touches the container and never shows anything. It loads only when
     * no ad is ready and no load is running.
     */
    fun loadOrShow(activity: Activity) {
        if (isReady(activity)) {
            logClick()
        } else if (bannerSlot.loading) {
            logFailure()
        } else {
            logReady()
            bannerSlot.loadAd(activity)
        }
    }
}
