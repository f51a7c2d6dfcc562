/*
 * Keeps app-wide activity state up to date from lifecycle callbacks. activityStack grows on create
 * and shrinks on destroy, and resume sets both the visible and focused references. Pause clears
 * the visible one and destroy clears the focused one, each only if it still points at that
 * activity. Start and destroy events settle AppConfig.pendingCallback by passing it to
 * trackAdClickChurnBack and clearing it once a matching activity appears. A one-shot
 * onResumeCallback waits for the next resumed BaseActivity.
 */
package app.lifecycle

import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import all.documentreader.filereader.office.viewer.pages.WidgetDispatchActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.core2.AppHelper
import app.filedata.AppConfig
import app.ui2.BaseActivity
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.inmobi.ads.rendering.InMobiAdActivity
import com.my.target.common.MyTargetActivity
import logging.Logger2
import rate.RateUsLauncher
import codec.StringCodec

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Kept in creation order with the newest last; an activity stays listed until it is destroyed,
     * so stopped ones count too.
     */
    val activityStack = ArrayList<Activity>()

    // cleared when the activity is destroyed
    var focusedActivity: Activity? = null

    // cleared when the activity is paused
    @JvmField
    var visibleActivity: Activity? = null

    val topActivity: Activity?
        @JvmName("topActivityValue") get() = activityStack.lastOrNull()

    /**
     * The property's JVM getter is renamed to topActivityValue so it does not clash with this
     * function's signature.
     */
    fun getTopActivity(): Activity? = topActivity

    /** The last resumed activity that is not destroyed yet. */
    val currentActivity: Activity?
        get() = focusedActivity

    /** True while one of the app's activities is resumed. */
    val isAppForeground: Boolean
        get() = visibleActivity != null

    val pendingActivities = ArrayList<Activity>()

    var inMobiAdShowing = false

    /**
     * An empty stack also counts, not just a lone NotificationDispatchActivity;
     * isOnlyWidgetActivity applies the same rule.
     */
    fun isOnlyNotificationActivity(): Boolean {
        return activityStack.isEmpty() || (activityStack.size == 1 && activityStack[0] is NotificationDispatchActivity)
    }

    fun isOnlyWidgetActivity(): Boolean {
        return activityStack.isEmpty() || (activityStack.size == 1 && activityStack[0] is WidgetDispatchActivity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        DebugSettings.lifecycleLogger.logLifecycle(activity)
        activityStack.add(activity)
        // Also marks RateUsLauncher as requesting and logs the activity's class name.
        if (activity is PlayCoreDialogWrapperActivity) {
            RateUsLauncher.requesting = true
            Logger2.log(StringCodec.decode("", "") + activity.javaClass.simpleName)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        DebugSettings.lifecycleLogger.logLifecycle(activity)
        activityStack.remove(activity)
        if (focusedActivity == activity) focusedActivity = null
        // Reflects only the type of the most recently destroyed activity: it is true right after
        // an InMobiAdActivity is destroyed and false again after any other destruction.
        inMobiAdShowing = activity is InMobiAdActivity
        AppConfig.pendingCallback?.let {
            // Only callbacks whose font passes the same comparison that makes onActivityStarted
            // return early are settled here, and only when a MyTargetActivity is destroyed.
            if (it.font == StringCodec.decode("", "") && activity is MyTargetActivity) {
                app.errors.AppHelper.trackAdClickChurnBack(it)
                AppConfig.pendingCallback = null
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        DebugSettings.lifecycleLogger.logLifecycle(activity)
        if (visibleActivity == activity) {
            visibleActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        DebugSettings.lifecycleLogger.logLifecycle(activity)
        visibleActivity = activity
        focusedActivity = activity
        // Only a BaseActivity consumes it; the flag and callback are reset so it runs once, and
        // other resumed activities leave it waiting.
        if (awaitingResumeCallback && activity is BaseActivity) {
            awaitingResumeCallback = false
            onResumeCallback?.invoke(activity)
            onResumeCallback = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // ignore
    }

    override fun onActivityStarted(activity: Activity) {
        DebugSettings.lifecycleLogger.logLifecycle(activity)
        val pendingCallback = AppConfig.pendingCallback ?: return
        if (pendingCallback.font == StringCodec.decode("", "")) return
        // size picks the rule. Sizes 1 and 3 settle on the first started BaseActivity, and size
        // 2's else branch waits for an activity whose simple class name equals color. Size 6
        // settles on a BaseActivity unless its font and text check keeps it pending, and any other
        // size is left alone.
        when (pendingCallback.size) {
            1 -> {
                if (activity is BaseActivity) {
                    app.errors.AppHelper.trackAdClickChurnBack(pendingCallback)
                    AppConfig.pendingCallback = null
                }
            }
            2 -> {
                if (pendingCallback.font == StringCodec.decode("", "")) {
                    if (activity is BaseActivity) {
                        app.errors.AppHelper.trackAdClickChurnBack(pendingCallback)
                        AppConfig.pendingCallback = null
                    }
                } else {
                    if (activity.javaClass.simpleName == pendingCallback.color) {
                        app.errors.AppHelper.trackAdClickChurnBack(pendingCallback)
                        AppConfig.pendingCallback = null
                    }
                }
            }
            6 -> {
                if (pendingCallback.font == StringCodec.decode("", "") && pendingCallback.text == StringCodec.decode("", "")) {
                    // keep the pending callback
                } else {
                    if (activity is BaseActivity) {
                        app.errors.AppHelper.trackAdClickChurnBack(pendingCallback)
                        AppConfig.pendingCallback = null
                    }
                }
            }
            3 -> {
                if (activity is BaseActivity) {
                    app.errors.AppHelper.trackAdClickChurnBack(pendingCallback)
                    AppConfig.pendingCallback = null
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // ignore
    }

    /**
     * Invoked with the resumed activity and nulled by onActivityResumed once
     * awaitingResumeCallback is true.
     */
    @JvmField
    var onResumeCallback: ((Activity) -> Any?)? = null
    @JvmField
    var awaitingResumeCallback = false
}
