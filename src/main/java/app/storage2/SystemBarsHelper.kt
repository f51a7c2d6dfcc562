/*
 * Turns the light-navigation-bar appearance on when dark is true and off when false, touching only
 * that flag. API 30 and later use WindowInsetsController with that flag as the mask. Older
 * versions set or clear the bit in systemUiVisibility, and before API 26, where the flag does not
 * exist, the value is written back unchanged.
 */
package app.storage2

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsetsController

object SystemBarsHelper {
    @JvmStatic
    fun setLightSystemBars(dark: Boolean, activity: Activity) {
        if (!dark){
            activity.window?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A value of 0 with that mask clears only the light-navigation bit and leaves
                    // other appearance bits alone.
                    decorView.windowInsetsController?.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
                } else {
                    decorView.systemUiVisibility = decorView.systemUiVisibility.run { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) and(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()) else this }
                }
            }
        } else {
            activity.window?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    decorView.windowInsetsController?.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
                } else {
                    decorView.systemUiVisibility = decorView.systemUiVisibility.run { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) or(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) else this }
                }
            }
        }
    }
}
