package pdfview

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow

/** The popup shown over a text selection in the PDF viewer, with its actions (copy, markups). */
class TextActionPopup(val context: Context) {
    val items = ArrayList<TextAction>()
    var contentView: ViewGroup? = null
    var popupWindow: PopupWindow? = null
    var onItemClick: ((TextAction) -> Unit)? = null
}
