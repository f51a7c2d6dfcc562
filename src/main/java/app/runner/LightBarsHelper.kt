package app.runner

import android.os.Build
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

/** Turns on the light (dark-icon) navigation bar through the window's insets controller. */
@RequiresApi(Build.VERSION_CODES.R)
object LightBarsHelper {
    fun setLightBars(controller: WindowInsetsController) = WindowInsetsHelper.setLightNavigationBars(controller, true)

    fun applyLightBars(controller: WindowInsetsController) = setLightBars(controller)
}
