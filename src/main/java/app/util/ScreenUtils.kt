package app.util

import android.content.Context

object ScreenUtils {
    /** Whether the screen is at least [widthDp] dp wide. */
    @JvmStatic
    fun isWidthAtLeast(widthDp: Int, context: Context): Boolean =
        context.resources.configuration.screenWidthDp >= widthDp

    /** The height of the navigation bar in pixels, 0 where the system names none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
