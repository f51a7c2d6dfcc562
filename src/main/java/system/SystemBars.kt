/*
 * Sets or clears the light-status-bar flag from the night-mode setting, so icons turn dark on
 * light screens and light in night mode.
 */
package system

import android.app.Activity
import android.content.res.Configuration
import android.view.View

/** Keeps the status bar icons readable over the screen's light or dark background. */
object SystemBars {
    @JvmStatic
    fun update(activity: Activity) {
        // Returns without change when the activity has no window yet.
        val decor = activity.window?.decorView ?: return
        val night = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = if (night) {
            // Clears only that flag; the decor's other visibility flags stay as they were.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
