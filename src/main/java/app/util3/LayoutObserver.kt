/*
 * Watches layout passes of an activity's content view to tell when the soft keyboard opens or
 * closes, and passes only changes to the caller's callback. attach builds one listener and
 * registers it on the view's tree observer, and detach removes it. detach does nothing unless
 * attach ran first and found the content view.
 */
package app.util3

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import app.base.EdgeToEdgeActivity

class LayoutObserver {
    private var contentView: View? = null
    private var keyboardListener: KeyboardListener? = null

    fun attach(activity: EdgeToEdgeActivity, callback: (Boolean) -> Any?) {
        contentView = activity.findViewById(android.R.id.content)

        contentView?.let { view ->
            if (keyboardListener == null) {
                keyboardListener = KeyboardListener(view) { visible ->
                    callback(visible)
                }
            }
            keyboardListener?.let { listener ->
                view.viewTreeObserver?.addOnGlobalLayoutListener(listener)
            }
        }
    }

    fun detach() {
        contentView?.let { view ->
            keyboardListener?.let { listener ->
                view.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    private class KeyboardListener(
        private val contentView: View,
        private val callback: (Boolean) -> Unit,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private var isKeyboardVisible: Boolean = false
        // Hidden part of the window, in dp, from which the keyboard counts as shown
        private val thresholdDp: Int = 148
        private val visibleFrame: Rect = Rect()

        override fun onGlobalLayout() {
            try {
                val rect = visibleFrame
                val view = contentView

                // The dp threshold is turned into pixels on each pass; for example, 148 dp at
                // density 2.0 gives 296 px.
                val threshold = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        thresholdDp.toFloat(),
                        view.resources.displayMetrics).toInt()

                view.getWindowVisibleDisplayFrame(rect)
                val screenHeight = view.rootView.height
                // Root height minus visible frame height is the hidden part: 2000 minus 1500 gives
                // 500 px, which is at least 296, so the keyboard counts as shown.
                val keypadHeight = screenHeight - (rect.bottom - rect.top)

                val visible = keypadHeight >= threshold
                // Only a change of state fires the callback, and the first pass that counts as
                // shown fires true because the state starts false.
                if (visible != isKeyboardVisible) {
                    isKeyboardVisible = visible
                    callback(visible)
                }
            } catch (x: Throwable) {
                x.printStackTrace()
            }
        }
    }
}
