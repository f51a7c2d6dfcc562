package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import core.AppPrefs
import core.AppSession
import guide.GuideState
import app.lifecycle.ActivityTracker
import session.SessionTimer
import widget.ActionType
import widget.SourceType
import strings.Strings

/**
 * No-UI [Activity] that serves as the tap target for widget clicks.
 *
 * It routes the click to the correct destination (splash or an already-running activity)
 * and then immediately calls [finish].
 *
 *  - If this dispatcher is the only open page → relaunch splash over it.
 *  - Otherwise → wake the correct existing activity or start fresh via splash.
 */
class WidgetDispatchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.action
        when {
            action == Strings.decode("", "") -> handleActionAdaptive()
            intent?.action == Strings.decode("", "") -> handleWidgetClick()
            else -> {
                intent.putExtra(Strings.decode("", ""), 3)
                val coldIntent = intent
                SplashActivity.start(this, 5, coldIntent, false)
            }
        }

        finish()
    }

    /**
     * Logs the widget open event, then routes:
     * - If this dispatcher is the only open page → relaunch splash over it.
     * - If MainActivity is alive        → open the requested page over MainActivity.
     * - If only the language screen is alive → open onboarding or MainActivity and close it.
     * - If nothing is alive             → cold-start via SplashActivity.
     */
    private fun handleActionAdaptive() {
        val typeName = intent.getStringExtra(Strings.decode("", "")) ?: ""
        val sourceName = intent.getStringExtra(Strings.decode("", "")) ?: ""
        try {
            if (typeName.isNotEmpty() && sourceName.isNotEmpty()) {
                val typeLabel = when (ActionType.valueOf(typeName).ordinal) {
                    0 -> Strings.decode("", "")
                    1 -> Strings.decode("", "")
                    2 -> Strings.decode("", "")
                    3 -> Strings.decode("", "")
                    4 -> Strings.decode("", "")
                    5 -> Strings.decode("", "")
                    6 -> Strings.decode("", "")
                    7 -> Strings.decode("", "")
                    8 -> Strings.decode("", "")
                    else -> throw NoWhenBranchMatchedException()
                }
                val sourceLabel = when (SourceType.valueOf(sourceName).ordinal) {
                    0 -> Strings.decode("", "")
                    1 -> Strings.decode("", "")
                    2 -> Strings.decode("", "")
                    3 -> Strings.decode("", "")
                    else -> throw NoWhenBranchMatchedException()
                }
                val eventName = "${Strings.decode("", "")}${typeLabel}_$sourceLabel"
                Analytics.logEvent("widget", eventName)
                Analytics.logEvent("widget", Strings.decode("", ""))
            }
        } catch (e: Throwable) {
            helpers.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }

        val actStack = ActivityTracker

        if (actStack.isOnlyWidgetActivity()) {
            // ── Nothing else open: relaunch splash over this page ──
            val existing = actStack.topActivity ?: return
            existing.intent.putExtra(Strings.decode("", ""), 3)
            val relayIntent = existing.intent
            SplashActivity.start(existing, 5, relayIntent, true)
        } else {
            // ── Background path — priority: MainActivity > language screen > full cold-start ──
            var mainActivity: all.documentreader.filereader.office.viewer.MainActivity? = null
            var onboardingActivity: all.documentreader.filereader.office.viewer.pages.OnboardingActivity? = null
            var onboardingFallbackActivity: all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity? = null
            var secondaryActivity: AbstractPaywallActivity? = null
            for (act in actStack.activityStack) {
                if (act is all.documentreader.filereader.office.viewer.MainActivity) mainActivity = act
                if (act is all.documentreader.filereader.office.viewer.pages.OnboardingActivity) onboardingActivity = act
                if (act is all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity) onboardingFallbackActivity = act
                if (act is AbstractPaywallActivity) secondaryActivity = act
            }

            if (mainActivity == null && onboardingActivity == null && onboardingFallbackActivity == null && secondaryActivity == null) {
                // Cold start or unknown state -> go through Splash
                intent.putExtra(Strings.decode("", ""), 3)
                val coldIntent = intent
                SplashActivity.start(this, 5, coldIntent, false)
            } else {
                // Some activity is alive -> store the target page on the intent
                intent.putExtra(Strings.decode("", ""), 3)

                // Nothing is opened while a paywall is open
                if (secondaryActivity == null) {
                    if (mainActivity != null) {
                        AdState.getInstance(this).suppressNextAd = true
                        val isBelowOnboarding = onboardingActivity != null || onboardingFallbackActivity != null
                        val mainIntent = intent
                        MainActivity.open(
                            this,
                            8,
                            null,
                            isBelowOnboarding,
                            mainIntent
                        )
                    } else if (onboardingActivity == null) {
                        // Only the language selection screen is alive
                        val splashIntent = intent
                        val manager = AppPrefs.get(this)
                        manager.markLanguageSet()
                        val appState = AppSession
                        appState.languageChosen = true
                        SessionTimer.start()

                        if (!appState.skipGuide) {
                            if (GuideState.shouldShow(this)) {
                                OnboardingActivity.LAUNCHER.start(this, 2, splashIntent)
                            } else {
                                MainActivity.open(this, 6, null, false, splashIntent)
                            }
                        } else {
                            MainActivity.open(this, 6, null, false, splashIntent)
                        }

                        // Close the language selection screen
                        if (onboardingFallbackActivity != null) {
                            onboardingFallbackActivity.finish()
                        }
                    }
                }
            }
        }
    }

    private fun handleWidgetClick() {

        // 1. Collect the alive activities tracked by ActivityStack
        val actStack = ActivityTracker
        var mainActivity: all.documentreader.filereader.office.viewer.MainActivity? = null
        var onboardingActivity: all.documentreader.filereader.office.viewer.pages.OnboardingActivity? = null
        var selectLanActivity: all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity? = null
        var secondaryActivity: AbstractPaywallActivity? = null

        for (act in actStack.activityStack) {
            if (act is all.documentreader.filereader.office.viewer.MainActivity) mainActivity = act
            if (act is all.documentreader.filereader.office.viewer.pages.OnboardingActivity) onboardingActivity = act
            if (act is all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity) selectLanActivity = act
            if (act is AbstractPaywallActivity) secondaryActivity = act
        }

        // 2. Decide launch vs bring-to-front
        if (actStack.isOnlyWidgetActivity()) {
            // Only this dispatcher is open
            val fg = actStack.topActivity ?: return
            fg.intent.putExtra(Strings.decode("", ""), 6)
            val relayIntent = fg.intent
            SplashActivity.start(fg, 6, relayIntent, true)
        } else if (mainActivity == null && onboardingActivity == null && selectLanActivity == null && secondaryActivity == null) {
            // No tracked activity alive -> full cold start
            intent.putExtra(Strings.decode("", ""), 6)
            val relayIntent = intent
            SplashActivity.start(this, 6, relayIntent, false)
        } else {
            // Some activity is alive -> store the target page and route to it
            intent.putExtra(Strings.decode("", ""), 6)
            if (secondaryActivity == null) {
                if (mainActivity != null) {
                    AdState.getInstance(this).suppressNextAd = true
                    val isBelowOnboarding = onboardingActivity != null || selectLanActivity != null
                    val mainIntent = intent
                    MainActivity.open(
                        this,
                        9,
                        null,
                        isBelowOnboarding,
                        mainIntent
                    )
                } else if (onboardingActivity == null) {
                    // Only the language selection screen is alive
                    val splashIntent = intent
                    val manager = AppPrefs.get(this)
                    manager.markLanguageSet()
                    val appState = AppSession
                    appState.languageChosen = true
                    SessionTimer.start()

                    if (!appState.skipGuide) {
                        if (GuideState.shouldShow(this)) {
                            OnboardingActivity.LAUNCHER.start(this, 2, splashIntent)
                        } else {
                            MainActivity.open(this, 6, null, false, splashIntent)
                        }
                    } else {
                        MainActivity.open(this, 6, null, false, splashIntent)
                    }

                    // Close the language selection screen
                    if (selectLanActivity != null) {
                        selectLanActivity.finish()
                    }
                }
            }
        }
    }
}
