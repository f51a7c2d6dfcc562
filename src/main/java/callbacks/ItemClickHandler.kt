package callbacks

import pdfview.TextAction
import pdfview.TextActionPopup

/** A click on an entry of [popup]'s list: the popup closes and hands the entry on ([kind] is the call site's tag). */
class ItemClickHandler(private val popup: TextActionPopup, private val kind: Int) : (TextAction) -> Unit {
    override fun invoke(action: TextAction) {
        popup.popupWindow?.dismiss()
        popup.onItemClick?.invoke(action)
    }
}
