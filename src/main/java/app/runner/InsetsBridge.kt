package app.runner

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener

/** Sets or clears a view's window-insets listener. */
object InsetsBridge {
    object Impl {
        fun setListener(view: View, listener: OnApplyWindowInsetsListener?) = ViewInsetsCompat.setOnApplyListener(view, listener)
    }
}
