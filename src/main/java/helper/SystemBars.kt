/*
 * Colours the navigation bar and sets whether its icons are drawn light or dark, through the
 * light-navigation-bar flag of the window's decor view.
 */
package helper

import android.app.Activity
import android.view.View

object SystemBars {
    /** Colours the navigation bar; [lightIcons] asks for light (white) bar icons. */
    @JvmStatic
    fun setNavigationBarColor(activity: Activity, color: Int, lightIcons: Boolean) {
        val window = activity.window ?: return
        window.navigationBarColor = color
        val decor = window.decorView
        decor.systemUiVisibility = if (lightIcons) {
            // Clearing the flag gives light icons for a dark bar; setting it, below, gives dark
            // icons for a light bar.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
}
