/*
 * Holds an edit popup's window, container view, page listener and item list. The three references
 * start null and items starts empty.
 */
package app.pdf.actions

import android.app.Activity
import android.view.ViewGroup
import android.widget.PopupWindow
import app.dispatch2.PageListener

class EditPopupHolder(private val activity: Activity) {
    var popup: PopupWindow? = null
    var container: ViewGroup? = null
    var listener: PageListener? = null
    val items = ArrayList<Any>()
}
