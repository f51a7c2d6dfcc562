package ads

import android.app.Activity

/** Called when a screen with ads resumes; the app-open ad's one skip (after a share) is spent here. */
object AdResumeHelper {
    @JvmStatic
    fun onResume(activity: Activity) {
        AppOpenAdManager.getInstance(activity).skipNextShow = false
    }
}
