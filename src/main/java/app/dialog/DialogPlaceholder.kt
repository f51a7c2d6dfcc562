package app.dialog

import android.widget.EditText

/** A dialog part with a text field; its clear button empties [inputView] (ClickHandler kind 4). */
open class DialogPlaceholder {
    @JvmField
    var inputView: EditText? = null
}
