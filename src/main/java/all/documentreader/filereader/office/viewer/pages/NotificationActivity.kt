/*
 * Handles a notification tap without showing any UI. For the ACTION_OPEN_PRO action it posts true
 * to the application's isAdFree value. If no other tracked activity is open, it also relaunches
 * the splash screen. It then starts an app update check. The activity finishes itself in onCreate
 * in every case.
 */
package all.documentreader.filereader.office.viewer.pages

import R.LazyInitAction
import all.documentreader.filereader.office.viewer.ProApplication
import app.core2.AppHelper
import app.install.UpdateManager
import install.UpdateResultHandler
import app.lifecycle.ActivityTracker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

class NotificationActivity : Activity() {
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked on every release except API 26 (O).
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        intent?.getStringExtra(EXTRA_NOTIFICATION_ACTION)?.let {
            if (it == ACTION_OPEN_PRO) {
                ProApplication.getInstance()?.isAdFree?.postValue(true)
                val activityStack = ActivityTracker.activityStack
                when {
                    // && binds tighter than ||, so this reads as an empty stack, or a stack
                    // holding only this activity; a null topActivity skips the splash launch.
                    activityStack.isEmpty() || activityStack.size == 1 && activityStack[0] is NotificationActivity -> {
                        ActivityTracker.topActivity?.run {
                            intent.putExtra(AppHelper.decodeString("", ""), 5)
                            SplashActivity.start(this, 2, intent, true)
                        }
                    }
                }
                // The update check runs on the application context, so it does not hold this
                // short-lived activity.
                val updateManager = UpdateManager()
                val context = applicationContext
                val action = LazyInitAction(0)
                updateManager.getAppUpdateManager(context)
                updateManager.checkForUpdate(context, UpdateResultHandler(updateManager, context, action))
            }
        }
        // Reached for every intent, including one without the action extra.
        finish()
    }

    companion object {
        @JvmField val EXTRA_NOTIFICATION_ACTION: String = AppHelper.decodeString("", "")
        @JvmField val ACTION_OPEN_PRO: String = AppHelper.decodeString("", "")
    }
}
