/*
 * Coordinates the app's eight fullscreen ad classes, each reached through its own singleton, as
 * one group. The readiness check and the show call go through them in the same fixed order, so the
 * ad that the check finds is the one that gets shown. Listener calls reach only classes whose
 * singleton already exists; the readiness and show paths go through factory.getInstance(activity)
 * instead. checkAdBlockReason lets one ad defer to any other ad in the group that is ready or
 * still loading.
 */
package all.documentreader.filereader.office.viewer.ad

import ads.BaseFullscreenAd
import app.ads.AdListener
import android.app.Activity

object AdHelper {
    /**
     * Short-circuits on the first ready ad in the same order showFirstAvailableAd uses, so a true
     * result means that method will show something for the same activity.
     */
    fun hasShowableAd(activity: Activity): Boolean = FileListAdLoader.factory.getInstance(activity).isReady(activity)
            || MainAdLoader.factory.getInstance(activity).isReady(activity)
            || ThirdPartyPreviewAdManager.factory.getInstance(activity).isReady(activity)
            || ToolAdManager.factory.getInstance(activity).isReady(activity)
            || SplashAdManager.factory.getInstance(activity).isReady(activity)
            || AdManager2.factory.getInstance(activity).isReady(activity)
            || InterstitialAdHolder.factory.getInstance(activity).isReady(activity)
            || RewardedAdHolder.factory.getInstance(activity).isReady(activity)

    /**
     * Uses the nullable instance field, not the factory, so a class whose singleton is still null
     * is skipped and never receives this listener from this call.
     */
    fun addListener(listener: AdListener) {
        FileListAdLoader.instance?.addListener(listener)
        MainAdLoader.instance?.addListener(listener)
        ThirdPartyPreviewAdManager.instance?.addListener(listener)
        ToolAdManager.instance?.addListener(listener)
        SplashAdManager.instance?.addListener(listener)
        AdManager2.instance?.addListener(listener)
        InterstitialAdHolder.instance?.addListener(listener)
        RewardedAdHolder.instance?.addListener(listener)
    }

    /**
     * Mirrors addListener over the same eight classes; classes with no instance yet are skipped.
     */
    fun removeListener(listener: AdListener) {
        FileListAdLoader.instance?.removeListener(listener)
        MainAdLoader.instance?.removeListener(listener)
        ThirdPartyPreviewAdManager.instance?.removeListener(listener)
        ToolAdManager.instance?.removeListener(listener)
        SplashAdManager.instance?.removeListener(listener)
        AdManager2.instance?.removeListener(listener)
        InterstitialAdHolder.instance?.removeListener(listener)
        RewardedAdHolder.instance?.removeListener(listener)
    }

    /**
     * Shows at most one ad, the first ready one in priority order; if none is ready, nothing
     * happens and nothing is reported.
     */
    fun showFirstAvailableAd(activity: Activity) {
        if (FileListAdLoader.factory.getInstance(activity).isReady(activity)) {
            FileListAdLoader.factory.getInstance(activity).show(activity)
        } else if (MainAdLoader.factory.getInstance(activity).isReady(activity)) {
            MainAdLoader.factory.getInstance(activity).show(activity)
        } else if (ThirdPartyPreviewAdManager.factory.getInstance(activity).isReady(activity)) {
            ThirdPartyPreviewAdManager.factory.getInstance(activity).show(activity)
        } else if (ToolAdManager.factory.getInstance(activity).isReady(activity)) {
            ToolAdManager.factory.getInstance(activity).show(activity)
        } else if (SplashAdManager.factory.getInstance(activity).isReady(activity)) {
            SplashAdManager.factory.getInstance(activity).show(activity)
        } else if (AdManager2.factory.getInstance(activity).isReady(activity)) {
            AdManager2.factory.getInstance(activity).show(activity)
        } else if (InterstitialAdHolder.factory.getInstance(activity).isReady(activity)) {
            InterstitialAdHolder.factory.getInstance(activity).show(activity)
        } else if (RewardedAdHolder.factory.getInstance(activity).isReady(activity)) {
            RewardedAdHolder.factory.getInstance(activity).show(activity)
        }
    }

    // 1: this ad cannot be shown; 4: another ad is ready or loading
    fun checkAdBlockReason(ad: BaseFullscreenAd, activity: Activity): Int? = if (!ad.canShow(activity)) {
        1
    } else if (ad !is FileListAdLoader && (FileListAdLoader.factory.getInstance(activity).isReady(activity) || FileListAdLoader.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is MainAdLoader && (MainAdLoader.factory.getInstance(activity).isReady(activity) || MainAdLoader.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is ThirdPartyPreviewAdManager && (ThirdPartyPreviewAdManager.factory.getInstance(activity).isReady(activity) || ThirdPartyPreviewAdManager.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is ToolAdManager && (ToolAdManager.factory.getInstance(activity).isReady(activity) || ToolAdManager.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is SplashAdManager && (SplashAdManager.factory.getInstance(activity).isReady(activity) || SplashAdManager.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is AdManager2 && (AdManager2.factory.getInstance(activity).isReady(activity) || AdManager2.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is InterstitialAdHolder && (InterstitialAdHolder.factory.getInstance(activity).isReady(activity) || InterstitialAdHolder.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else if (ad !is RewardedAdHolder && (RewardedAdHolder.factory.getInstance(activity).isReady(activity) || RewardedAdHolder.factory.getInstance(activity).interstitialSlot.loading)) {
        4
    } else null
}
