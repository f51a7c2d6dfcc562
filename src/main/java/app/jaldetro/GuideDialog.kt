package app.jaldetro

import android.app.Dialog
import android.content.Context

/**
 * The PDF editor's guide dialog: its confirm click (ClickHandler case 18) marks it [confirmed],
 * tells [listener] and closes it.
 */
class GuideDialog(context: Context, val listener: Listener) : Dialog(context) {
    interface Listener {
        fun onConfirm()
    }

    var confirmed = false
}
