package statusbar

import android.app.Activity
import androidx.core.view.WindowCompat

/** Lets a screen draw under the status bar; the screen lays its own spacer there. */
object StatusBarHelper {
    @JvmStatic
    fun setup(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
