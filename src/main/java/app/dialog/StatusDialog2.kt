/*
 * Non-cancelable dialog fragment that shows a message chosen by state, one of four private codes.
 * For the permission, network and result-info codes it also logs a string built from decoded parts
 * plus a retry-dependent middle part. It underlines the advice text and applies a gradient, shows
 * the retry button for every code except STATUS_CHECK_ERROR, and sends retry taps to
 * UiActionHandler. OK only dismisses, while the back key goes through BackKeyListener, which calls
 * listener.onConfirm on release. Factory.create sets retry, state and listener before the dialog
 * is shown.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.actions.UiActionHandler
import app.core2.AppHelper
import app.tasks4.ViewUtils
import unnamed.applyGradient
import app.util4.CommonUtils

// Non-cancelable status dialog with a retry action.
class StatusDialog2 : BaseDialogFragment() {
    /**
     * Expected to be one of the four codes below. Any other value leaves the message as the layout
     * has it and hides the retry button.
     */
    var state = STATUS_RESULT_INFO
    /**
     * Only changes which decoded part goes into the logged string.
     */
    var retry = false
    /**
     * Read by BackKeyListener; when it is null, back presses are consumed with no callback.
     */
    var listener: OnActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false) // Don't dismiss the dialog when the outside area is touched.
        return dialog
    }

    override fun bindContent(view: View, context: FragmentActivity) {
        // Back presses no longer dismiss the dialog, but they still reach the key listener set at
        // the end.
        isCancelable = false

        val statusView = view.findViewById<AppCompatTextView>(R.id.tv_message)
        when (state) {
            STATUS_PERMISSION_ERROR -> {
                CommonUtils.logView(
                    AppHelper.decodeString(
                        "",
                        ""
                    ) + (if (retry) AppHelper.decodeString(
                        "",
                        ""
                    ) else AppHelper.decodeString(
                        "",
                        ""
                    ))
                            + AppHelper.decodeString(
                        "",
                        ""
                    )
                )
                statusView?.text = getString(R.string.no_permission)
            }

            STATUS_NETWORK_ERROR -> {
                CommonUtils.logView(
                    AppHelper.decodeString(
                        "",
                        ""
                    ) + (if (retry) AppHelper.decodeString(
                        "",
                        ""
                    ) else AppHelper.decodeString(
                        "",
                        ""
                    ))
                            + AppHelper.decodeString(
                        "",
                        ""
                    )
                )
                statusView?.text = getString(R.string.no_network_connection)
            }

            // This code logs nothing and shows no retry button.
            STATUS_CHECK_ERROR -> {
                statusView?.text = getString(R.string.cannot_check_status)
            }

            STATUS_RESULT_INFO -> {
                CommonUtils.logView(
                    AppHelper.decodeString(
                        "",
                        ""
                    ) + (if (retry) AppHelper.decodeString(
                        "",
                        ""
                    ) else AppHelper.decodeString(
                        "",
                        ""
                    ))
                            + AppHelper.decodeString(
                        "",
                        ""
                    )
                )
                statusView?.text = getString(R.string.result_info_message)
            }
        }

        val confirmButton = view.findViewById<View>(R.id.btn_ok)
        // OK dismisses without calling the listener.
        confirmButton?.setOnClickListener { dismiss() }

        val adviceView = view.findViewById<AppCompatTextView>(R.id.tv_status_advice)
        if (adviceView != null) {
            val adviceText = getString(R.string.network_advice)
            val underlined = SpannableString(adviceText)
            // The span covers the whole text, from 0 to its length.
            underlined.setSpan(
                UnderlineSpan(), 0, adviceText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            adviceView.text = underlined
            // The gradient runs from gradient_start to gradient_end.
            adviceView.applyGradient(ContextCompat.getColor(
                    context,
                    R.color.gradient_start
                ),
                ContextCompat.getColor(
                    context,
                    R.color.gradient_end
                )
            )
        }

        val retryButton = view.findViewById<View>(R.id.btn_retry)
        if (retryButton != null) {
            // The handler is given a 600 ms interval and the code 2.
            ViewUtils.setThrottledClickListener(retryButton, 600L, UiActionHandler(this, 2))
            // The button is visible for codes 1, 2 and 4 and gone for 3.
            val visibility = if (state == STATUS_NETWORK_ERROR ||
                state == STATUS_RESULT_INFO ||
                state == STATUS_PERMISSION_ERROR
            ) View.VISIBLE else View.GONE
            retryButton.visibility = visibility
        }

        // Routes key events to BackKeyListener, so back is handled there instead of by dismissal.
        dialog?.setOnKeyListener(BackKeyListener(this))
    }

    interface OnActionListener {
        fun onConfirm()
        fun onCancel()
    }

    object Factory {
        /**
         * All three values must be set before the fragment is shown, because bindContent reads
         * them when it builds the views.
         */
        fun create(retry: Boolean, state: Int, listener: OnActionListener?): StatusDialog2 {
            val dialog = StatusDialog2()
            dialog.retry = retry
            dialog.state = state
            dialog.listener = listener
            return dialog
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * These codes are private, so callers outside this class pass raw integers 1 to 4.
         */
        private const val STATUS_PERMISSION_ERROR = 1
        private const val STATUS_NETWORK_ERROR = 2
        private const val STATUS_CHECK_ERROR = 3
        private const val STATUS_RESULT_INFO = 4
    }
}
