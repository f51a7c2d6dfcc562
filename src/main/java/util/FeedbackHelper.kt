package util

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver

/**
 * The uninstall feedback page's helper: tells the page when the keyboard opens (so it can scroll
 * the text field into view), closes the page, or hands the user on to the system's uninstall prompt.
 */
class FeedbackHelper {
    private var activity: Activity? = null
    private var rootView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var keyboardShown = false

    fun attach(activity: Activity, onKeyboardShown: () -> Unit) {
        detach()
        this.activity = activity
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        rootView = root
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val height = root.rootView.height
            val shown = height > 0 && height - visible.bottom > height / 4
            if (shown && !keyboardShown) onKeyboardShown()
            keyboardShown = shown
        }
        layoutListener = listener
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun detach() {
        layoutListener?.let { rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        rootView = null
    }

    /** Leaves the page and keeps the app. */
    fun dismiss() {
        activity?.finish()
    }

    /** Opens the system's uninstall prompt for this app. */
    fun reload() {
        val host = activity ?: return
        try {
            host.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:" + host.packageName)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        host.finish()
    }
}
