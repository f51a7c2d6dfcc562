package app.util

import android.content.Context

object ScreenUtils {
    /** Whether the screen is at least [widthDp] dp wide. */
    @JvmStatic
    fun isWidthAtLeast(widthDp: Int, context: Context): Boolean =
        context.resources.configuration.screenWidthDp >= widthDp
}
