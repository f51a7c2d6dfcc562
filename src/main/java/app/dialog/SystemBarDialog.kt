/*
 * A base dialog that, on Android 15 and later, colours the status and navigation bars through
 * tagged placeholder views in the decor view; older versions use the window bar colours. The
 * colour setters reuse a placeholder found by tag or call addSystemBarPlaceholders. That method
 * creates both views and registers InsetsPaddingListener to size them and pad the rest. dismiss
 * removes the listener, and show narrows the window when not in portrait.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.children
import app.runner.WindowHelper

abstract class SystemBarDialog(
    val activity: Activity
) : Dialog(activity, R.style.Dialog) {

    val edgeToEdgeEnabled = true
    val edgeToEdgeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    /**
     * Passed as the insets argument when a colour setter has to create the placeholders.
     */
    var useResourceInsets = true
    val statusBarTag = "StatusBarPlaceholder"
    val navBarTag = "NavigationBarPlaceholder"

    /**
     * Every child except the two placeholders gets the same padding; the keyboard height replaces
     * the bottom inset only when extendBottom is set and it is non-zero, e.g. imeInset 800 with
     * bottom inset 48 gives 800.
     */
    fun applyPaddingToChildren(group: ViewGroup, topPadding: Int, insets: Insets, imeInset: Int, extendBottom: Boolean) {
        group.children.forEach { child ->
            if (child.tag == statusBarTag || child.tag == navBarTag) return@forEach
            val bottomPadding = if (imeInset != 0 && extendBottom) imeInset else insets.bottom
            child.setPadding(insets.left, topPadding, insets.right, bottomPadding)
        }
    }

    fun limitWindowWidth() {
        try {
            this.window?.let { window ->
                val metrics = window.context.resources.displayMetrics
                // The shorter display side becomes the width, so a 2400x1080 landscape display
                // gives a window 1080 wide.
                val width = metrics.widthPixels.coerceAtMost(metrics.heightPixels)
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    // Adds placeholder views behind the status and navigation bars and keeps them sized from the insets
    fun addSystemBarPlaceholders(
        window: Window,
        statusBarColor: Int?,
        navigationBarColor: Int?,
        insets: Boolean,
        extendBottom: Boolean
    ) {
        if (!edgeToEdgeSupported) return

        val root = window.decorView ?: return
        // Windows laid out without limits are left untouched.
        if (window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0) return

        WindowHelper.prepareForInsets(window)
        if (root !is ViewGroup) return

        // Looking placeholders up by tag lets repeated calls reuse them instead of adding
        // duplicates.
        var statusView: View? = root.children.firstOrNull { it.tag == statusBarTag }
        if (statusView == null) {
            statusView = View(window.context).apply { tag = statusBarTag }
        }

        var navView: View? = root.children.firstOrNull { it.tag == navBarTag }
        if (navView == null) {
            navView = View(window.context).apply { tag = navBarTag }
        }

        statusBarColor?.let { statusView?.setBackgroundColor(it) }
        if (root.indexOfChild(statusView) == -1) {
            // Index 0 keeps the status placeholder behind the other children; the navigation
            // placeholder is appended last, on top.
            root.addView(statusView, 0)
        }

        navigationBarColor?.let { navView?.setBackgroundColor(it) }
        if (root.indexOfChild(navView) == -1) {
            root.addView(navView)
        }

        val listener = InsetsPaddingListener(
            root = root,
            useResourceHeight = extendBottom,
            dialog = this,
            statusBarView = requireNotNull(statusView),
            navBarView = requireNotNull(navView),
            extendBottom = insets
        )
        ViewCompat.setOnApplyWindowInsetsListener(root, listener)
    }

    fun setNavBarColor(window: Window, color: Int, extendBottom: Boolean) {
        if (!edgeToEdgeSupported) {
            window.navigationBarColor = color
            return
        }

        val root: View = window.decorView
        if (root !is ViewGroup) return

        val navView = root.findViewWithTag<View>(navBarTag)
        if (navView != null) {
            navView.setBackgroundColor(color)
            return
        }
        // The first call creates both placeholders; later calls only recolour the existing one.
        addSystemBarPlaceholders(window, null, color, useResourceInsets, extendBottom)
    }

    override fun dismiss() {
        try {
            super.dismiss()
            if (!edgeToEdgeEnabled || !edgeToEdgeSupported) return

            val root = window?.decorView ?: return
            // Clears the listener registered in addSystemBarPlaceholders once the dialog is
            // dismissed.
            ViewCompat.setOnApplyWindowInsetsListener(root, null)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    fun setStatusBarColor(window: Window, color: Int) {
        if (!edgeToEdgeSupported) {
            window.statusBarColor = color
            return
        }

        val root: View = window.decorView
        if (root !is ViewGroup) return

        val statusView = root.findViewWithTag<View>(statusBarTag)
        if (statusView != null) {
            statusView.setBackgroundColor(color)
            return
        }
        addSystemBarPlaceholders(window, color, null, useResourceInsets, true)
    }

    override fun show() {
        // show is skipped entirely while the activity is finishing, and any Error or Exception
        // from showing is caught and printed.
        if (activity.isFinishing) return
        try {
            super.show()
            if (activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                limitWindowWidth()
            }
        } catch (e: Error) {
            e.printStackTrace()
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}
