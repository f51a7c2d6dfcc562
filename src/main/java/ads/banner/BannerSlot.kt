/*
 * Loads, keeps and shows a banner ad in container, and holds two ads: a pending one from the
 * newest load and a shown one already on screen. loadAd builds a BannerAdHolder over the slot's ad
 * sources, with a NativeAdRenderer whose callbacks update the slot. renderAd stores the new view
 * as pending and calls showAd, which attaches it and frees the older ad. The loading flag keeps
 * one request in flight.
 */
package ads.banner

import ads.callback.NativeAdRenderer
import ads.error.AdError
import ads.holder.BannerAdHolder
import ads.model.AdInfo
import ads.request.AdRequestList
import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.core2.AppHelper
import app.errors.AppHelper as AdEventTracker
import app.filedata.AppConfig
import metrics.getAdNumericId
import app.lifecycle.ActivityTracker
import app.menu.TextSpan
import app.util.Logger2
import app.util.MemoryChecker
import java.lang.ref.WeakReference
import tasks.GuideCountdownTimer

abstract class BannerSlot : AdSlotBase() {
    var adUnitId: String? = null

    var container: ViewGroup? = null

    var pendingAdInfo: AdInfo? = null

    var pendingBanner: BannerAdHolder? = null

    var shownBanner: BannerAdHolder? = null

    var shownView: View? = null

    var pendingView: View? = null

    var destroyed: Boolean = false

    var canRefresh: Boolean = false

    /**
     * Cleared when a load starts and set once showAd attaches a view.
     */
    var hasPendingLoad: Boolean = false

    /**
     * Set when a requested ad arrives while the activity is in portrait. The next loadAd then
     * drops the shown ad, and a render clears the flag.
     */
    var orientationChanged: Boolean = false

    var refreshTimer: GuideCountdownTimer? = null

    /** A banner placement (not a native card). */
    var isBanner: Boolean = false

    /** The screen that holds the banner is resumed (its ads are not paused). */
    var resumed: Boolean = true

    abstract fun getAdType(): String

    /**
     * Frees the newest ad. It detaches the view, releases the ad sources, and clears the holder's
     * renderer and activity. It also clears loading so that a new load may start.
     */
    fun releasePendingAd(activity: Activity) {
        this.loading = false
        if (pendingView != null) {
            val vp = pendingView!!.parent
            if (vp is ViewGroup) {
                vp.removeView(pendingView)
            }
        }
        if (pendingBanner != null) {
            val p = pendingBanner!!.primaryAd
            if (p != null) {
                p.release(activity)
            }
            val s = pendingBanner!!.secondaryAd
            // The secondary ad is released only if it is a different object from the primary, so
            // nothing is released twice.
            if (s != null && pendingBanner!!.primaryAd !== s) {
                s.release(activity)
            }
            pendingBanner!!.renderer = null
            pendingBanner!!.activity = null
        }
        pendingBanner = null
        pendingView = null
    }

    /**
     * Same cleanup for the on-screen ad, but leaves loading unchanged.
     */
    fun releaseShownAd(activity: Activity) {
        if (shownView != null) {
            val vp = shownView!!.parent
            if (vp is ViewGroup) {
                vp.removeView(shownView)
            }
        }
        if (shownBanner != null) {
            val p = shownBanner!!.primaryAd
            if (p != null) {
                p.release(activity)
            }
            val s = shownBanner!!.secondaryAd
            if (s != null && shownBanner!!.primaryAd !== s) {
                s.release(activity)
            }
            shownBanner!!.renderer = null
            shownBanner!!.activity = null
        }
        shownBanner = null
        shownView = null
    }

    fun loadAd(activity: Activity) {
        // The refresh timer is created and started once per slot; renderAd restarts it.
        if (refreshTimer == null) {
            refreshTimer = GuideCountdownTimer(this)
            refreshTimer!!.start()
        }
        activityRef2 = WeakReference(activity)
        // lastFullscreenTime is stamped when a load starts. A request still loading after 10
        // minutes is dropped together with both ads, and the cleared loading flag lets a fresh
        // load run below.
        if (loading && isBackgroundExpired(activity)) {
            Logger2.log(AppHelper.decodeString("", "") + getPlacementName() + AppHelper.decodeString("", ""))
            releaseShownAd(activity)
            releasePendingAd(activity)
        }
        if (orientationChanged) {
            releaseShownAd(activity)
        } else {
            // Promotes the rendered pending ad to shown only for the two matching unit ids, when
            // refresh is allowed and more than 30000 ms have passed since the last render.
            if (canRefresh && (adUnitId == AppHelper.decodeString("", "") || adUnitId == AppHelper.decodeString("", "")) && isRefreshExpired(activity)) {
                if (pendingBanner != null && pendingView != null) {
                    shownBanner = pendingBanner
                    shownView = pendingView
                    pendingBanner = null
                    pendingView = null
                    Logger2.log(AppHelper.decodeString("", "") + getPlacementName() + AppHelper.decodeString("", ""))
                }
            }
            // A rendered ad that has not yet been promoted is reused instead of loading another.
            if (pendingBanner != null && pendingView != null) {
                return
            }
        }

        if (loading) return
        lastFullscreenTime = Logger2.lastTimestamp
        
        val requestList = AdRequestList(object : NativeAdRenderer {
            override fun onAdRequested(info: AdInfo?) {
                AppHelper.decodeString("", "")
                notifyAdLoaded()
                if (activityRef2 != null) {
                    val ctx = activityRef2!!.get()
                    if (ctx != null) {
                        // 1 is Configuration.ORIENTATION_PORTRAIT.
                        if (ctx.resources.configuration.orientation == 1) {
                            orientationChanged = true
                        }
                    }
                }
                val adType = getAdType()
                val adId = info!!.id
                val code = info.getAdNumericId()
                val top = ActivityTracker.getTopActivity()
                val topName = if (top != null) top.javaClass.getSimpleName() else ""
                val event = TextSpan(code, adType, adId, topName)
                AdEventTracker.trackAdClickChurn(event)
                AppConfig.pendingCallback = event
                if (info.id == AppHelper.decodeString("", "")) {
                    AdState.instance?.suppressNextAd = true
                }
            }

            override fun onAdError(error: AdError?) {
                loading = false
                // Drops the holder only if nothing has rendered yet. hasView tells listeners
                // whether an ad is still on screen.
                if (pendingView == null) {
                    pendingBanner = null
                }
                notifyAdFailed(error.toString(), shownView != null)
            }

            override fun renderAd(context: Context?, contentView: View?, info: AdInfo?) {
                AppHelper.decodeString("", "")
                if (orientationChanged) {
                    orientationChanged = false
                }
                loading = false
                // Both stamps restart here, so the half-hour check in showAd below sees a stamp
                // just taken.
                lastRefreshTime = Logger2.lastTimestamp
                lastResumeTime = Logger2.lastTimestamp
                if (contentView is ViewGroup) {
                    contentView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                }
                pendingView = contentView
                adUnitId = info!!.unitId
                pendingAdInfo = info
                // Prefers the activity passed to loadAd and falls back to the callback's context
                // if it is an Activity. On null, showAd skips its expiry check.
                var resolvedActivity: Activity? = null
                if (activityRef2 != null) {
                    val ctx = activityRef2!!.get()
                    if (ctx != null) {
                        resolvedActivity = ctx
                    }
                }
                if (resolvedActivity == null && context is Activity) {
                    resolvedActivity = context as Activity?
                }
                // Reaches listeners as onAdReady.
                notifyAdImpression()
                showAd(resolvedActivity)
                if (refreshTimer != null) {
                    refreshTimer!!.cancel()
                    refreshTimer!!.start()
                }
            }

            override fun destroy() {
                // Every listener gets onAdImpression when the request list calls destroy.
                for (listener in listeners) {
                    listener.onAdImpression()
                }
            }
        })
        requestList.addAll(this.getAdSources(activity))
        for (listener in listeners) {
            // Tells each listener whether an ad view is already shown.
            listener.onWindowFocusChanged(shownView != null)
        }
        loading = true
        hasPendingLoad = false
        val holder = BannerAdHolder()
        holder.viewBinder = BannerAdHolder.ViewBinder(holder)
        holder.activity = activity
        val appCtx = activity.getApplicationContext()
        val listener = requestList.adListener
        // The request list must expose its listener as a NativeAdRenderer, or loadAd throws
        // IllegalArgumentException.
        if (listener == null) {
            throw IllegalArgumentException("BannerAD:requestList.getADListener() == null, please check.")
        }
        if (listener !is NativeAdRenderer) {
            throw IllegalArgumentException("BannerAD:requestList.getADListener() type error, please check.")
        }
        holder.requestIndex = 0
        holder.renderer = listener
        holder.requestList = requestList
        // Under low memory, the holder fails at once with code 4 instead of requesting the first
        // source.
        if (MemoryChecker.getInstance().isLowMemory(appCtx)) {
            holder.fail(AdError("Free RAM Low, can't load ads.", 4))
        } else {
            val first = holder.nextRequest()
            holder.load(first)
        }
        // The holder becomes pending whether it loaded or failed.
        pendingBanner = holder
    }

    /**
     * Attaches the pending view, or else the shown one, to container. If the view is already
     * attached, it only makes container visible and calls onAdClicked on each listener.
     */
    fun showAd(activity: Activity?) {
        // After more than 1800000 ms since the last render, both ads are dropped and loadAd starts
        // over.
        if (activity != null && isHalfHourExpired(activity)) {
            Logger2.log(AppHelper.decodeString("", "") + getPlacementName() + AppHelper.decodeString("", ""))
            releasePendingAd(activity)
            releaseShownAd(activity)
            loadAd(activity)
            return
        }
        val view = if (pendingView != null) pendingView else shownView
        if (view == null) return
        val parent = container
        if (parent == null) return
        if (parent == view.parent) {
            parent.setVisibility(View.VISIBLE)
            for (listener in listeners) {
                listener.onAdClicked()
            }
            return
        }
        // A View can have only one parent, so the view is taken from its old parent, which is then
        // hidden.
        if (view.parent is ViewGroup) {
            val oldParent = view.parent as ViewGroup
            oldParent.removeView(view)
            oldParent.setVisibility(View.GONE)
        }
        parent.removeAllViews()
        parent.addView(view)
        parent.setVisibility(View.VISIBLE)
        notifyAdVisibility(true)
        // Once the pending view is on screen, the previous shown ad is freed, and the view stays
        // held as pending.
        hasPendingLoad = true
        if (pendingView != null && activity != null) {
            releaseShownAd(activity)
        }
    }
}
