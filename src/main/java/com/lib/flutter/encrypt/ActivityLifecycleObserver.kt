/*
 * Records the current activity and reports creation and resume events to FlutterAppApi. Both
 * handlers store the activity in CurrentActivity.activity before sending its simple class name.
 * Every other lifecycle callback does nothing. With a null appApi, the activity is still stored
 * but nothing is sent.
 */
package com.lib.flutter.encrypt

import app.core2.AppHelper
import android.app.Activity
import android.app.Application
import android.os.Bundle

import cd.CurrentActivity
import vh.w_2

class ActivityLifecycleObserver(private val appApi: FlutterAppApi?) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        CurrentActivity.activity = activity
        val name = activity.javaClass.simpleName

        // A matching activity is still stored in CurrentActivity but is not reported.
        if (name == w_2.V("", "")) {
            return
        }

        // isRestore is true only when the activity is recreated from saved state.
        appApi?.onActivityCreated(name, savedInstanceState != null) {

        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        CurrentActivity.activity = activity
        appApi?.onActivityResumed(activity.javaClass.simpleName) {

        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
