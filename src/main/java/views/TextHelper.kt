/*
 * Sets a text view's shown text to the given title.
 */
package views

import android.widget.TextView

object TextHelper {
    @JvmStatic
    fun setTitle(view: TextView, title: CharSequence) {
        view.text = title
    }
}
