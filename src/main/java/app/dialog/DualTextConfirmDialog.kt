/*
 * A bottom sheet that asks the user to confirm conversion to Word, using the shared conversion
 * layout. bindContent fills both texts with the Word label and wires cancel and yes to click
 * dispatchers. Each dispatcher gets this dialog and a code, 7 or 8, and can reach items and
 * listener through the dialog.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import model.FileItem

class DualTextConfirmDialog(
    val hostActivity: Activity,
   val items: ArrayList<FileItem>?,
    val listener: SelectionListener
) : EdgeToEdgeSheet(true, hostActivity) {

    override fun getLayoutId() = R.layout.dialog_pdf_to_word

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.tv_conversion_type)?.setText(
            context.getString(
                R.string.convert_to,
                context.getString(R.string.word)
            )
        )
        // In this layout the view with id tv_days_to_delete holds the format prompt, not a day
        // count.
        findViewById<AppCompatTextView?>(R.id.tv_days_to_delete)?.text =
            context.getString(R.string.decide_format, context.getString(R.string.word))

        findViewById<AppCompatTextView>(R.id.btn_cancel)?.setOnClickListener(ClickDispatcher(this, 7))

        findViewById<AppCompatTextView>(R.id.btn_yes)?.setOnClickListener(ClickDispatcher2(this, 8))
    }

    interface SelectionListener {
        fun onFilesDeleted(items: ArrayList<FileItem>)
    }
}
