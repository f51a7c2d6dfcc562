package edit

import android.widget.EditText

/** Readies a dialog's text field for typing: the cursor goes after the text. */
object EditTextHelper {
    fun prepare(editText: EditText) {
        editText.setSelection(editText.text?.length ?: 0)
    }
}
