package app.ui.actions

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Runs a screen's action now, or (when [immediate] is false) after the screen's pending UI work. */
object ActionHelper {
    @JvmStatic
    fun launch(activity: Activity, action: () -> Unit, immediate: Boolean) {
        if (immediate) {
            action()
        } else {
            Handler(Looper.getMainLooper()).post { action() }
        }
    }
}
