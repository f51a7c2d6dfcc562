/*
 * Shows a confirmation sheet with one OK button and a header whose text depends on mode: 1 gets
 * the first premium header and any other value the second. The back key dismisses the sheet and
 * consumes the event, while other keys are passed on. When its content is bound, it also attaches
 * ActivityHook to the host activity and runs SignatureVerifier on it. Factory.create builds the
 * dialog and runs setUpContent before returning it.
 */
package app.dialog

import app.integrity.SignatureVerifier
import all.documentreader.filereader.office.viewer.R

import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatTextView
import app.base.EdgeToEdgeActivity
import app.click.ClickDispatcher
import app.hook.ActivityHook

class ConfirmDialog(
    val activity: EdgeToEdgeActivity,
    val mode: Int,
    val listener: Listener?
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    override fun prepareViews() {
    }

    override fun bindContent() {
        val dismissButton = findViewById<AppCompatTextView>(R.id.dismiss_button)
        dismissButton?.setOnClickListener(ClickDispatcher(this, 15))
        dismissButton?.setText(R.string.ok)

        val headerText = findViewById<AppCompatTextView>(R.id.dialog_header_text)
        headerText?.text = if (mode == 1) {
            headerText.context.getString(R.string.premium_header_text_1)
        } else {
            headerText.context.getString(R.string.premium_header_text_2)
        }

        // Returns true only for KEYCODE_BACK, so the back press is consumed after dismissing and
        // other keys keep their default handling.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }

        val activityRef = activity
        // Hook attachment and signature verification both run on every content bind, after the
        // views are set up.
        ActivityHook.attach(activityRef)
        SignatureVerifier.verifySignature(activityRef)
    }

    object Factory {
        fun create(
            activity: EdgeToEdgeActivity,
            mode: Int,
            listener: Listener?
        ): ConfirmDialog {
            val dialog = ConfirmDialog(activity, mode, listener)
            dialog.setUpContent()
            return dialog
        }
    }

    interface Listener

    companion object {
        const val DEFAULT_MODE = 0
    }
}
