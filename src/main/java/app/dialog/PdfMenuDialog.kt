/*
 * Menu sheet over an EdgeToEdgeActivity whose bindContent looks up five views from
 * dialog_pdf_edit_3. The title, icon and cancel button each get a dispatcher with its own code.
 * The message view instead gets a DispatchTask posted to it, so that task runs later on the main
 * thread instead of during binding.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base.EdgeToEdgeActivity
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.dispatch.DispatchTask

class PdfMenuDialog(
    val menuActivity: EdgeToEdgeActivity,
    val callback: JaldeTro2Activity.MenuListener?
) : EdgeToEdgeSheet(true, menuActivity) {

    var titleText: AppCompatTextView? = null
    var messageText: AppCompatTextView? = null
    var cancelButton: AppCompatTextView? = null
    var confirmButton: AppCompatTextView? = null
    var iconView: AppCompatImageView? = null

    /**
     * Left empty, so this sheet changes no cancel or dismiss settings, unlike the other sheets.
     */
    override fun prepareViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pdf_edit_3
    }

    override fun bindContent() {
        titleText = findViewById(R.id.pdf_edit_1)
        messageText = findViewById(R.id.pdf_edit_2)
        cancelButton = findViewById(R.id.pdf_edit_3)
        confirmButton = findViewById(R.id.pdf_edit_4)
        iconView = findViewById(R.id.pdf_edit_5)

        titleText?.let { text ->
            text.setOnClickListener(ClickDispatcher(this, 9))
        }
        iconView?.let { image ->
            image.setOnClickListener(ClickDispatcher2(this, 10))
        }
        cancelButton?.let { button ->
            button.setOnClickListener(ClickHandler(this, 7))
        }
        // The posted task runs only if the message view was found.
        messageText?.let { text ->
            text.post(DispatchTask(this, 4))
        }
    }
}
