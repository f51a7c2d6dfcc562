package app.runner

import android.view.Window
import androidx.core.view.WindowCompat

/** Lets the window's content draw behind the system bars, so that insets reach its views. */
object WindowHelper {
    fun prepareForInsets(window: Window) = WindowCompat.setDecorFitsSystemWindows(window, false)

    fun clearInsets(window: Window) = prepareForInsets(window)
}
