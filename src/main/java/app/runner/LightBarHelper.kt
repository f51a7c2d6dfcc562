package app.runner

import android.os.Build
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

/** Turns on the light (dark-icon) navigation bar through the window's insets controller. */
@RequiresApi(Build.VERSION_CODES.R)
object LightBarHelper {
    fun setLightNavigationBars(controller: WindowInsetsController) = WindowInsetsHelper.setLightNavigationBars(controller, true)
}
