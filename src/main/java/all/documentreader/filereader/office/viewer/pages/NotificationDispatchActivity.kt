/*
 * Takes a tap on a notification, sends the user on into the app's screens, then closes itself.
 * onCreate picks one branch: the type extra selects open-document, share-text, first-launch or
 * schedule-reminder handling, and an intent action is checked between the first two. Each branch
 * stores its payload or logs an event in shared state (AppConfig, PrefStore, AdState,
 * RecallHelper). It then scans ActivityTracker to pick a target: SplashActivity when
 * isOnlyNotificationActivity() is true, MainActivity when one is alive, or onboarding/main when
 * only a SelectLanActivity remains. Every path ends in finish().
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import android.app.Activity
import android.os.Bundle
import app.billing.FeatureGate
import app.filedata.AppConfig
import app.filedata.PrefStore
import app.lifecycle.ActivityTracker
import logging.Logger2
import app.notification.NotificationHelper
import app.recall.RecallHelper
import app.util4.CommonUtils
import strings.StringDecoder

/**
 * Routes taps on notifications to the proper page and then finishes itself.
 */
class NotificationDispatchActivity : Activity() {
    /**
     * All routing happens in this one pass. The method sets no content view, and every path
     * through it calls finish().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null intent or a missing extra leaves type null. That matches no TYPE_ constant, so
        // unless the action matches, the final else just finishes.
        val type = intent?.getStringExtra(EXTRA_TYPE)

        // The open-document type is tested first, so it wins over the action check below even when
        // both match.
        val isRecall = type == TYPE_OPEN_DOCUMENT

        if (isRecall) {
            // A missing source flag defaults to 0 and so counts as the low-recall case. Any
            // non-zero value, e.g. 1, takes the other path.
            val isLowRecall = when (intent?.getIntExtra(EXTRA_SOURCE_FLAG, 0) ?: 0) {
                0 -> true
                else -> false
            }
            // The notice text is a shared prefix followed by one of two suffixes, chosen by
            // isLowRecall.
            CommonUtils.logNotice(
                StringDecoder.decode("", "") +
                    (if (isLowRecall) StringDecoder.decode("", "") else StringDecoder.decode("", ""))
            )
            CommonUtils.logNotice(StringDecoder.decode("", ""))
            // Pending recall is cancelled before routing, in both the low and the other case.
            RecallHelper.cancelRecall()

            if (isLowRecall) {
                // An absent payload becomes empty and then leaves sourceTag unchanged; it does not
                // clear it.
                val s = intent?.getStringExtra(EXTRA_PAYLOAD) ?: ""
                if (s.isNotEmpty()) {
                    AppConfig.sourceTag = s
                }
                // With only the dispatcher tracked, the next screen is started from the tracker's
                // top activity and carries that activity's own intent.
                if (ActivityTracker.isOnlyNotificationActivity()) {
                    ActivityTracker.topActivity?.let { topActivity ->
                        CommonUtils.logAppOpen(StringDecoder.decode("", ""))
                        PrefStore.getInstance(topActivity).setCounterN()
                        // First-run gate: when AppConfig is not initialized and FeatureGate allows
                        // it, onboarding opens instead of main. The early return skips both
                        // suppressNextAd and the finish at the end, so finish is called here.
                        if (!AppConfig.initialized && FeatureGate.isEnabled(topActivity)) {
                            // Marker 4 goes onto the intent that is passed on, so the started
                            // screen receives the same extra. The other branches use 8, 7, 10 and
                            // 11 the same way.
                            topActivity.intent.putExtra(StringDecoder.decode("", ""), 4)
                            OnboardingActivity.LAUNCHER.start(topActivity, 2, topActivity.intent)
                            finish()
                            return
                        }
                        // Flags AdState so the next ad is skipped on this entry into MainActivity.
                        AdState.getInstance(topActivity).suppressNextAd = true
                        topActivity.intent.putExtra(StringDecoder.decode("", ""), 4)
                        MainActivity.start(topActivity, 6, null, false, topActivity.intent)
                    }
                } else {
                    // Other activities exist. Only the most recent SelectLanActivity in the stack
                    // triggers a launch; without one, nothing starts and the dispatcher just
                    // finishes.
                    val selectLanActivity = ActivityTracker.activityStack
                        .filterIsInstance<SelectLanActivity>()
                        .lastOrNull()
                    selectLanActivity?.let {
                        intent.putExtra(StringDecoder.decode("", ""), 4)
                        PrefStore.getInstance(this).setCounterN()
                        // Bumps the counter, enables printing and cancels recall again, then goes
                        // to onboarding or main under the same first-run gate as above.
                        AppConfig.printEnabled = true
                        RecallHelper.cancelRecall()
                        if (!AppConfig.initialized && FeatureGate.isEnabled(this)) OnboardingActivity.LAUNCHER.start(this, 2, intent)
                        else MainActivity.start(this, 6, null, false, intent)

                        // The language page is closed only after its replacement has been started.
                        it.finish()
                    }
                }
            } else {
                // The non-low recall case acts only when the dispatcher is the only tracked
                // activity, and it goes through SplashActivity with code 3. Otherwise it just
                // closes.
                if (ActivityTracker.isOnlyNotificationActivity()) {
                    ActivityTracker.topActivity?.let { topActivity ->
                        PrefStore.getInstance(topActivity).setCounterN()
                        topActivity.intent.putExtra(StringDecoder.decode("", ""), 4)
                        SplashActivity.start(topActivity, 3, topActivity.intent, false)
                    }
                }
            }

            // Every open-document path reaches this line except the early return above.
            finish()
        }

        else if (intent?.action == StringDecoder.decode("", "")) {

            // forEach overwrites each variable, so each one ends up holding the last instance of
            // its kind in activityStack order, or null.
            var mainActivity: MainActivity? = null
            var onboardingActivity: OnboardingActivity? = null
            var selectLanActivity: SelectLanActivity? = null
            var paywallActivity: AbstractPaywallActivity? = null
            ActivityTracker.activityStack.forEach {
                if (it is MainActivity) mainActivity = it
                if (it is OnboardingActivity) onboardingActivity = it
                if (it is SelectLanActivity) selectLanActivity = it
                if (it is AbstractPaywallActivity) paywallActivity = it
            }

            // With only the dispatcher tracked, the splash is started from the top activity. Here
            // the last argument is true, unlike the share-text and first-launch branches.
            if (ActivityTracker.isOnlyNotificationActivity()) {
                ActivityTracker.topActivity?.let { activity ->
                    activity.intent.putExtra(StringDecoder.decode("", ""), 8)
                    SplashActivity.start(activity, 7, activity.intent, true)
                }
            } else {
                // The tracker holds other activities, but none of the four kinds this branch can
                // route through.
                if (mainActivity == null && onboardingActivity == null && selectLanActivity == null && paywallActivity == null) {
                    // 没有其他合适的页面，启动splash
                    intent.putExtra(StringDecoder.decode("", ""), 8)
                    SplashActivity.start(this, 7, intent, false)
                } else {
                    intent.putExtra(StringDecoder.decode("", ""), 8)
                    // A live paywall stops all routing: the marker is still set on this intent,
                    // but nothing is started.
                    if (paywallActivity == null) {
                        if (mainActivity != null) {
                            // 有mainActivity 直接进入，不论OnboardingActivity / SelectLanActivity 是否存在
                            AdState.getInstance(this).suppressNextAd = true
                            // Tells MainActivity whether onboarding or language selection is still
                            // in the stack. For example, main plus a SelectLanActivity gives true.
                            val isPoseOnboarding = onboardingActivity != null || selectLanActivity != null
                            MainActivity.start(this, 10, null, isPoseOnboarding, intent)
                        } else if (onboardingActivity == null) {
                            // Reached only when main, paywall and onboarding are all absent, so a
                            // SelectLanActivity is present. When an OnboardingActivity exists
                            // without main, nothing is started.
                            PrefStore.getInstance(this).setCounterN()
                            AppConfig.printEnabled = true
                            RecallHelper.cancelRecall()
                            if (!AppConfig.initialized && FeatureGate.isEnabled(this)) OnboardingActivity.LAUNCHER.start(this, 2, intent)
                            else MainActivity.start(this, 6, null, false, intent)
                            // Closes the language page after onboarding or main has been started.
                            selectLanActivity?.finish()
                        }
                    }
                }
            }
            // 兜底关闭自己
            finish()
        }

        else if (type == TYPE_SHARE_TEXT) {

            // Unlike sourceTag in the open-document branch, targetTag is assigned even when the
            // payload is missing, which sets it to an empty string.
            val sharedText = intent?.getStringExtra(EXTRA_PAYLOAD) ?: ""

            Logger2.logDebug(StringDecoder.decode("", "") + sharedText)
            AppConfig.targetTag = sharedText

            // From here the routing matches the action branch. Only the marker (7), the splash
            // code (4) and the main code (5) differ.
            var mainActivity: MainActivity? = null
            var onboardingActivity: OnboardingActivity? = null
            var selectLanActivity: SelectLanActivity? = null
            var paywallActivity: AbstractPaywallActivity? = null
            ActivityTracker.activityStack.forEach {
                if (it is MainActivity) mainActivity = it
                if (it is OnboardingActivity) onboardingActivity = it
                if (it is SelectLanActivity) selectLanActivity = it
                if (it is AbstractPaywallActivity) paywallActivity = it
            }

            if (ActivityTracker.isOnlyNotificationActivity()) {
                ActivityTracker.topActivity?.let { activity ->
                    activity.intent.putExtra(StringDecoder.decode("", ""), 7)
                    SplashActivity.start(activity, 4, activity.intent, false)
                }
            } else {
                if (mainActivity == null && onboardingActivity == null && selectLanActivity == null && paywallActivity == null) {
                    // 没有其他合适的页面，启动splash
                    intent.putExtra(StringDecoder.decode("", ""), 7)
                    SplashActivity.start(this, 4, intent, false)
                } else {
                    intent.putExtra(StringDecoder.decode("", ""), 7)
                    if (paywallActivity == null) {
                        if (mainActivity != null) {
                            // 有mainActivity 直接进入，不论OnboardingActivity / SelectLanActivity 是否存在
                            AdState.getInstance(this).suppressNextAd = true
                            val isPoseOnboarding = onboardingActivity != null || selectLanActivity != null
                            MainActivity.start(this, 5, null, isPoseOnboarding, intent)
                        } else if (onboardingActivity == null) {
                            PrefStore.getInstance(this).setCounterN()
                            AppConfig.printEnabled = true
                            RecallHelper.cancelRecall()
                            if (!AppConfig.initialized && FeatureGate.isEnabled(this)) OnboardingActivity.LAUNCHER.start(this, 2, intent)
                            else MainActivity.start(this, 6, null, false, intent)
                            selectLanActivity?.finish()
                        }
                    }
                }
            }
            // 兜底关闭自己
            finish()
        }

        else if (type == TYPE_FIRST_LAUNCH) {
            CommonUtils.logNotice(StringDecoder.decode("", ""))
            // lastTag is overwritten with an empty string when no payload is sent.
            AppConfig.lastTag = intent?.getStringExtra(EXTRA_PAYLOAD) ?: ""

            // The routing repeats the action branch with marker 10, splash code 9 and main code
            // 11.
            var mainActivity: MainActivity? = null
            var onboardingActivity: OnboardingActivity? = null
            var selectLanActivity: SelectLanActivity? = null
            var paywallActivity: AbstractPaywallActivity? = null
            ActivityTracker.activityStack.forEach {
                if (it is MainActivity) mainActivity = it
                if (it is OnboardingActivity) onboardingActivity = it
                if (it is SelectLanActivity) selectLanActivity = it
                if (it is AbstractPaywallActivity) paywallActivity = it
            }

            if (ActivityTracker.isOnlyNotificationActivity()) {
                ActivityTracker.topActivity?.let { activity ->
                    activity.intent.putExtra(StringDecoder.decode("", ""), 10)
                    SplashActivity.start(activity, 9, activity.intent, false)
                }
            } else {
                if (mainActivity == null && onboardingActivity == null && selectLanActivity == null && paywallActivity == null) {
                    // 没有其他合适的页面，启动splash
                    intent.putExtra(StringDecoder.decode("", ""), 10)
                    SplashActivity.start(this, 9, intent, false)
                } else {
                    intent.putExtra(StringDecoder.decode("", ""), 10)
                    if (paywallActivity == null) {
                        if (mainActivity != null) {
                            // 有mainActivity 直接进入，不论OnboardingActivity / SelectLanActivity 是否存在
                            AdState.getInstance(this).suppressNextAd = true
                            val isPoseOnboarding = onboardingActivity != null || selectLanActivity != null
                            MainActivity.start(this, 11, null, isPoseOnboarding, intent)
                        } else if (onboardingActivity == null) {
                            PrefStore.getInstance(this).setCounterN()
                            AppConfig.printEnabled = true
                            RecallHelper.cancelRecall()
                            if (!AppConfig.initialized && FeatureGate.isEnabled(this)) OnboardingActivity.LAUNCHER.start(this, 2, intent)
                            else MainActivity.start(this, 6, null, false, intent)
                            selectLanActivity?.finish()
                        }
                    }
                }
            }
            // 兜底关闭自己
            finish()
        }

        else if (type == TYPE_SCHEDULE_REMINDER) {

            // Both extras are read under decoded keys and default to false and 0 when absent.
            val isReqFromActiveLaunch = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
            val jsonPayload = intent.getIntExtra(StringDecoder.decode("", ""), 0)
            val msgId = StringDecoder.decode("", "")
            // The event is logged before any routing, so it is recorded even when a paywall blocks
            // navigation or the activity just finishes.
            NotificationHelper.logEvent(
                jsonPayload,
                msgId,
                isReqFromActiveLaunch,
            )

            // The routing repeats the action branch with marker 11, splash code 10 and main code
            // 12. As in the action branch, the splash start with only the dispatcher tracked
            // passes true.
            var mainActivity: MainActivity? = null
            var onboardingActivity: OnboardingActivity? = null
            var selectLanActivity: SelectLanActivity? = null
            var paywallActivity: AbstractPaywallActivity? = null
            ActivityTracker.activityStack.forEach {
                if (it is MainActivity) mainActivity = it
                if (it is OnboardingActivity) onboardingActivity = it
                if (it is SelectLanActivity) selectLanActivity = it
                if (it is AbstractPaywallActivity) paywallActivity = it
            }

            if (ActivityTracker.isOnlyNotificationActivity()) {
                ActivityTracker.topActivity?.let { activity ->
                    activity.intent.putExtra(StringDecoder.decode("", ""), 11)
                    SplashActivity.start(activity, 10, activity.intent, true)
                }
            } else {
                if (mainActivity == null && onboardingActivity == null && selectLanActivity == null && paywallActivity == null) {
                    // 没有其他合适的页面，启动splash
                    intent.putExtra(StringDecoder.decode("", ""), 11)
                    SplashActivity.start(this, 10, intent, false)
                } else {
                    intent.putExtra(StringDecoder.decode("", ""), 11)
                    if (paywallActivity == null) {
                        if (mainActivity != null) {
                            // 有mainActivity 直接进入，不论OnboardingActivity / SelectLanActivity 是否存在
                            AdState.getInstance(this).suppressNextAd = true
                            val isPoseOnboarding = onboardingActivity != null || selectLanActivity != null
                            MainActivity.start(this, 12, null, isPoseOnboarding, intent)
                        } else if (onboardingActivity == null) {
                            PrefStore.getInstance(this).setCounterN()
                            AppConfig.printEnabled = true
                            RecallHelper.cancelRecall()
                            if (!AppConfig.initialized && FeatureGate.isEnabled(this)) OnboardingActivity.LAUNCHER.start(this, 2, intent)
                            else MainActivity.start(this, 6, null, false, intent)
                            selectLanActivity?.finish()
                        }
                    }
                }
            }
            // 兜底关闭自己
            finish()
        }

        else finish()
    }

    /**
     * These values are decoded once, when the companion is first initialized. onCreate compares
     * the type and keys with ==, so senders must use these same values as extra keys and type
     * strings.
     */
    companion object {
        @JvmField
        val EXTRA_TYPE = StringDecoder.decode("", "")
        @JvmField
        val TYPE_OPEN_DOCUMENT = StringDecoder.decode("", "")
        @JvmField
        val TYPE_SHARE_TEXT = StringDecoder.decode("", "")
        @JvmField
        val TYPE_FIRST_LAUNCH = StringDecoder.decode("", "")
        @JvmField
        val TYPE_SCHEDULE_REMINDER = StringDecoder.decode("", "")

        /**
         * onCreate reads EXTRA_SOURCE_FLAG as an Int and EXTRA_PAYLOAD as a String, so senders
         * must use the matching putExtra overloads. An Int flag stored under another type reads
         * back as the default 0.
         */
        @JvmField
        val EXTRA_SOURCE_FLAG = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_PAYLOAD = StringDecoder.decode("", "")

        init {
            StringDecoder.decode("", "")
        }
    }
}
