package barstyle

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Colours of the system bars on the policy and terms pages. */
object BarStyleHelper {
    /** True when the app shows its light (day) theme. */
    @JvmStatic
    fun isLightBackground(activity: Activity): Boolean =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int, lightIcons: Boolean) {
        @Suppress("DEPRECATION")
        activity.window.statusBarColor = color
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = !lightIcons
    }

    @JvmStatic
    fun setNavigationBarColor(activity: Activity, color: Int, lightIcons: Boolean) {
        @Suppress("DEPRECATION")
        activity.window.navigationBarColor = color
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightNavigationBars = !lightIcons
    }

    /** Lets the page draw behind translucent system bars. */
    @JvmStatic
    fun applyTransparentBars(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
