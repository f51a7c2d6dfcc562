/*
 * Runs the app-open ad as a process-wide singleton: it reads the ad switch, builds the banner
 * sources, and starts the open-ad activity to show the ad. showLoading puts up a LoadingDialog.
 * Its finish callback, or the listener callback named onAdClicked when a show is pending, calls
 * showAd once the ad is ready. Timing fields are shared across these callbacks and are bucketed
 * into analytics events when the ad becomes visible. Every timestamp here comes from a monotonic
 * counter kept in Logger2.lastTimestamp.
 */
package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import ads.AdPresenter
import adconfig.AdError as RemoteKey
import adconfig.BannerSettings as RemoteSource
import app.ref.BoolRef as BackupSource
import app.ref.LongRef as GamSource
import app.ref.MapRef as NetworkSource
import app.ref.FloatValue as WidthOption
import ads.sources.AdSourceFactory
import analytics.Analytics as EventTracker
import config.AdConfig2 as AppConfig
import app.settings.RemoteConfig as ExtraConfig
import app.ads.AdListener as SimpleAdListener
import app.ads2.LoadingDialog
import logging.Logger2
import screen.ScreenUtils
import kotlin.math.min
import java.lang.ref.WeakReference
import kotlin.math.abs
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import strings.StringCodec

/**
 * Keeps all show state on the one shared instance, so callbacks from different activities read and
 * reset the same fields.
 */
class AdState(context: Context): AdPresenter() {

    init {
        AppConfig.getInstance().apply {
            load(context)
            // Ads stay on when no config JSON is loaded. With JSON present, a missing switch key
            // reads as 0 through optInt, so ads are off: {} gives false, and a switch value of 1
            // gives true.
            this@AdState.adsEnabled = json == null || json!!.optInt(AppConfig.KEY_AD_SWITCH) != 0
        }
        addListener(object : SimpleAdListener {
            // Runs for both outcomes. It closes any loading dialog 500 ms later and adds the
            // dialog's time on screen to loadingDuration, but it logs and resets only when the ad
            // became visible.
            override fun onAdVisibilityChanged(visible: Boolean) {
                Logger2.log(StringCodec.decode("", "") + System.currentTimeMillis())

                var elapsed = 0L
                loadingDialog?.apply {
                    elapsed = System.currentTimeMillis() - shownAt
                    Logger2.log(StringCodec.decode("", "") + elapsed)
                    handler.postDelayed({ dismiss() }, 500L)
                }
                loadingShownAt = 0L
                loadingDuration += elapsed
                Logger2.log(StringCodec.decode("", "") + elapsed + StringCodec.decode("", "") + loadingDuration)
                // Buckets the time since prepareView. For example, markElapsed 7200 falls in
                // 5001..10000, while anything above 60000 goes to the else branch. The event
                // prefix depends only on whether markSource is true.
                if (visible) {
                    EventTracker.logEvent("", StringCodec.decode("", "") + (if (markSource == true) StringCodec.decode("", "") else StringCodec.decode("", "")) + '_' +
                        when {
                            markElapsed == 0L -> StringCodec.decode("", "")
                            markElapsed in 1L..5000L -> StringCodec.decode("", "")
                            markElapsed in 5001L..10000L -> StringCodec.decode("", "")
                            markElapsed in 10001L..15000L -> StringCodec.decode("", "")
                            markElapsed in 15001L..20000L -> StringCodec.decode("", "")
                            markElapsed in 20001L..30000L -> StringCodec.decode("", "")
                            markElapsed in 30001L..60000L -> StringCodec.decode("", "")
                            else -> StringCodec.decode("", "")
                        }
                    )
                }
                // Buckets the total loading time the same way. It then resets loadingDuration, so
                // a failed attempt keeps adding to the next one's total.
                if (visible) {
                    EventTracker.logEvent("", StringCodec.decode("", "") + (if (markSource == true) StringCodec.decode("", "") else StringCodec.decode("", "")) + '_' +
                        when {
                            loadingDuration == 0L -> StringCodec.decode("", "")
                            loadingDuration in 1L..5000L -> StringCodec.decode("", "")
                            loadingDuration in 5001L..10000L -> StringCodec.decode("", "")
                            loadingDuration in 10001L..15000L -> StringCodec.decode("", "")
                            loadingDuration in 15001L..20000L -> StringCodec.decode("", "")
                            loadingDuration in 20001L..30000L -> StringCodec.decode("", "")
                            loadingDuration in 30001L..60000L -> StringCodec.decode("", "")
                            else -> StringCodec.decode("", "")
                        }
                    )
                    loadingDuration = 0L
                }
            }

            // Finishes the timing that prepareView started, then completes a pending show: it
            // reports not-shown if the ad is not ready, and otherwise shows it.
            override fun onAdClicked() {
                if (markStartTime > 0L) {
                    // Monotonic clock: if the system time is not past Logger2.lastTimestamp, the
                    // counter is bumped instead. With last = 1000 and the clock at 1000, now is
                    // 1001. The same pattern recurs below.
                    val now = System.currentTimeMillis().let {
                        if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} else ++Logger2.lastTimestamp}
                    val dur = now - markStartTime
                    // A zero or negative span is clamped to 0, which lands in the first event
                    // bucket.
                    markElapsed = if (dur <= 0L) 0L else dur
                    Logger2.log(StringCodec.decode("", "") + now + StringCodec.decode("", "") + markElapsed)
                }
                // Clearing the start time keeps a second callback from measuring from the same
                // start.
                markStartTime = 0L

                if (pendingShow) {
                    activityRef?.get()?.apply {
                        if (!isAdReady(this)) {
                            setDisplayed(false)
                        } else {
                            if (AppConfig.getInstance().isDirectShow()) {
                                showAd(this)
                                lastShowTime = System.currentTimeMillis().let {
                                    if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} else ++Logger2.lastTimestamp}
                            } else {
                                // Without direct show, the ad appears only while the loading
                                // dialog is still up; a dialog that is already closed means the ad
                                // is skipped.
                                if (loadingDialog?.isShowing() == true) {
                                    showAd(this)
                                    lastShowTime = System.currentTimeMillis().let {
                                        if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} else ++Logger2.lastTimestamp}
                                }
                            }
                        }
                    }
                }
            }

            // Drops all timing state so the next attempt is measured from scratch. A dialog still
            // on screen is held for its minimum display rather than closed.
            override fun onAdError(err: String?) {
                StringCodec.decode("", "")
                markStartTime = 0L
                markElapsed = 0L
                markSource = null
                loadingDuration = 0L
                ProApplication.getInstance()?.isLoading?.setValue(true)
                loadingDialog?.apply {
                    if (isShowing()) {
                        ensureMinimumDisplay()
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Exposes the companion itself, so callers write AdState.factory.getInstance(...) as they
         * do for the other ad classes.
         */
        @JvmField val factory = this

        /**
         * Double-checked locking on the volatile field. The context is used only by the call that
         * creates the instance.
         */
        fun getInstance(context: Context): AdState {
            instance?.let { return it }
            synchronized(this) {
                return instance ?: AdState(context).also { instance = it }
            }
        }
        @Volatile var instance: AdState? = null

        @JvmStatic
        fun shouldShowLoading(): Boolean {
            if (AppConfig.getInstance().isDirectShow()) {
                StringCodec.decode("", "")
                return true
            }
            val duration = AppConfig.getInstance().getLoadingDuration()
            Logger2.log(StringCodec.decode("", "") + duration)
            return duration > 0L
        }
    }

    override fun getAdName(): String = StringCodec.decode("", "")
    fun getLogTag() = AppHelper.decodeString("", "")

    /**
     * Screens narrower than 340 get the small layout. The ad width is the smaller of 90% of the
     * screen and 300 density units in pixels: at 1080 px and density 3, that is min(972, 900) =
     * 900.
     */
    override fun getAdItems(activity: Activity) = AdSourceFactory.buildBannerSources(
        activity, if (!ScreenUtils.isWidthAtLeast(340, activity)) R.layout.lay_ad_open_small else R.layout.lay_ad_container_open,
        if (ExtraConfig.instance != null) "" else null,
        RemoteKey("R_N_Open", 5),
        WidthOption(min(activity.resources.displayMetrics.widthPixels * 0.9f,
            (300.0f * activity.resources.displayMetrics.density + 0.5).toInt().toFloat())),
        NetworkSource("", 3),
        NetworkSource("", 3),
        NetworkSource("", 3),
        GamSource("/0000000000/placeholder/ad_unit", 3),
        RemoteSource("", 3),
        RemoteKey("", 0),
        BackupSource("", 3)).also { StringCodec.decode("", "") }

    override val placement: String get() = getAdName()

    /** The open-ad screen put the ad on screen or gave it up: a waiting show is over either way. */
    fun setShowing(showing: Boolean) { started = showing; pendingShow = false }

    /** Tells the listeners whether the ad was shown; the loading dialog closes on it. */
    fun setDisplayed(displayed: Boolean) = notifyAdVisibility(displayed)

    /**
     * Set by loadListener; nothing in this class clears it.
     */
    var adLoaded: Boolean = false
    var started: Boolean = false

    var markStartTime: Long = 0L
    var markElapsed: Long = 0L
    /**
     * In this class, only prepareView (false) and onAdError (null) assign it; the event prefix
     * checks for true.
     */
    var markSource: Boolean? = null
    var loadingShownAt: Long = 0L
    /**
     * Sums dialog display time across attempts until a visible show or an error resets it.
     */
    var loadingDuration: Long = 0L
    /**
     * Written right after each showAd call so that isRecentlyShown covers the gap before the ad
     * activity is up.
     */
    var lastShowTime: Long = 0L
    /**
     * Cleared by setShowing; while it is true, the onAdClicked callback performs the show.
     */
    var pendingShow: Boolean = false
    /** The app is in front; [lastReady] is set when it goes to the background (both set by AppForeOrBackgroundHelper). */
    var inForeground: Boolean = false
    var lastReady: Boolean = false
    var loadingDialog: LoadingDialog? = null
    /**
     * Run once by the dialog's dismiss listener and then cleared; callback is an alias for it.
     */
    var dismissAction: (() -> Unit)? = null
    // ads loaded ahead for a later show, by placement (the debug panel empties it)
    val adCache = HashMap<String, Any>()
    var callback: (() -> Unit)?
        get() = dismissAction
        set(value) { dismissAction = value }

    val loadListener: SimpleAdListener = object: SimpleAdListener {
        override fun onAdLoaded() {
            adLoaded = true
        }
    }

    /**
     * Starts the span that onAdClicked turns into markElapsed.
     */
    override fun prepareView() {
        markStartTime = System.currentTimeMillis().let {
            if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} else ++Logger2.lastTimestamp}
        markSource = false
        Logger2.log(StringCodec.decode("", "") + markStartTime)
    }

    /**
     * Uses a 700 ms window measured with abs, so a lastShowTime slightly ahead also counts. Each
     * call also advances the monotonic counter.
     */
    fun isRecentlyShown(): Boolean = System.currentTimeMillis()
        .let {
        if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} else ++Logger2.lastTimestamp}
        .let { abs(it - lastShowTime) < 700L }

    fun isLoadingShowing(): Boolean = loadingDialog?.isShowing() == true

    /** True while the app-open ad is on screen: its loading dialog is up or the ad was just started. */
    fun isShowing(): Boolean = isLoadingShowing() || isRecentlyShown()

    /**
     * Acts only on a dialog owned by this activity. Clearing dismissAction and onFinish before
     * dismissing keeps the close from running the dismiss callback or showing the ad.
     */
    fun dismissLoading(activity: Activity) {
        try {
            if (loadingDialog?.hostActivity == activity) {
                Logger2.log(StringCodec.decode("", "") + activity.javaClass.simpleName)
                dismissAction = null
                try {
                    loadingDialog?.let {
                        it.onFinish = null
                        if (it.isShowing()) {
                            it.dismiss()
                        }
                    }
                    loadingDialog = null
                } catch (e: Throwable) { e.printStackTrace() }
                loadingShownAt = 0L
                loadingDuration = 0L
            }
        } catch (ignored: Throwable) { ignored.printStackTrace() }
    }

    /**
     * Three early exits. When shouldShowAd fails or adView is null, the ad is reported as not
     * shown. When the half-hour check hits, the ad is dropped and reloaded without notifying
     * anyone.
     */
    fun showAd(activity: Activity) {
        if (!shouldShowAd(activity)) {
            setShowing(false)
            setDisplayed(false)
            return
        }

        if (callbacks.isHalfHourExpired(activity)) {
            dismiss(activity)
            loadAd(activity)
            return
        }

        // The weak reference keeps the singleton from holding the activity alive.
        activityRef = WeakReference(activity)
        if (adView == null) {
            setShowing(false)
            setDisplayed(false)
            return
        }
        val intent = Intent(activity, AllReaderOpenAdActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * A finishing or destroyed activity gets no dialog. The dialog is stored before show() so the
     * callbacks can reach it through loadingDialog.
     */
    fun showLoading(activity: Activity) {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                StringCodec.decode("", "")
                return
            }
            LoadingDialog(activity).also {
                loadingDialog = it
                it.onFinish = {
                    if (isAdReady(activity)) {
                        showAd(activity)
                        lastShowTime = System.currentTimeMillis()
                            .let {
                                if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} else ++Logger2.lastTimestamp}
                    } else {
                        // ensureMinimumDisplay's return value is counted as display time; when
                        // there is no dialog, 0 is added.
                        val elapsed = loadingDialog?.ensureMinimumDisplay() ?: 0L
                        loadingShownAt = 0L
                        loadingDuration += elapsed
                        Logger2.log(StringCodec.decode("", "") + elapsed + StringCodec.decode("", "") + loadingDuration)
                    }
                }
                it.duration = AppConfig.getInstance().getLoadingDuration()
                // The dismiss action fires at most once per assignment because it is nulled after
                // running.
                it.setOnDismissListener {
                    dismissAction?.invoke(); dismissAction = null }
                it.show()
            }
            // Recorded after show(), so a failed show leaves loadingShownAt at its old value.
            loadingShownAt = System.currentTimeMillis()
                .let {
                    if (it > Logger2.lastTimestamp) it.also {n -> Logger2.lastTimestamp = n} 
                            else ++Logger2.lastTimestamp}
        } catch (ignored: Throwable) { ignored.printStackTrace() }
    }


}
