/*
 * Sizes a status bar view and a navigation bar view from window insets and pads the container's
 * content. Mode 0 serves an EdgeToEdgeSheet and every other mode serves an EdgeToEdgeActivity.
 * Both paths fit the status view to the top inset and place the navigation view on whichever edge
 * the bar occupies. The sheet path pads each other child itself, while the activity path passes
 * padding to applyPadding. Insets are consumed on every path.
 */
package app.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import app.base.EdgeToEdgeActivity

/**
 * ownerObj must match mode, an EdgeToEdgeSheet for 0 and an EdgeToEdgeActivity otherwise, because
 * each path casts it; container must be a ViewGroup, and both bar views need FrameLayout params.
 */
class WindowInsetsApplier(
    val container: View,
    val ownerObj: Any,
    val statusBarView: View,
    val navigationBarView: View,
    val keyboardAware: Boolean,
    val mode: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val root = this

        when (root.mode) {
            0 -> {
                val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // System UI flag 1024 is the fullscreen flag, so top padding drops to 0 while the
                // status bar is hidden.
                val topPadding = if (((root.container as ViewGroup).getSystemUiVisibility() and 1024) != 0) 0 else statusInset.top
                // When the bar sits on one edge, the sum of the three edges is its thickness; for
                // example, bottom 0, left 0 and right 63 give 63.
                val bottomGeom = navInset.bottom + navInset.left + navInset.right
                val bottomPadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val sheet = root.ownerObj as EdgeToEdgeSheet

                // The navigation bar sits at the bottom unless it only has a side inset
                val bottomGravity = if (navInset.bottom > 0) 80 else if (navInset.left > 0) 3 else if (navInset.right > 0) 5 else 80

                try {
                    // Params are rewritten only when the height differs, which avoids a layout
                    // request on every dispatch.
                    if (root.statusBarView.getHeight() != topPadding) {
                        val params = root.statusBarView.getLayoutParams() as FrameLayout.LayoutParams

                        params.height = topPadding
                        params.width = -1
                        // 48 is top gravity, and width -1 is match parent.
                        params.gravity = 48

                        root.statusBarView.setLayoutParams(params)
                        root.statusBarView.requestLayout()
                    }

                    if (root.navigationBarView.getHeight() != bottomGeom || root.navigationBarView.getForegroundGravity() != bottomGravity) {
                        val navParams = root.navigationBarView.getLayoutParams() as FrameLayout.LayoutParams

                        navParams.gravity = bottomGravity

                        // Gravity 80 (bottom) gives a full-width strip bottomGeom tall; left (3)
                        // or right (5) gives a full-height strip, so a 63 px right inset makes it
                        // 63 wide with height -1.
                        if (bottomGravity == 80) {
                            navParams.height = bottomGeom
                            navParams.width = -1
                        } else {
                            navParams.height = -1
                            navParams.width = bottomGeom
                        }

                        root.navigationBarView.setLayoutParams(navParams)
                        // Brought to the front so the bar view draws above the padded content.
                        root.navigationBarView.bringToFront()
                        root.navigationBarView.requestLayout()
                    }

                    for (child in (root.container as ViewGroup).children) {
                        // The two bar views, found by their tags, are skipped so they keep their
                        // own placement and get no padding.
                        if (child.getTag() == sheet.statusBarTag || child.getTag() == sheet.navigationBarTag) {
                            continue
                        }

                        // With keyboardAware set and the IME open, the IME height replaces the
                        // navigation inset; an IME of 800 and a navigation inset of 48 give 800,
                        // then 48 once the keyboard closes.
                        val bottomOffset = if (bottomPadding != 0 && root.keyboardAware) bottomPadding else navInset.bottom
                        child.setPadding(navInset.left, topPadding, navInset.right, bottomOffset)
                    }
                } catch (error: Throwable) {
                    // Any failure, such as a failed params cast, is printed, and the insets are
                    // still consumed.
                    error.printStackTrace()
                }

                // Returning CONSUMED marks the insets as used up, so the children padded above are
                // not left to apply them again.
                return WindowInsetsCompat.CONSUMED
            }
        }

        // Every mode other than 0 reaches this path, which repeats the bar sizing for an activity
        // owner.
        val keyboardAwareBoolean = root.keyboardAware
        val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val innerTop = if (((root.container as ViewGroup).getSystemUiVisibility() and 1024) != 0) 0 else statusInsets.top
        val fullBottom = navInsets.bottom + navInsets.left + navInsets.right
        val keyboardPadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val activity = root.ownerObj as EdgeToEdgeActivity

        val gravity = if (navInsets.bottom > 0) 80 else if (navInsets.left > 0) 3 else if (navInsets.right > 0) 5 else 80

        try {
            if (root.statusBarView.getHeight() != innerTop) {
                val params = root.statusBarView.getLayoutParams() as FrameLayout.LayoutParams

                params.height = innerTop
                params.width = -1
                params.gravity = 48

                root.statusBarView.setLayoutParams(params)
                root.statusBarView.requestLayout()
            }

            if (root.navigationBarView.getHeight() != fullBottom || root.navigationBarView.getForegroundGravity() != gravity) {
                val params = root.navigationBarView.getLayoutParams() as FrameLayout.LayoutParams

                params.gravity = gravity

                if (gravity == 80) {
                    params.height = fullBottom
                    params.width = -1
                } else {
                    params.height = -1
                    params.width = fullBottom
                }

                root.navigationBarView.setLayoutParams(params)
                root.navigationBarView.bringToFront()
                root.navigationBarView.requestLayout()
            }

            // Child padding is left to the activity, which receives the IME height and the
            // keyboardAware flag to choose the bottom padding itself.
            activity.applyPadding(root.container as ViewGroup, innerTop, navInsets, keyboardPadding, keyboardAwareBoolean)
        } catch (error: Throwable) {
            error.printStackTrace()
        }

        return WindowInsetsCompat.CONSUMED
    }
}
