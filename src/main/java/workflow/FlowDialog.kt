package workflow

import android.app.Dialog
import android.content.Context

/** The guide dialog of a tool flow; its close button hides it. */
open class FlowDialog(context: Context) : Dialog(context) {
    override fun hide() {
        dismiss()
    }
}
