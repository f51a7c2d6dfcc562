/*
 * A bottom sheet, like the Word one, that asks to confirm conversion to text, using the same
 * layout. bindContent sets both texts with the text label. Cancel goes to DialogClickDispatcher
 * with code 3 and yes goes to DialogClickRouter with code 2, and each gets this dialog.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import model.FileItem

class DualTextPromptDialog(
    val hostActivity: Activity,
 val items: ArrayList<FileItem>?,
    val listener: SelectionCallback
) : EdgeToEdgeSheet(true, hostActivity) {

    override fun getLayoutId() = R.layout.dialog_pdf_to_word

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<AppCompatTextView?>(R.id.tv_conversion_type)?.text =
            context.getString(R.string.convert_to, context.getString(R.string.text))

        findViewById<AppCompatTextView?>(R.id.tv_days_to_delete)?.text =
            context.getString(R.string.decide_format, context.getString(R.string.text))

        findViewById<AppCompatTextView?>(R.id.btn_cancel)?.setOnClickListener(DialogClickDispatcher(this, 3))

        findViewById<AppCompatTextView?>(R.id.btn_yes)?.setOnClickListener(DialogClickRouter(this, 2))
    }

    interface SelectionCallback {
        fun onConfirmed(items: ArrayList<FileItem>)
    }
}
