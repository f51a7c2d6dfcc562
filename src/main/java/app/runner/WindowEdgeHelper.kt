package app.runner

import android.view.Window

/** Lets the window's content draw behind the system bars, so that insets reach its views. */
object WindowEdgeHelper {
    fun prepare(window: Window) = WindowHelper.prepareForInsets(window)
}
