/*
 * Runs the language-picker screen that opens the app's startup flow. initData resolves the current
 * language from a cached value, a stored string or the device locale. setupFlow then shows a ready
 * interstitial or open ad, or, when neither is ready, requests permissions and calls
 * StartupFlow.proceed at once. finishAndLaunchMain applies the adapter's selected language and
 * starts onboarding or MainActivity before finishing. The flags adFlowStarted, adLoaded,
 * firstResume and showGuide carry state from the ad listeners to onResume, which restarts
 * SessionTimer and may show SelectLanGuideLayout; onDestroy detaches the ad and stack listeners
 * and resets the shared native-ad state.
 */
package all.documentreader.filereader.office.viewer.pages.lan

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.InterstitialAdLoader
import all.documentreader.filereader.office.viewer.ad.LanguageNativeAdManager as NativeAdManager
import all.documentreader.filereader.office.viewer.ad.OpenAdLoader
import all.documentreader.filereader.office.viewer.pages.BlankActivity
import all.documentreader.filereader.office.viewer.pages.OnboardingActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings

import analytics.Analytics

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.LanguageAdapter

import base.BaseActivity

import core.AppPrefs
import core.AppSession
import core.StartupFlow

import ext.clickWithDebounce
import ext.logError

import guide.GuideState

import helper.LogUtils
import helper.NotificationPermission
import helper.SystemBars

import integrity.SignatureCheck
import integrity.SignatureVerifier

import java.util.Arrays
import java.util.Locale

import language.AppLanguage

import lifecycle.ActivityStack
import lifecycle.AppStateListener

import listener.AdListener

import notification.NotificationStarter

import remote.RemoteFlags

import report.AdReporting
import report.ReportHost

import session.SessionTimer

import storage.KeyValueStore
import app.common.LocaleUtils

import text.TextConcat

import theme.ThemeUtils

import localization.LanguageUtils

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import util.AppUtils

class SelectLanActivity : BaseActivity(), ReportHost {
    /**
     * Added to the interstitial in setupFlow and removed from InterstitialAdLoader.activeAd in
     * finishAndLaunchMain, onBackPressed and onDestroy.
     */
    private val fullAdListener: SelectLanAdListener = SelectLanAdListener()

    /**
     * String extra read in setupFlow; whether it is empty picks which analytics event is logged,
     * and it is passed on to MainActivity.start.
     */
    private var pendingLanguage: String? = null

    /**
     * The ad-area view: clicking it finishes this screen, and the guide overlay highlights it.
     */
    private var anchorView: View? = null

    private var adapter: LanguageAdapter? = null

    /**
     * Language resolved in initData; finishAndLaunchMain compares it with the adapter's pick and
     * logs an extra event when they differ.
     */
    private var currentLocale: AppLanguage? = null

    /**
     * Set when the native ad is clicked; the next onResume consumes it, either to show the guide
     * overlay or, outside full style, to finish straight away.
     */
    private var showGuide = false

    private var guideLayout: SelectLanGuideLayout? = null

    private val navAdListener: NavAdListener = NavAdListener()

    private var container: LinearLayout? = null

    /**
     * True once the native ad has been clicked; onPause then stops SessionTimer, and a later
     * onResume with no full-screen ad pending restarts it and clears the flag.
     */
    private var adFlowStarted:        Boolean = false

    /**
     * Lets the first onResume start SessionTimer unconditionally, so later resumes can be told
     * apart from it.
     */
    private var firstResume:         Boolean = true

    /**
     * True when setupFlow showed an interstitial or open ad; the next non-first onResume clears it
     * instead of restarting the timer.
     */
    private var adLoaded:          Boolean = false

    /**
     * Set in onBackPressed so onDestroy does not stop SessionTimer a second time.
     */
    private var exitedByBack:     Boolean = false

    /**
     * Shared by both full-screen ad paths, so closing either ad runs the same two steps setupFlow
     * runs directly when no ad is ready.
     */
    private val adCloseListener: AdListener = object : AdListener() {
        override fun onAdClose() {
            requestPostPermissions()
            StartupFlow.proceed()
        }
    }

    /**
     * Registered on the native ad manager in setupFlow; its load callbacks report success or
     * failure through AdReporting.reporter when one is set.
     */
    private val flowListener: AdListener = object : AdListener() {
        override fun onAdClicked() {
            showGuide = true
            Analytics.logEvent("newflow", AppUtils.decode("", ""))
            if (!adFlowStarted) {
                adFlowStarted = true
            }
        }

        override fun onAdShown(z1: Boolean) {
            Analytics.logEvent("newflow", AppUtils.decode("", ""))
        }

        override fun onLoadSuccess() {
            AdReporting.reporter?.report(AppUtils.decode("", ""), true) { }
        }

        override fun onLoadFailed(s1: String) {
            AppUtils.decode("", "")
            AdReporting.reporter?.report(AppUtils.decode("", ""), false) { }
        }
    }

    /**
     * Registered with ActivityStack in initData and removed in onDestroy; keeps SessionTimer
     * running only while this screen, or a BlankActivity above it, is in the foreground.
     */
    private val activityListener: AppStateListener = object : AppStateListener() {
        override fun onForeground() {
            val activity = ActivityStack.activities.lastOrNull()
            // Resume timing only when this screen is on top, or a blank page covers it
            if (activity != this@SelectLanActivity &&
                (ActivityStack.activities.none { it is SelectLanActivity } || activity !is BlankActivity)) {
                return
            }
            SessionTimer.start()
        }

        override fun onBackground() {
            // Stops the timer on background only if this screen is the top activity, passing the
            // current language code.
            if (ActivityStack.activities.lastOrNull() == this@SelectLanActivity) {
                SessionTimer.stop(getCurrentLanguageCode())
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_select_lan

    override fun initData() {
        intent?.getIntExtra(intentKey, 99)
        // A missing intent or extra falls back to 99.
        AppSession.entrySource = intent?.getIntExtra(AppUtils.decode("", ""), 99) ?: 99
        exitedByBack = false
        ReportHost.current = this
        val language: AppLanguage
        // Lookup order: the in-memory LocaleUtils.cachedLanguage, then a saved string from
        // KeyValueStore, then the default Locale, then the Context-based lookup if the Locale
        // mapping throws.
        if (LocaleUtils.cachedLanguage == null) {
            val saved = KeyValueStore.get(this).getString("")
            if (saved.length <= 0) {
                language = try {
                    LanguageUtils.fromLocale(Locale.getDefault())
                } catch (e: Throwable) {
                    logError("", e)
                    LanguageUtils.fromContext(this)
                }
            } else {
                // The saved value is parsed by enum name with valueOf, which throws for an unknown
                // name, and is cached so later lookups skip the store.
                LocaleUtils.cachedLanguage = AppLanguage.valueOf(saved)
                language = LocaleUtils.cachedLanguage!!
            }
        } else {
            language = LocaleUtils.cachedLanguage!!
        }
        this.currentLocale = language
        // Runs once the language is known and before the version code is stored.
        setupFlow()
        val prefs = AppPrefs.get(this)
        // longVersionCode exists only from API 28, so older devices widen the int versionCode; any
        // lookup failure stores 0.
        val versionCode = try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        } catch (e: Throwable) {
            e.printStackTrace()
            0L
        }
        prefs.versionCode = versionCode
        KeyValueStore.get(prefs.context).putLong(versionCode, AppPrefs.KEY_VERSION_CODE)
        // Paired with removeListener in onDestroy.
        ActivityStack.addListener(activityListener)
    }

    override fun initViews() {
        applySystemBars()
        container = findViewById(R.id.container)
        adapter = LanguageAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@SelectLanActivity)
            adapter = this@SelectLanActivity.adapter
        }
        anchorView = findViewById(R.id.layout_ads)
        // Debounced with a 3000 ms window.
        anchorView?.let { clickWithDebounce(it, 3000L) { finishAndLaunchMain() } }

        // Compare a slice of the app signature with the expected value; any mismatch aborts
        try {
            // The same check runs twice: against SignatureCheck here and against SignatureVerifier
            // below, each with its own slice and its own fail().
            val signature = SignatureCheck.read(this).substring(733, 764)
            val charset = Charsets.UTF_8
            val bytes = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // On an even millisecond only bytes 0..end are compared, with end drawn from
            // SignatureCheck.random below bytes.size / 2; result stays 0x8000000 on a match and
            // becomes 16 at the first difference, so the xor is non-zero only on a mismatch.
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = SignatureCheck.random.nextInt(0, bytes.size / 2)
                var result = 0x8000000
                for (i in 0..end) {
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        // Same structure against SignatureVerifier; the returns only end initViews, as nothing
        // follows this block.
        try {
            val signature = SignatureVerifier.read(this).substring(1301, 1332)
            val charset = Charsets.UTF_8
            val bytes = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = SignatureVerifier.random.nextInt(0, bytes.size / 2)
                var result = 0x8000000
                for (i in 0..end) {
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
                return
            }
            if (!Arrays.equals(expected, bytes)) {
                SignatureVerifier.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }
    }

    /**
     * Called from initData and from onNewIntent for any launch type other than 4; each call
     * registers the ad listeners again.
     */
    private fun setupFlow() {
        // A failure to read the extra is logged and leaves pendingLanguage unchanged.
        runCatching { intent.getStringExtra(AppUtils.decode("", "")) }
            .onSuccess { pendingLanguage = it }
            .onFailure { logError(AppUtils.decode("", ""), it) }
        if (pendingLanguage.isNullOrEmpty()) {
            Analytics.logEvent("newflow", AppUtils.decode("", ""))
        } else {
            Analytics.logEvent("newflow", AppUtils.decode("", ""))
        }
        AppPrefs.get(this).apply {
            // The flag is written before the event is logged, so only a run that finds it unset
            // logs the first-open event.
            if (!KeyValueStore.get(this.context).getBoolean(AppPrefs.KEY_FIRST_OPEN, false)) {
                KeyValueStore.get(AppPrefs.get(this@SelectLanActivity).context).putBoolean(AppPrefs.KEY_FIRST_OPEN, true)
                if (pendingLanguage.isNullOrEmpty()) {
                    Analytics.logEvent("newflow", AppUtils.decode("", ""))
                } else {
                    Analytics.logEvent("newflow", AppUtils.decode("", ""))
                }
            }
        }

        // The interstitial is preferred over the open ad; whichever is shown gets adCloseListener,
        // so permissions and StartupFlow.proceed run after it closes instead of now.
        if (InterstitialAdLoader.get(this).isReady(this)) {
            InterstitialAdLoader.get(this).addListener(fullAdListener)
            InterstitialAdLoader.get(this).addListener(adCloseListener)
            InterstitialAdLoader.get(this).show(this)
            adLoaded = true
        } else if (OpenAdLoader.get(this).isReady(this)) {
            OpenAdLoader.get(this).addListener(navAdListener)
            OpenAdLoader.get(this).addListener(adCloseListener)
            OpenAdLoader.get(this).show(this)
            adLoaded = true
        } else {
            adLoaded = false
            requestPostPermissions()
            StartupFlow.proceed()
        }
        // Registered whichever branch ran; onDestroy clears it with listeners.clear().
        NativeAdManager.get().addListener(flowListener)
    }

    /**
     * Called from initViews and from every onResume, so the immersive flags and navigation bar
     * colour are applied again each time the screen returns.
     */
    private fun applySystemBars() {
        try {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // Night mode is read from the UI_MODE_NIGHT_MASK bits of the configuration to pick the
            // dark or light navigation colour.
            val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            val navBarColor = ContextCompat.getColor(this, if (isDark) R.color.navigation_color_dark else R.color.navigation_color)
            SystemBars.setNavigationBarColor(this, navBarColor, false)
        } catch (e: Exception) {
            logError(AppUtils.decode("", ""), e)
        }
    }

    /**
     * Puts the loaded native ad into container, returning early when container is unset or the ad
     * is disabled. The full-native remote flag picks between two full-style layouts (the second
     * when config.style matches) and two normal ones (by useTallLayout). Full style also removes
     * the container padding and passes a fixed width, otherwise width is -1. Errors are logged,
     * not thrown.
     */
    fun showNativeAd() {
        val container = this.container ?: return
        container.visibility = View.VISIBLE
        val adManager = NativeAdManager.get()
        val enabled = NativeAdManager.isEnabled(this)
        val tag = NativeAdManager.TAG
        if (!enabled) {
            LogUtils.d(tag, AppUtils.decode("", ""))
            return
        }
        try {
            LogUtils.d(tag, AppUtils.decode("", ""))
            DebugSettings.logger.log(AppHelper.decodeString("", "") + RemoteFlags.isFullNative())
            val fullStyle = RemoteFlags.isFullNative()
            adManager.isFullStyle = fullStyle
            if (fullStyle) {
                container.setPadding(0, 0, 0, 0)
            }
            val altLayout = fullStyle && adManager.config?.style == AppUtils.decode("", "")
            val layoutId = if (fullStyle) {
                if (altLayout) 2131493089 else 2131493088
            } else {
                if (NativeAdManager.useTallLayout(this)) 2131493094 else 2131493093
            }
            val width = if (fullStyle) resources.getDimensionPixelSize(2131100372) else -1
            val loader = adManager.loader
            val shown: Boolean? = if (loader != null) {
                val view = loader.ad!!.getAdView(this, layoutId, width)
                if (view != null) {
                    (view.parent as ViewGroup?)?.removeAllViews()
                    container.removeAllViews()
                    container.addView(view)
                    true
                } else {
                    false
                }
            } else {
                null
            }
            // Only when a view was added: block focus for its descendants and set the icon to the
            // image for the current theme.
            if (shown == true) {
                (container.getChildAt(0) as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                val icon = container.findViewById<AppCompatImageView>(2131296349)
                val dark = ThemeUtils.isDarkMode(this)
                icon?.setImageResource(if (dark) 2131165882 else 2131165877)
            }
            // For a matching config.style, full style fixes the height of one child view, while
            // the tall normal layout sets its top margin instead.
            val config = adManager.config
            if (config != null && config.style == AppUtils.decode("", "")) {
                if (fullStyle) {
                    val view = container.findViewById<View>(2131296334)
                    if (view != null) {
                        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                        layoutParams.height = view.resources.getDimensionPixelSize(2131100272)
                        view.layoutParams = layoutParams
                    }
                } else if (NativeAdManager.useTallLayout(this)) {
                    val view = container.findViewById<View>(2131296334)
                    if (view != null) {
                        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                        params?.topMargin = view.resources.getDimensionPixelSize(2131100200)
                        if (params != null) {
                            view.layoutParams = params
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logError(e.toString(), e)
        }
    }

    /**
     * On API 33 and up asks for the permission if it is denied, with request code 101 handled in
     * onRequestPermissionsResult. Then starts NotificationStarter if notifications are supported
     * and enabled; failures there are dropped by runCatching.
     */
    private fun requestPostPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = NotificationPermission.PERMISSION
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), 101)
            }
        } else {
            val permission = NotificationPermission.PERMISSION
        }
        runCatching {
            if (NotificationPermission.isSupported() && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                NotificationStarter.start(this, false)
            }
        }
    }

    /** The confirm button: apply the picked language and go on. */
    fun confirmSelection() = finishAndLaunchMain()

    /**
     * Applies the adapter's selected language through LocaleUtils and marks it as set. It then
     * starts OnboardingActivity with 3 when the guide should show and is not skipped, otherwise
     * MainActivity with 4, pendingLanguage and the current intent. finish() runs last, after the
     * next screen has been started.
     */
    private fun finishAndLaunchMain() {
        // A null adapter yields null; selectedIndex must be inside languages or the lookup throws.
        val selectedLocale = adapter?.run {
            this.languages[this.selectedIndex]
        }

        if (currentLocale != selectedLocale) {
            Analytics.logEvent("newflow", AppUtils.decode("", ""))
        }
        Analytics.logEvent("newflow", AppUtils.decode("", ""))

        LocaleUtils.applyLocale(this, selectedLocale)
        AppPrefs.get(this).markLanguageSet()

        // Detached before leaving, so the interstitial no longer calls into this screen's
        // listener.
        InterstitialAdLoader.activeAd?.removeListener(fullAdListener)
        AppSession.languageChosen = true
        SessionTimer.start()
        if (!AppSession.skipGuide && GuideState.shouldShow(this)) {
            OnboardingActivity.LAUNCHER.start(this, 3, intent)
        } else {
            MainActivity.start(this, 4, pendingLanguage, false, intent)
        }
        finish()
    }

    /**
     * Stops SessionTimer only when the screen was not left by back, no activity remains on the
     * stack and the timer is still running, and then only if the Build.BRAND comparison matches.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!exitedByBack && ActivityStack.activities.lastOrNull() == null && !SessionTimer.stopped) {
            val brand = Build.BRAND
            if (brand.equals(TextConcat.join("", "", brand, "", ""), true)) {
                SessionTimer.stop(getCurrentLanguageCode())
            }
        }
        // Removes every ad listener setupFlow may have added, then destroys the native ad, clears
        // its callbacks and resets NativeAdManager to an unloaded state.
        InterstitialAdLoader.activeAd?.removeListener(fullAdListener)
        InterstitialAdLoader.activeAd?.removeListener(adCloseListener)
        OpenAdLoader.activeAd?.removeListener(navAdListener)
        OpenAdLoader.activeAd?.removeListener(adCloseListener)
        val nativeAdManager = NativeAdManager.get()
        LogUtils.d(NativeAdManager.TAG, AppUtils.decode("", ""))
        val loader = nativeAdManager.loader
        if (loader != null) {
            loader.ad?.destroy(this)
            loader.loadCallback = null
            loader.showCallback = null
        }
        nativeAdManager.loader = null
        nativeAdManager.isLoading = false
        nativeAdManager.isLoaded = false
        nativeAdManager.config = null
        nativeAdManager.listeners.clear()
        // Clears the ReportHost set in initData.
        ReportHost.current = null
        ActivityStack.removeListener(activityListener)
    }

    /**
     * Back resets the shared launch-flow counters and pending data in AppSession and GuideState,
     * and stops the timer here instead of in onDestroy.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exitedByBack = true
        SessionTimer.stop(getCurrentLanguageCode())
        Analytics.logEvent("newflow", AppUtils.decode("", ""))
        InterstitialAdLoader.activeAd?.removeListener(fullAdListener)
        AppSession.inLaunchFlow = false
        AppSession.showCount = 0
        AppSession.clickCount = 0
        GuideState.step = 0
        AppSession.pendingData = null
        AppSession.pendingHandled = false
    }

    /**
     * Replaces the stored intent, so later reads in setupFlow and the intent forwarded by
     * finishAndLaunchMain see the new extras. A launch type of 4 skips the ad flow and leaves at
     * once; any other value, including a missing extra read as 0, runs setupFlow again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.intent = intent
        AppSession.entrySource = intent?.getIntExtra(AppUtils.decode("", ""), 99) ?: 99
        if ((intent?.getIntExtra(AppUtils.decode("", ""), 0) ?: 0) != 4) {
            setupFlow()
        } else {
            finishAndLaunchMain()
        }
    }

    override fun onPause() {
        super.onPause()
        // After a native-ad click the timer stops while the screen is paused; onResume restarts
        // it.
        if (adFlowStarted) {
            SessionTimer.stop(getCurrentLanguageCode())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches the 101 request from requestPostPermissions; only a granted first result starts
        // notifications.
        if (requestCode == 101 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            NotificationStarter.start(this, false)
        }
    }

    /**
     * Example: the first resume starts the timer and clears firstResume. If setupFlow showed an
     * ad, the next resume only clears adLoaded. After a native-ad click, a resume with no full ad
     * pending restarts the timer and clears adFlowStarted.
     */
    override fun onResume() {
        super.onResume()
        applySystemBars()
        if (!firstResume && !adLoaded && adFlowStarted) {
            adFlowStarted = false
            SessionTimer.start()
        }
        if (firstResume) {
            firstResume = false
            SessionTimer.start()
        } else if (adLoaded) {
            adLoaded = false
        }
        // showGuide is consumed once: in full style the overlay is built on first use and
        // attached; otherwise the screen finishes directly.
        if (showGuide) {
            showGuide = false
            if (NativeAdManager.get().isFullStyle) {
                if (guideLayout == null) {
                    // Built once per activity and reused; a tap on its highlight calls
                    // finishAndLaunchMain.
                    guideLayout = SelectLanGuideLayout(this).apply {
                        setHighLight(anchorView)
                        setOnSelectLanClickListener(object : SelectLanGuideLayout.OnSelectLanClickListener {
                            override fun onGuideClick() {
                                finishAndLaunchMain()
                            }
                        })
                    }
                }
                // Show the guide overlay on top of the content view
                guideLayout?.let { guide ->
                    runCatching {
                        (guide.parent as? ViewGroup)?.removeView(guide)
                        guide.visibility = View.VISIBLE
                        // Added at full size (-1 is MATCH_PARENT) to the window's content frame.
                        guide.activity.findViewById<FrameLayout>(android.R.id.content)?.addView(guide, FrameLayout.LayoutParams(-1, -1))
                        // An empty click listener makes the overlay consume taps, so they do not
                        // reach the list beneath it.
                        guide.setOnClickListener { }
                    }.onFailure { logError(AppUtils.decode("", ""), it) }
                }
            } else {
                finishAndLaunchMain()
            }
        }
    }

    companion object {
        val intentKey: String = AppUtils.decode("", "")

        /**
         * Copies all extras of the given intent, then adds i and s1 under their own keys; these
         * overwrite any copied extras with the same names.
         */
        fun start(
            context: Activity,
            s1: String?,

            i:    Int,

            intent: Intent?
        ) = Intent(context, SelectLanActivity::class.java).apply {
            intent?.let(this::putExtras)
            putExtra(AppUtils.decode("", ""), i)
            putExtra(AppUtils.decode("", ""), s1)
        }.run {
            context.startActivity(this)
        }

        /**
         * Returns an empty string when there is no language state or info; the result is passed to
         * SessionTimer.stop.
         */
        fun getCurrentLanguageCode(): String = AppSession.languageState?.info?.code ?: ""
    }
}
