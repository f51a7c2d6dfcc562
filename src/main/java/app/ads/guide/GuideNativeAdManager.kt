/*
 * Loads and shows the guide screen's native ad through one shared manager. loadAd returns early,
 * with a log, if ads are not allowed, a load is already under way, the GuideBannerAd panel is
 * busy, or the network is down. On one referrer path it hands off to GuideBannerAd.show. Otherwise
 * it puts a loading view in the container and starts a NativeAdLoader request, whose listener is
 * an AdLoadCallback built on this manager. inflateAd asks the loader's factory for a banner or
 * card view and places it in the container. The flags loading, rendering and filled, together with
 * adLoader, loadingView and activityRef, are the state these methods share with DismissCallback
 * and ReloadCallback.
 */
package app.ads.guide

import adconfig.AdConfig2
import adinfo.AdInfo
import adparams.AdError
import adparams.BannerSettings
import adrequest.AdRequestList
import ads.sources.AdSourceFactory
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdLoadCallback
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.GuideNativeBannerAdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.GuideNativeCardAdLoadingView
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AdListener
import app.billing.FeatureGate
import app.core2.AppHelper
import app.ref.BoolRef
import app.ref.LongRef
import app.ref.FloatValue
import app.ref.MapRef
import app.util3.DeviceUtils
import app.util3.Logger2
import app.util3.SharedText
import app.errors.AppHelper as CrashLogger
import kotlin.math.min
import loader.AdLoader as NativeAdLoader
import app.referrer.ReferrerManager
import app.settings.RemoteConfig
import java.lang.ref.WeakReference
import strings.StringCodec

class GuideNativeAdManager {

    /**
     * Set when loadAd starts a request. isReady needs it non-null, and inflateAd takes its factory
     * to build the ad view, so once destroy nulls it no view can be inflated.
     */
    var adLoader: NativeAdLoader? = null

    /**
     * Raised just before the loader starts; any later loadAd call returns early while it stays
     * true.
     */
    var loading = false

    /**
     * Read only by isReady, which also needs adLoader to be non-null.
     */
    var loaded = false

    /**
     * True only when ads may be shown and a loader exists that is marked loaded. An ineligible
     * context logs and returns false even if an ad is waiting.
     */
    fun isReady(context: Context): Boolean {
        if (!canShowAd(context)) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return false
        }

        return adLoader != null && loaded
    }

    /**
     * addListener keeps one entry per listener here and also registers it on the GuideBannerAd
     * panel; destroy empties only this list.
     */
    val listeners = ArrayList<AdListener>()

    /**
     * One instance is reused, so repeated loadAd calls add it to listeners only once.
     */
    val dismissListener = DismissCallback(this)

    companion object {

        // Chooses the banner-style loading view and layouts over the card ones; the answer is
        // AdSourceFactory.isConfigChanged(), logged as it is read.
        fun useBannerLayout(activity: Activity): Boolean {
            logging.Logger2.log(AppHelper.decodeString("", "") + AdSourceFactory.isConfigChanged())
            return AdSourceFactory.isConfigChanged()
        }

        val logTag: String = StringCodec.decode("", "")

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: GuideNativeAdManager? = null

        // Same double-checked creation as GuideBannerAd.getInstance. After destroy sets instance
        // to null, the next call builds a new manager with every flag false.
        fun getInstance(): GuideNativeAdManager {
            return instance ?: synchronized(this) {
                instance ?: GuideNativeAdManager().also { instance = it }
            }
        }

        // Ads may show only when AdConfig2 reports them enabled for this context, the user is not
        // premium, AdConfig2 allows them and the helpers.AppHelper time check has not expired; if
        // any one of these fails, the result is false.
        fun canShowAd(context: Context): Boolean {
            if (!AdConfig2.getInstance().isEnabled(context)) {
                return false
            }
            AdConfig2.getInstance()
            return !(AdConfig2.isPremium(context) ||
                    !AdConfig2.getInstance().isAllowed()
                    || helpers.AppHelper.isTimeExpired(context))
        }
    }


    /**
     * Registers the listener both here and on GuideBannerAd, whose getInstance may build the panel
     * at this point.
     */
    fun addListener(activity: Activity, listener: AdListener) {

        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        GuideBannerAd.getInstance(activity).addListener(listener)

    }

    // ======================
    // Show + Load
    // ======================
    var adContainer: ViewGroup? = null
    /**
     * isConfigChanged is passed to the loading view, to the GuideBannerAd panel as compact, and to
     * inflateAd, where true picks the _dark layouts.
     */
    fun loadAd(activity: Activity, adLayout: ViewGroup, isConfigChanged: Boolean) {

        val context = activity.applicationContext

        if (!canShowAd(context)) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }

        // filled stays true after a successful inflate, so this manager never loads again. destroy
        // drops it, so getInstance makes a fresh one.
        if (loading || rendering || filled) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }

        val adInstance = GuideBannerAd.getInstance(context)

        // Skips the load while the shared GuideBannerAd panel's own slot is loading, so the two ad
        // paths do not load at the same time.
        if (adInstance.bannerSlot.loading) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }


        if (!DeviceUtils.isNetworkAvailable(context)) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }
        // Stored before the branches below so that inflateAd and ReloadCallback can reach the
        // container later.
        this.adContainer = adLayout
        DebugSettings.getInstance(context)
        val debuggingData = SharedText.text
        DebugSettings.getInstance(context)


        // When resolveSource() is not 2 and SharedText.text differs from the StringCodec value,
        // the native path is skipped. With a referrer source and FeatureGate off, the
        // GuideBannerAd panel is shown instead, with compact set first because its loading view
        // reads it. Otherwise nothing loads.
        if (ReferrerManager.resolveSource() != 2 && debuggingData != StringCodec.decode("", "")) {
            DebugSettings.getInstance(context)
            if (ReferrerManager.hasSource()) {
                if (!FeatureGate.isEnabled(context)) {
                    adInstance.compact = isConfigChanged
                    adInstance.show(activity, adLayout)
                }
                return
            }
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }

        // Checked again, this time with the activity itself rather than the application context.
        if (!canShowAd(activity)) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }

        // Held weakly so a finished activity can still be collected; ReloadCallback returns
        // without acting once the activity is gone.
        activityRef = WeakReference(activity)


        val applicationContext = activity.applicationContext
        // A ready ad skips the loader: the loading view is removed and the ad is inflated straight
        // into the container.
        var adLoadedAlready = isReady(applicationContext)

        if (adLoadedAlready) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            removeLoadingView()
            inflateAd(activity, adContainer, isConfigChanged)
            return
        }

        // The shared DismissCallback removes the loading view on a failure or an error.
        addListener(activity, dismissListener)


        val container = adContainer
        if (container != null) {
            try {

                // The loading view is built once and reused across calls until removeLoadingView
                // clears it; useBannerLayout decides between the banner and card styles.
                var view = loadingView
                if (view == null) {
                    val bannerLayout = useBannerLayout(activity)
                    if (bannerLayout) {
                        StringCodec.decode("", "")
                        view = GuideNativeBannerAdLoadingView(isConfigChanged, activity)
                    } else {
                        StringCodec.decode("", "")
                        view = GuideNativeCardAdLoadingView(isConfigChanged, activity)
                    }

                    loadingView = view
                }

                // Detached from any earlier parent first, because Android throws when a view that
                // already has a parent is added to another.
                val parentView = view.parent
                if (parentView is ViewGroup) {
                    parentView.removeView(view)
                }

                container.removeAllViews()
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view spans the full width
                // and takes its own height.
                container.addView(view, ViewGroup.LayoutParams(-1, -2))
                if (container.visibility != View.VISIBLE) {
                    container.visibility = View.VISIBLE
                }
            } catch (t: Throwable) {
                CrashLogger.logException(StringCodec.decode("", ""), t)
            }
        }


        // Hands the failure callback this call's isConfigChanged, so a later inflateAd picks the
        // same layout variants.
        addListener(activity, ReloadCallback(this, isConfigChanged))

        // The busy, eligibility and readiness checks run again just before the request starts; any
        // that now blocks returns with the loading view left in place.
        adLoadedAlready = loading
        if (adLoadedAlready) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }


        adLoadedAlready =
            !canShowAd(activity)
        if (adLoadedAlready) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }
        if (loading) {
            return
        }

        adLoadedAlready = isReady(activity.applicationContext)
        if (adLoadedAlready) {
            return
        }


        Logger2.logError(logTag, StringCodec.decode("", ""))
        // Set before the request is built, so a repeated loadAd returns at the busy check.
        loading = true

        val listener = AdLoadCallback(this)
        val requests = AdRequestList(listener)
        // Ad width is 300dp converted to pixels and rounded, capped at 90% of the screen. At
        // density 2.75 on a 1080px screen, 300*2.75+0.5=825.5 gives 825, which is under 972, so
        // 825 is used. At density 3 on a 720px screen, 900 exceeds 648, so 648 is used.
        val screenWidth = activity.resources.displayMetrics.widthPixels.toFloat()


        val adWidthDp = 300f
        val density = activity.resources.displayMetrics.density
        val maxWidth = screenWidth * 0.9f
        val adWidth = min(maxWidth, (adWidthDp * density + 0.5).toInt().toFloat())

        val default = if (RemoteConfig.instance != null) "" else null

        // Builds banner sources on the card layout with the computed width and adds them to the
        // request list. The new loader becomes adLoader before load starts, so isReady and
        // inflateAd can reach it.
        val list = AdSourceFactory.buildBannerSources(
            activity,
            R.layout.admob_card_ad,
            default,
            AdError("R_N_Guide", 5),
            FloatValue(adWidth),
            MapRef("", 3),
            MapRef("", 3),
            MapRef("", 3),
            LongRef("YOUR_NATIVE_AD_UNIT_ID", 3),
            BannerSettings("", 3),
            AdError("", 0),
            BoolRef("", 3)
        )
        StringCodec.decode("", "")
        requests.addAll(list)
        val loader = NativeAdLoader()
        adLoader = loader
        loader.load(activity, requests)
        Logger2.logError(logTag, StringCodec.decode("", "") + requests)
    }



    var activityRef: WeakReference<Activity>? = null
    /**
     * Set on entry to inflateAd. It is cleared on inflateAd's early returns, after the view is
     * placed, and in its exception handler; while set, both loadAd and inflateAd return at once.
     */
    var rendering = false
    /**
     * Holds whether the last inflateAd produced a view; while true, both loadAd and inflateAd
     * return early.
     */
    var filled = false
    /**
     * Built in loadAd, reused while non-null, and set to null by removeLoadingView.
     */
    var loadingView: AdLoadingView? = null
    /**
     * Its id, compared with an AppHelper.decodeString value, selects the adaptive layouts and the
     * media-container adjustments in inflateAd.
     */
    var adConfig: AdInfo? = null
    // ======================
    // Inflate + UI
    // ======================
    fun inflateAd(activity: Activity, adLayout: ViewGroup?, isConfigChanged: Boolean) {

        // Reached from loadAd when an ad is ready, and from ReloadCallback; the rendering flag
        // makes a second call return while one is in progress.
        if (rendering) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            return
        }
        rendering = true
        if (filled) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            rendering = false
            return
        }

        // An expired time check, or lost eligibility, aborts with rendering reset, leaving filled
        // false and the container untouched.
        val adExpired = helpers.AppHelper.isTimeExpired(activity)

        if (adExpired) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            rendering = false

            return
        }


        if (!canShowAd(activity)) {
            Logger2.logError(logTag, StringCodec.decode("", ""))
            rendering = false
            return
        }
        try {

            Logger2.logError(logTag, StringCodec.decode("", ""))
            adLayout?.removeAllViews()
            val bannerLayout = useBannerLayout(activity)

            if (bannerLayout && adLayout != null) {
                adLayout.setPadding(0, 0, 0, 0)
            }

            adLayout?.let { layout ->
                var flag = false
                if (bannerLayout) {
                    flag = true
                }

                // Banner style takes the adaptive layout when adConfig's id matches, and the plain
                // banner layout otherwise; card style takes the card layout. isConfigChanged true
                // picks the _dark variant of each, so banner style, not adaptive, with
                // isConfigChanged true gives admob_banner_ad_dark.
                val layoutId = if (bannerLayout) {
                    val isAdaptive = flag && adConfig?.id == AppHelper.decodeString("", "")
                    if (isAdaptive) {
                        if (isConfigChanged) {
                            R.layout.admob_adaptive_ad_dark
                        } else {
                            R.layout.admob_adaptive_ad
                        }
                    } else {
                        if (isConfigChanged) {
                            R.layout.admob_banner_ad_dark
                        } else {
                            R.layout.admob_banner_ad
                        }
                    }
                } else {
                    if (isConfigChanged) {
                        R.layout.admob_card_ad_dark
                    } else {
                        R.layout.admob_card_ad
                    }


                }

                // Banner style takes its height from a fixed dimension resource; card style asks
                // for MATCH_PARENT.
                val heightBanner = when {
                    bannerLayout -> activity.resources.getDimensionPixelSize(2131100372)
                    else -> ViewGroup.LayoutParams.MATCH_PARENT
                }


                val loader = adLoader
                val inflatedView = if (loader != null) {
                    // Without a loader no view is built, and filled is set to false below.
                    loader.factory.create(activity, layoutId, heightBanner)
                } else null
                val adLoadedSuccessfuly = inflatedView != null

                if (adLoadedSuccessfuly) {

                    (inflatedView?.parent as ViewGroup?)?.removeAllViews()

                    layout.removeAllViews()
                    layout.addView(inflatedView)




                    (layout.getChildAt(0) as? ViewGroup)?.let { adViewParent ->
                        adViewParent.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }


                    Logger2.logError(logTag, StringCodec.decode("", ""))
                    // The icon in adCloseButton follows GuideAdTheme.useRedIcon; a layout without
                    // that id is left alone.
                    val adCloseButton = layout.findViewById<AppCompatImageView>(R.id.adCloseButton)

                    val redIcon = GuideAdTheme.useRedIcon(activity)

                    if (adCloseButton != null) {
                        val iconRes = if (redIcon) {
                            R.drawable.icon_ad_red
                        } else {
                            R.drawable.icon_ad
                        }
                        adCloseButton.setImageResource(iconRes)
                    }
                }
                // filled records whether a view was placed, and rendering is cleared, before the
                // container changes below, so an exception in them is logged without undoing the
                // fill.
                this.filled = adLoadedSuccessfuly
                this.rendering = false
                val bannerLayout1 = bannerLayout

                // Only the adaptive config adjusts the media container. Banner style sets its
                // height from dimen_guide_ad_banner_height; card style sets its top margin when
                // its params carry margins.
                val isAdaptive = adConfig?.id == AppHelper.decodeString("", "")

                if (isAdaptive) {
                    if (bannerLayout1) {
                        val containerId = R.id.ad_media_container
                        val container = layout.findViewById<View?>(containerId)

                        if (container != null) {
                            val layoutParams = container.layoutParams
                                ?: throw NullPointerException(StringCodec.decode("", ""))
                            layoutParams.height =
                                container.resources.getDimensionPixelSize(R.dimen.dimen_guide_ad_banner_height)
                            container.layoutParams = layoutParams

                        }

                    } else {
                        val containerId = R.id.ad_media_container
                        val container = layout.findViewById<View?>(containerId)
                        if (container != null) {
                            val layoutParams = container.layoutParams
                            if (layoutParams is ViewGroup.MarginLayoutParams) {
                                layoutParams.topMargin =
                                    container.resources.getDimensionPixelSize(R.dimen.dimen_guide_ad_natif_top_margin)
                                container.layoutParams = layoutParams
                            }

                        }

                    }
                }


            }




        } catch (t: Throwable) {
            CrashLogger.logException(StringCodec.decode("", ""), t)
            this.rendering = false
        }
    }



    /** The guide screen is gone: its ad, loading view and listeners go with it; the next guide screen loads afresh. */
    fun destroy(activity: Activity) {
        // The loading, rendering and filled flags are left as they are; clearing instance is what
        // lets the next getInstance start free of them.
        removeLoadingView()
        adContainer?.removeAllViews()
        adLoader = null
        listeners.clear()
        instance = null
    }

    /** A native ad has no refresh of its own to hold while the guide screen is paused. */
    fun pause() {}

    fun resume() {}

    /**
     * Stops the animation, detaches the view from its parent and drops the reference, so loadAd
     * builds a new one next time. With no loading view it only sets the field to null again;
     * failures are logged, not thrown.
     */
    fun removeLoadingView() {
        try {

            val v = loadingView
            v?.stopAnimation()
            val p = v?.parent as? ViewGroup
            if (p != null && v != null) {
                p.removeView(v)
            }

            loadingView = null
        } catch (t: Throwable) {
            CrashLogger.logException(StringCodec.decode("", ""), t)
        }
    }


}
