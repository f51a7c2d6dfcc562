package pdfview

import android.widget.PopupWindow

/** Tells [callback] that the popup was hidden ([kind] is the call site's tag). */
class PopupDismissListener(private val callback: (Boolean) -> Unit, private val kind: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        callback(false)
    }
}
