/*
 * setup fills the dialog's layout and two text rows by raw resource ids. Its button calls the
 * GrantListener first and then closes the dialog. refresh sizes the window.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.tasks4.ViewUtils

/** The SD-card access prompt (the layout of StorageAccessDialog): its button hands on to [listener]. */
class SdPermissionDialog(context: Context, val listener: GrantListener) : Dialog(context) {

    fun interface GrantListener {
        fun onGranted()
    }

    fun setup() {
        setContentView(2131493003)
        findViewById<AppCompatTextView>(2131298537)?.let { ViewUtils.setFormattedText(it, context.getString(2131755833)) }
        findViewById<AppCompatTextView>(2131298538)?.let { ViewUtils.setFormattedText(it, context.getString(2131755834)) }
        findViewById<View>(2131298379)?.setOnClickListener {
            listener.onGranted()
            dismiss()
        }
        // This runs after setContentView. The window spans the full width and takes only the
        // height its content needs.
        refresh()
    }

    fun refresh() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
