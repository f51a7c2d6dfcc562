package extension

import android.view.View

/** Sets [action] as the view's click listener; the clicked view is handed on in its own type. */
fun <T : View> T.click(action: (T) -> Unit) {
    setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        action(it as T)
    }
}
