/*
 * Holds shared ad flags and three listeners that link the bottom banner and the file-list banner
 * to event logging and to a fallback flag, plus helpers that decide which banner goes into which
 * container. registerListeners attaches bannerListener to the bottom banner and nativeListener and
 * sourceLogger to the file-list banner, so those listeners only react after it has run.
 * nativeListener writes showNativeFallback, and tryNativeBanner reads it to choose between showing
 * the bottom banner directly and calling showBanner. This object never writes adLoaded,
 * preferNative, skipOnOldSdk or adSource, and nothing here synchronizes them.
 */
package all.documentreader.filereader.office.viewer.ad

import all.documentreader.filereader.office.viewer.MainActivity
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import app.ads.AdListenerAdapter

object AdDisplayManager {

    // ==================== AD FLAGS ====================

    var showNativeFallback: Boolean = false
    /**
     * Read only by sourceLogger, which uses a separate label when this is true and adSource is
     * DEFAULT.
     */
    var preferNative: Boolean = false
    /**
     * When true, sourceLogger logs nothing on devices below API level R.
     */
    var skipOnOldSdk: Boolean = false
    /**
     * The when on this field has no else branch, so it must list every constant.
     */
    var adSource: MainActivity.AdSource = MainActivity.AdSource.DEFAULT
    /**
     * Gate for nativeListener: while it is false, visibility changes and clicks leave
     * showNativeFallback untouched.
     */
    var adLoaded: Boolean = false

    // ==================== LISTENERS ====================

    /**
     * Logs banner visibility events.
     */
    val bannerListener = object : AdListenerAdapter() {
        override fun onAdVisibilityChanged(visible: Boolean) {
            app.core2.AppHelper.decodeString("", "")
            // Logs under "adapter_banner" on every visibility change, whether the banner was shown
            // or hidden.
            app.util4.CommonUtils.logEvent("adapter_banner", app.core2.AppHelper.decodeString("", ""))
        }

        override fun onAdFailed() {
            app.core2.AppHelper.decodeString("", "")
        }
    }

    /**
     * Keeps [showNativeFallback] in step with the native ad's state.
     */
    val nativeListener = object : AdListenerAdapter() {
        override fun onAdVisibilityChanged(visible: Boolean) {
            // The fallback flag is cleared only when the ad is visible and adLoaded is true.
            // Hiding the ad does not set the flag again; only onAdFailed does that.
            if (visible && adLoaded) {
                showNativeFallback = false
                app.core2.AppHelper.decodeString("", "")
            } else {
                app.core2.AppHelper.decodeString("", "")
            }
        }

        override fun onAdClicked() {
            if (adLoaded) {
                showNativeFallback = false
            }
        }

        // Example: after a failure, once the file-list ad is ready and not loading,
        // tryNativeBanner takes the showBanner path instead of placing the bottom banner directly.
        override fun onAdFailed() {
            showNativeFallback = true
            app.core2.AppHelper.decodeString("", "")
        }
    }

    /**
     * Logs the selected ad source as scan page events.
     */
    val sourceLogger = object : AdListenerAdapter() {
        override fun onAdVisibilityChanged(visible: Boolean) {
            // Both conditions must hold to skip logging: on API 29 with skipOnOldSdk false, the
            // event is still logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && skipOnOldSdk) return
            // preferNative changes the label only when the source is DEFAULT; with preferNative
            // true and ADMOB, the ADMOB branch is used.
            val source = if (preferNative && adSource == MainActivity.AdSource.DEFAULT) {
                app.core2.AppHelper.decodeString("", "")
            } else when (adSource) {
                MainActivity.AdSource.ADMOB -> app.core2.AppHelper.decodeString("", "")
                MainActivity.AdSource.FACEBOOK -> app.core2.AppHelper.decodeString("", "")
                MainActivity.AdSource.DEFAULT -> app.core2.AppHelper.decodeString("", "")
                MainActivity.AdSource.LOADING -> app.core2.AppHelper.decodeString("", "")
            }
            // The event name is a decoded prefix joined with the chosen label.
            app.util4.CommonUtils.logScanPage(app.core2.AppHelper.decodeString("", "") + source)
        }

        override fun onAdClicked() {
            // Clicks go through the same gate and label choice as visibility changes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && skipOnOldSdk) return
            val source = if (preferNative && adSource == MainActivity.AdSource.DEFAULT) {
                app.core2.AppHelper.decodeString("", "")
            } else when (adSource) {
                MainActivity.AdSource.ADMOB -> app.core2.AppHelper.decodeString("", "")
                MainActivity.AdSource.FACEBOOK -> app.core2.AppHelper.decodeString("", "")
                MainActivity.AdSource.DEFAULT -> app.core2.AppHelper.decodeString("", "")
                MainActivity.AdSource.LOADING -> app.core2.AppHelper.decodeString("", "")
            }
            app.util4.CommonUtils.logScanPage(app.core2.AppHelper.decodeString("", "") + source)
        }
    }

    // ==================== REGISTER LISTENERS ====================

    fun registerListeners(context: Context) {
        // getInstance creates each singleton on first use, so listeners can be registered before
        // any ad is shown.
        BottomBannerAd.factory.getInstance(context).addListener(bannerListener)
        FileListBannerAd.factory.getInstance(context).apply {
            addListener(nativeListener)
            addListener(sourceLogger)
        }
    }

    // ==================== DISPLAY HELPERS ====================

    /**
     * Shows the bottom banner when [app.ads.guide.ActivityAdCheck.useBannerLayout] is true,
     * otherwise the file-list banner.
     */
    fun showBanner(activity: Activity, bannerParent: ViewGroup, containerParent: ViewGroup) {
        // Exactly one parent is hidden. bannerParent receives the file-list banner, and
        // containerParent receives the bottom banner.
        if (app.ads.guide.ActivityAdCheck.useBannerLayout(activity)) {
            bannerParent.visibility = View.GONE
            BottomBannerAd.factory.getInstance(activity).show(activity, containerParent)
        } else {
            containerParent.visibility = View.GONE
            FileListBannerAd.factory.getInstance(activity).show(activity, bannerParent)
        }
    }

    /**
     * Shows the bottom banner in [listLayout] when the file-list native ad is neither
     * loading nor ready to be shown; otherwise falls back to [showBanner].
     *
     * @return true if the bottom banner was shown in [listLayout] directly.
     */
    fun tryNativeBanner(
        activity: Activity,
        nativeLayout: ViewGroup,
        listLayout: ViewGroup,
        triggerLoad: Boolean,
    ): Boolean {
        // With triggerLoad false, no ad state is checked: the result is always showBanner followed
        // by false.
        if (!triggerLoad) {
            showBanner(activity, nativeLayout, listLayout)
            return false
        }
        val fileListAd = FileListBannerAd.factory.getInstance(activity)
        StringBuilder().append(app.core2.AppHelper.decodeString("", "")).append(
            showNativeFallback
        )
        // Traces: loading → showBanner. Not loading, fallback false → direct path whatever the
        // readiness. Not loading, ready, fallback true → showBanner.
        if (!fileListAd.bannerSlot.loading && !(fileListAd.isReady(activity) && showNativeFallback)) {
            nativeLayout.visibility = View.GONE
            BottomBannerAd.factory.getInstance(activity).show(activity, listLayout)
            return true
        } else {
            showBanner(activity, nativeLayout, listLayout)
            return false
        }
    }
}
