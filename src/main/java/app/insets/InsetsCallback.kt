package app.insets

import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * Sizes the status bar and navigation bar placeholder views that StatusBarUtils and the rate
 * dialog add to a window's decor view: each takes the height of its bar's inset, at the top and
 * at the bottom. [kind] says who installed it (0 a dialog window, 1 an activity window).
 */
class InsetsCallback(
    val kind: Int,
    val decorView: View,
    val statusBarView: View,
    val navigationBarView: View,
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val statusHeight = insets.getInsets(WindowInsets.Type.statusBars()).top
        val navHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
        statusBarView.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusHeight, Gravity.TOP)
        navigationBarView.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navHeight, Gravity.BOTTOM)
        return v.onApplyWindowInsets(insets)
    }
}
