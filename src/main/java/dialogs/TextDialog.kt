package dialogs

import android.app.AlertDialog
import android.content.Context

/** A plain message dialog with a title, a text and an OK button. */
class TextDialog private constructor(context: Context, title: String, message: String) : AlertDialog(context) {
    init {
        setTitle(title)
        setMessage(message)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, title: String, message: String): TextDialog = TextDialog(context, title, message)
    }
}
