package ui

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

/** From Android 14 on, the template feedback page's closing animation, the same pair as before Android 14. */
object CloseTransition {
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @JvmStatic
    fun apply(activity: Activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_up, R.anim.no_animation)
    }
}
