/*
 * Sizes a status placeholder and a navigation placeholder to the current system bar insets, and
 * pads every other child of the root so content sits between them. It returns CONSUMED, so the
 * insets are not passed on further.
 */
package app.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children

class SheetInsetsListener(
    private val root: View,
    private val owner: EdgeToEdgeDialog,
    private val statusBarPlaceholder: View,
    private val navigationBarPlaceholder: View,
    private val extendIntoNavigation: Boolean,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val locals = insets
        // Type masks: 1 = status bars, 2 = navigation bars
        val statusBarInsets = locals.getInsets(1)
        val navigationBarInsets = locals.getInsets(2)
        // Status height is 0 when the root is laid out fullscreen, so neither the placeholder nor
        // the top padding reserves status space.
        val statusHeight = if (((root as ViewGroup).systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            0
        } else {
            statusBarInsets.top
        }
        val navBarBottom = navigationBarInsets.bottom
        val navBarLeft = navigationBarInsets.left
        val navBarRight = navigationBarInsets.right
        // The sum becomes the placeholder's one sized dimension; with a single nonzero side, e.g.
        // left 126, it equals 126.
        val navInset = navBarBottom + navBarLeft + navBarRight
        // Type mask 8 = IME
        val imeHeight = locals.getInsets(8).bottom
        // Bottom wins when several sides are nonzero, and with no navigation inset the gravity
        // stays BOTTOM.
        val gravity = if (navBarBottom > 0) {
            Gravity.BOTTOM
        } else if (navBarLeft > 0) {
            Gravity.LEFT
        } else if (navBarRight > 0) {
            Gravity.RIGHT
        } else {
            Gravity.BOTTOM
        }
        // A placeholder whose params are not FrameLayout.LayoutParams fails the cast; the error is
        // printed and the rest of this pass is skipped.
        try {
            if (statusBarPlaceholder.height != statusHeight) {
                (statusBarPlaceholder.layoutParams as FrameLayout.LayoutParams).apply {
                    height = statusHeight
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    this.gravity = Gravity.TOP
                    statusBarPlaceholder.layoutParams = this
                    statusBarPlaceholder.requestLayout()
                }
            }
            if (navigationBarPlaceholder.height != navInset || navigationBarPlaceholder.foregroundGravity != gravity) {
                (navigationBarPlaceholder.layoutParams as FrameLayout.LayoutParams).apply {
                    this.gravity = gravity
                    // A bottom bar spans the width with height navInset, while a side bar, e.g.
                    // LEFT with 126, gets width 126 and full height.
                    if (gravity == Gravity.BOTTOM) {
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                        height = navInset
                    } else {
                        width = navInset
                        height = FrameLayout.LayoutParams.MATCH_PARENT
                    }
                    navigationBarPlaceholder.layoutParams = this
                    // Moves the placeholder to the top of the z-order so content does not draw
                    // over it.
                    navigationBarPlaceholder.bringToFront()
                    navigationBarPlaceholder.requestLayout()
                }
            }
            for (viewGroup in (root as ViewGroup).children) {
                if (viewGroup.tag != owner.statusBarTag && viewGroup.tag != owner.navigationBarTag) {
                    // When the keyboard is up and extendIntoNavigation is set, the keyboard height
                    // replaces the navigation inset, e.g. IME 900 with a nav bar of 63 pads 900 at
                    // the bottom.
                    val targetBottom = if (imeHeight != 0 && extendIntoNavigation) imeHeight else navBarBottom
                    viewGroup.setPadding(navBarLeft, statusHeight, navBarRight, targetBottom)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return WindowInsetsCompat.CONSUMED
    }
}
