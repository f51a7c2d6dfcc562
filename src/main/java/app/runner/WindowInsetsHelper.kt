/*
 * Every clear and apply method ends in setLightNavigationBars with false, so each only turns the
 * light navigation bar off.
 */
package app.runner

import android.os.Build
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

/** Turns the light (dark-icon) navigation bar on or off through the window's insets controller. */
@RequiresApi(Build.VERSION_CODES.R)
object WindowInsetsHelper {
    fun setLightNavigationBars(controller: WindowInsetsController, light: Boolean) {
        val mask = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        // The mask limits the change to the light-navigation bit and leaves other appearance flags
        // alone; light sets it, 0 clears it.
        controller.setSystemBarsAppearance(if (light) mask else 0, mask)
    }

    fun clearLightBars(controller: WindowInsetsController) = setLightNavigationBars(controller, false)

    fun clearLightNavigationBars(controller: WindowInsetsController) = clearLightBars(controller)

    fun clearLightNavigationBar(controller: WindowInsetsController) = clearLightBars(controller)

    fun applyAppearance(controller: WindowInsetsController) = clearLightBars(controller)
}
