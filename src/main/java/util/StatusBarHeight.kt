package util

import android.content.Context
import app.util3.StatusBarUtils

/** The status bar's height in pixels, for the screens that lay a spacer under it. */
object StatusBarHeight {
    @JvmStatic
    fun get(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)
}
