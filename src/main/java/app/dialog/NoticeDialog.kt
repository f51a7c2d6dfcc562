/*
 * Shows a bottom-sheet notice whose buttons report the user's choice to an optional Listener and
 * then close the sheet. The base sheet supplies the layout through getLayoutId and runs
 * bindContent. bindContent wires the confirm text, the underlined policy link, a debounced grant
 * button and the back key. Every lookup and callback is null-safe, so a missing view or listener
 * is skipped. Binding ends with an app signature check.
 */
package app.dialog

import app.integrity.SignatureVerifier
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.R
import app.base.EdgeToEdgeActivity
import app.tasks4.ViewUtils
import unnamed.applyGradient

class NoticeDialog(
    val activity: EdgeToEdgeActivity,
    val listener: Listener?
) : EdgeToEdgeSheet(true, activity) {

    companion object {
        const val NONE = 0
    }

    /**
     * create builds the dialog and runs setUpContent before returning it, so callers receive a
     * sheet whose content is already set up.
     */
    object Factory {
        fun create(activity: EdgeToEdgeActivity, listener: Listener?): NoticeDialog {
            return NoticeDialog(activity, listener).apply { setUpContent() }
        }
    }

    /**
     * Each user action maps to one callback: the confirm text and grant button call onConfirm, the
     * policy link calls onDecline, and the back key calls onCancel.
     */
    interface Listener {
        fun onConfirm()
        fun onDecline()
        fun onCancel()
    }

    override fun getLayoutId(): Int = R.layout.dialog_notice

    override fun prepareViews() {}

    override fun bindContent() {
        val confirmButton: AppCompatTextView? = findViewById(R.id.dialog_confirm)
        confirmButton?.setOnClickListener { listener?.onConfirm(); dismiss() }

        val policyView: AppCompatTextView? = findViewById(R.id.noticePolicy)
        if (policyView != null) {
            val text = policyView.context.getString(R.string.dialog_permissions_policy)
            val spannable = SpannableString(text)
            // The span runs from index 0 to the text's length, so the whole policy string is
            // underlined and reads as a link.
            spannable.setSpan(UnderlineSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            policyView.text = spannable

            policyView.applyGradient(ContextCompat.getColor(policyView.context, R.color.color_white),
                ContextCompat.getColor(policyView.context, R.color.color_white_translucent)
            )
            // the underlined link declines: each caller's onDecline opens the FAQ
            policyView.setOnClickListener { listener?.onDecline(); dismiss() }
        }

        val grantAction = findViewById<View>(R.id.dialog_enable)
        grantAction?.let {
            // Unlike the confirm text, this button's click goes through
            // ViewUtils.setDebouncedClick with a 600 ms value, yet it ends in the same onConfirm
            // and dismiss.
            ViewUtils.setDebouncedClick(it, 600L) {
                listener?.onConfirm()
                dismiss()
            }
        }

        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Back dismisses first and then reports onCancel; returning true consumes the key,
                // while any other key returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    listener?.onCancel()
                    return true
                }
                return false
            }
        })

        SignatureVerifier.verifySignature(activity)
        SignatureVerifier.verifySignature(activity)
    }
}
