/*
 * Sizes a dialog's status-bar and navigation-bar placeholder views from window insets and pads the
 * decor view's other children to match. On each insets dispatch it works out a top height, a
 * combined navigation-bar thickness and the side that bar sits on. It resizes each placeholder
 * only when its size differs, then passes the paddings to SystemBarDialog.applyPaddingToChildren.
 * The insets are always returned as consumed.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.core2.AppHelper

/**
 * Registered by SystemBarDialog.addSystemBarPlaceholders; root is cast to ViewGroup unchecked on
 * every dispatch, so it must be one.
 */
class InsetsPaddingListener(
    val root: View,
    val useResourceHeight: Boolean,
    val dialog: SystemBarDialog,
    val statusBarView: View,
    val navBarView: View,
    val extendBottom: Boolean
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val systemUiFlags = (root as ViewGroup).systemUiVisibility
        // With the layout-fullscreen flag set the status inset is ignored: the height comes from
        // resources when useResourceHeight is set, and is 0 otherwise.
        val fullscreen = systemUiFlags and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
        val statusHeight = if (!fullscreen) {
            statusInsets.top
        } else if (!useResourceHeight) {
            0
        } else {
            var height = 0
            val res = dialog.activity
            try {
                val defType = AppHelper.decodeString("", "")
                val resId = res.resources.getIdentifier(
                    AppHelper.decodeString("", ""),
                    defType,
                    AppHelper.decodeString("", "")
                )
                // getIdentifier returns 0 when nothing matches, so height stays 0 and the fallback
                // below applies.
                if (resId > 0) {
                    height = res.resources.getDimensionPixelSize(resId)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // Also reached when the lookup threw; the app's own status_bar_height dimension is
            // used instead.
            if (height <= 0) {
                height = res.resources.getDimensionPixelSize(R.dimen.status_bar_height)
            }
            height
        }

        // The sum is the height of a bottom bar or the width of a side bar; e.g. left 0, right
        // 126, bottom 0 gives 126 with gravity RIGHT.
        val extraHeight = systemInsets.bottom + systemInsets.left + systemInsets.right
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // Bottom wins over left and left over right; with no navigation inset at all the bar sits
        // at the bottom with zero height.
        val gravity = if (systemInsets.bottom > 0) {
            Gravity.BOTTOM
        } else if (systemInsets.left > 0) {
            Gravity.LEFT
        } else if (systemInsets.right > 0) {
            Gravity.RIGHT
        } else {
            Gravity.BOTTOM
        }

        try {
            run {
                // Comparing with the current height skips relayout when nothing changed; the
                // params must be FrameLayout ones or the cast throws, which the catch below
                // swallows.
                if (statusBarView.height != statusHeight) {
                    val lp = statusBarView.layoutParams
                    val frameLp = lp as FrameLayout.LayoutParams
                    frameLp.height = statusHeight
                    frameLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    frameLp.gravity = Gravity.TOP
                    statusBarView.layoutParams = frameLp
                    statusBarView.requestLayout()
                }
                if (navBarView.height != extraHeight || navBarView.foregroundGravity != gravity) {
                    val lp = navBarView.layoutParams as FrameLayout.LayoutParams
                    lp.gravity = gravity
                    if (gravity == Gravity.BOTTOM) {
                        lp.height = extraHeight
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.width = extraHeight
                    }
                    navBarView.layoutParams = lp
                    // Keeps the navigation placeholder drawn above the content children.
                    navBarView.bringToFront()
                    navBarView.requestLayout()
                }
                // Padding is applied even when neither placeholder changed, so keyboard changes
                // still reach the children.
                dialog.applyPaddingToChildren(root as ViewGroup, statusHeight, systemInsets, imeBottom, extendBottom)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Children get their spacing from the padding above, so dispatch to them stops here.
        return WindowInsetsCompat.CONSUMED
    }
}
