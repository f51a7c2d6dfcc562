package ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/** Theme facts for the windows that colour their own system bars (the rate dialog). */
object ThemeUtils {
    /** Tags of the placeholder views that stand behind the status and navigation bars. */
    const val statusBarTag = "StatusBarPlaceholder"
    const val navBarTag = "NavigationBarPlaceholder"

    /** From Android 15 a window is drawn edge to edge and its navigation bar colour is ignored, so a placeholder view carries it. */
    val useNavBarView: Boolean
        get() = Build.VERSION.SDK_INT >= 35

    @JvmStatic
    fun isDark(context: Context): Boolean = isDarkMode(context)

    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
