package ui

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

/** From Android 14 on, the template feedback page's opening animation: it slides up over a still screen. */
object OpenTransition {
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @JvmStatic
    fun apply(activity: Activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_up, R.anim.no_animation)
    }
}
