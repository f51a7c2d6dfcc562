/*
 * Each Impl turns the status bar's light (dark-icon) look on or off by building a
 * WindowInsetsControllerCompat over a window; Impl20 and Impl26 take window and view when made,
 * while Impl30 reads its settable window field.
 */
package app.runner

import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Stands for androidx.core's per-version WindowInsetsControllerCompat implementations; each one
 * sets the bars' appearance through the library's public WindowInsetsControllerCompat.
 */
object WindowInsetsCompat2 {
    abstract class Impl {
        abstract fun setLightStatusBars(light: Boolean)
    }

    class Impl30(private val controller: WindowInsetsController?) : Impl() {
        var window: Window? = null

        override fun setLightStatusBars(light: Boolean) {
            // With no window set, the call does nothing, so window must be assigned first.
            val w = window ?: return
            WindowInsetsControllerCompat(w, w.decorView).isAppearanceLightStatusBars = light
        }
    }

    open class Impl20(private val window: Window, private val view: View) : Impl() {
        override fun setLightStatusBars(light: Boolean) {
            WindowInsetsControllerCompat(window, view).isAppearanceLightStatusBars = light
        }
    }

    class Impl26(window: Window, view: View) : Impl20(window, view)
}
