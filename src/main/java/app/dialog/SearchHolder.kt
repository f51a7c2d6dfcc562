package app.dialog

import android.widget.EditText

/** Holds a search field; its clear button empties [textView] (ClickHandler2 kind 1). */
open class SearchHolder {
    @JvmField
    var textView: EditText? = null
}
