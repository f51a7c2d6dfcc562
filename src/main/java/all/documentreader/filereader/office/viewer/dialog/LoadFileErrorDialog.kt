/*
 * Shows a non-cancelable load-error dialog whose message depends on errorType. newInstance sets
 * isExternal, errorType and listener on a fresh fragment, and setupViews reads them when the view
 * is built. For types 1, 2 and 4, setupViews logs an event string through CommonUtils.logEvent.
 * Only those types show the FAQ row, which calls onFaqClick and then dismisses. Back calls onBack
 * without dismissing, so the listener decides what happens next.
 */
package all.documentreader.filereader.office.viewer.dialog

import app.core2.AppHelper
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import all.documentreader.filereader.office.viewer.R
import app.ui2.BaseDialogFragment
import androidx.fragment.app.FragmentActivity
import utils.ViewClickUtils as CommonUtils
import app.tasks4.setThrottledClickListener as setOnClickFunction
import unnamed.applyGradient as setGradientColors

class LoadFileErrorDialog : BaseDialogFragment() {

    /**
     * Callbacks are null-safe calls, so a missing listener makes FAQ taps only dismiss and makes
     * back do nothing.
     */
    var listener: Listener? = null
    /**
     * Only changes the middle part of the logged string; the text shown to the user does not
     * depend on it.
     */
    var isExternal: Boolean = false
    /**
     * Recognised values are 1 to 4, and 4 is the default. Any other value leaves tv_content as the
     * layout defines it and hides the FAQ row.
     */
    var errorType: Int = 4

    override fun getLayoutId(): Int {
        return R.layout.dialog_load_file_error
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Blocking cancel on outside touches works together with isCancelable = false below.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun setupViews(view: View, context: FragmentActivity) {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        // Turning cancel off stops the framework from closing the dialog on back, so the key
        // listener below decides what back does.
        isCancelable = false
        val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_content)
        when (errorType) {
            1 -> {
                // The logged event joins three parts: a prefix, a part chosen by isExternal, and a
                // suffix.
                val path = AppHelper.decodeString("", "")
                val content = if (isExternal)
                    AppHelper.decodeString("", "")
                else AppHelper.decodeString("", "")
                CommonUtils.logEvent(
                    StringBuilder(
                        path
                    ).append(content).append(AppHelper.decodeString("", "")).toString()
                )
                tvContent?.text = getString(2131755446)
            }

            2 -> {
                val path2 = AppHelper.decodeString("", "")
                val contentText = if (isExternal)
                    AppHelper.decodeString("", "")
                else AppHelper.decodeString("", "")
                CommonUtils.logEvent(
                    StringBuilder(
                        path2
                    ).append(contentText).append(AppHelper.decodeString("", "")).toString()
                )
                tvContent?.text = getString(2131755447)
            }

            // Type 3 only sets its message; it logs nothing, and its FAQ row stays hidden.
            3 -> {
                tvContent?.text = getString(2131755453)
            }

            4 -> {
                // Builds the same three-part event as types 1 and 2, with the middle part chosen
                // inline by isExternal.
                CommonUtils.logEvent(
                    StringBuilder(
                        AppHelper.decodeString("", "")
                    ).append(
                        if (isExternal)
                            AppHelper.decodeString(
                                "", ""
                            )
                        else AppHelper.decodeString("", "")
                    ).append(AppHelper.decodeString("", "")).toString()
                )
                tvContent?.text = getString(2131755448)
            }
        }

        view.findViewById<View>(R.id.tv_bt_ok)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.faqTv)?.apply {
            val faqText = getString(2131755518)
            text = SpannableString(faqText).apply {
                setSpan(UnderlineSpan(), 0, faqText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setGradientColors(
                ContextCompat.getColor(context, R.color.blue_gradient_start),
                ContextCompat.getColor(context, R.color.blue_gradient_end)
            )
        }
        view.findViewById<View>(R.id.faqLayout)?.let { faqLayout ->
            faqLayout.setOnClickFunction {
                listener?.onFaqClick()
                dismiss()
            }
            // Visible for types 1, 2 and 4 only. For example, errorType 3 gives false, and the row
            // is hidden.
            faqLayout.isVisible = errorType == 2 || errorType == 4 || errorType == 1
        }

        // Back is consumed and only reported through onBack; the dialog stays open unless the
        // listener dismisses it.
        dialog?.setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                listener?.onBack()
                true
            } else {
                false
            }
        }
    }

    interface Listener {
        fun onBack()
        fun onFaqClick()
    }

    companion object {
        @JvmStatic
        fun newInstance(isExternal: Boolean, errorType: Int, listener: Listener?): LoadFileErrorDialog {
            AppHelper.decodeString("", "")
            return LoadFileErrorDialog().apply {
                this.isExternal = isExternal
                this.errorType = errorType
                this.listener = listener
            }
        }
    }
}
