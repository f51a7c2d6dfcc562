/*
 * Lets activities draw behind the system bars on API 35 and later. The decor view is set not to
 * fit system windows, and tagged placeholder views are added as its first and last children to
 * paint the status and navigation bar colors. The color setters fall back to the inherited
 * BaseActivity setters on older releases. Otherwise they recolor an existing placeholder or create
 * both placeholders through insertPlaceholders. A WindowInsetsApplier set on the decor receives
 * inset changes until onDestroy removes it.
 */
package app.base

import all.documentreader.filereader.office.viewer.R
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.children
import app.dialog.WindowInsetsApplier
import app.ui2.BaseActivity

abstract class EdgeToEdgeActivity : BaseActivity() {
    companion object {
        /**
         * Finds the placeholder with findViewWithTag, which also searches descendants. If none is
         * found, both placeholders are created with only the status color set and the navigation
         * color left as it was.
         */
        fun setStatusBarColor(activity: EdgeToEdgeActivity, color: Int) {
            if (!activity.edgeToEdge) {
                activity.setStatusBarColor(color)
                return
            }
            val view = activity.window.decorView
            if (view is ViewGroup) {
                val placeholder = view.findViewWithTag<View>(activity.statusBarTag)
                if (placeholder != null) {
                    placeholder.setBackgroundColor(color)
                } else {
                    activity.insertPlaceholders(activity.window, color, null, activity.lightStatusBar)
                }
            }
        }
    }

    /**
     * Set once in onCreate from isLightStatusBar(), and passed as the isGestureMode argument
     * whenever a color setter creates placeholders.
     */
    var lightStatusBar: Boolean = false

    val statusBarTag = "StatusBarPlaceholder"

    val navigationBarTag = "NavigationBarPlaceholder"

    /**
     * The color setters, insertPlaceholders, onCreate and onDestroy all branch on this flag.
     */
    val edgeToEdge = Build.VERSION.SDK_INT >= 35

    val statusBarColorRes = R.color.transparent

    /**
     * Navigation-bar counterpart of the companion's status setter. It passes a null status color,
     * so any status color already set is kept.
     */
    fun setNavigationBarColor2(color: Int) {
        if (!edgeToEdge) {
            setNavigationBarColor(color)
            return
        }
        val window = window
        val view = window.decorView
        if (view is ViewGroup) {
            val placeholder = view.findViewWithTag<View>(navigationBarTag)
            if (placeholder != null) {
                placeholder.setBackgroundColor(color)
            } else {
                insertPlaceholders(window, null, color, lightStatusBar)
            }
        }
    }

    /**
     * Subclasses override this. It is read in onCreate before any placeholder is created.
     */
    open fun isLightStatusBar(): Boolean {
        return lightStatusBar
    }

    /**
     * Pads each direct child of root except the two placeholders. The top padding is
     * statusBarHeight, the sides use the initial insets, and the bottom uses navigationMode as the
     * value when it is nonzero in gesture mode. Example: navigationMode 48 in gesture mode gives a
     * bottom padding of 48; navigationMode 0 gives initialPadding.bottom.
     */
    open fun applyPadding(
        root: ViewGroup,
        statusBarHeight: Int,
        initialPadding: Insets,
        navigationMode: Int,
        isGestureMode: Boolean,
    ) {
        val viewIterator = root.children.iterator()
        while (viewIterator.hasNext()) {
            val child = viewIterator.next()
            if (child.getTag() != statusBarTag && child.getTag() != navigationBarTag) {
                val bottomPadding = if (navigationMode != 0 && isGestureMode) {
                    navigationMode
                } else {
                    initialPadding.bottom
                }
                child.setPadding(
                    initialPadding.left,
                    statusBarHeight,
                    initialPadding.right,
                    bottomPadding,
                )
            }
        }
    }

    /**
     * Reuses placeholders found among the decor's direct children and creates only missing ones.
     * The indexOfChild checks mean repeated calls add no second placeholder at that level. A null
     * color leaves that placeholder's background unchanged.
     */
    fun insertPlaceholders(
        window: Window,
        statusBarColor: Int?,
        navigationBarColor: Int?,
        isGestureMode: Boolean,
    ) {
        if (!edgeToEdge) {
            return
        }
        val view = window.decorView
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (view !is ViewGroup) {
            return
        }
        var statusPlaceholderView: View? = null
        val statusPlaceholderIterator = view.children.iterator()
        while (statusPlaceholderIterator.hasNext()) {
            val child = statusPlaceholderIterator.next()
            if (child.getTag() == statusBarTag) {
                statusPlaceholderView = child
                break
            }
        }
        if (statusPlaceholderView == null) {
            statusPlaceholderView = View(window.context).apply {
                tag = statusBarTag
            }
        }
        var navigationPlaceholderView: View? = null
        val navigationPlaceholderIterator = view.children.iterator()
        while (navigationPlaceholderIterator.hasNext()) {
            val child = navigationPlaceholderIterator.next()
            if (child.getTag() == navigationBarTag) {
                navigationPlaceholderView = child
                break
            }
        }
        if (navigationPlaceholderView == null) {
            navigationPlaceholderView = View(window.context).apply {
                tag = navigationBarTag
            }
        }
        statusBarColor?.let { color: Int ->
            statusPlaceholderView.setBackgroundColor(color)
        }
        if (view.indexOfChild(statusPlaceholderView) == -1) {
            // Index 0 puts the status placeholder before the content, and the navigation
            // placeholder is appended after it.
            view.addView(statusPlaceholderView, 0)
        }
        navigationBarColor?.let { color: Int ->
            navigationPlaceholderView.setBackgroundColor(color)
        }
        if (view.indexOfChild(navigationPlaceholderView) == -1) {
            view.addView(navigationPlaceholderView)
        }
        // Replaces any earlier listener on the decor with one that holds both placeholders and
        // this activity.
        ViewCompat.setOnApplyWindowInsetsListener(
            view,
            WindowInsetsApplier(
                view,
                this,
                statusPlaceholderView,
                navigationPlaceholderView,
                isGestureMode,
                1,
            )
        )
    }

    /**
     * lightStatusBar must be set before setStatusBarColor, because placeholder creation there
     * reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        lightStatusBar = isLightStatusBar()
        if (edgeToEdge) {
            setStatusBarColor(this, getColor(statusBarColorRes))
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Detaches the applier, which holds this activity, from the decor view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (edgeToEdge) {
            val window = getWindow()
            if (window != null) {
                val view = window.decorView
                if (view != null) {
                    ViewCompat.setOnApplyWindowInsetsListener(view, null)
                }
            }
        }
    }
}
