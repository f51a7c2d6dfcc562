/*
 * Shows a two-button sheet that neither back press nor an outside touch can dismiss. The companion
 * launch function builds it and then calls setUpContent from EdgeToEdgeSheet. When its content is
 * bound, each button gets a DialogButtonListener with its own code. Both buttons then share one
 * uniform auto-size range so their text scales alike, and an AutoSizeTextListener watches the
 * second button's layout.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import app.core2.AppHelper
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import app.util4.CommonUtils
import androidx.core.widget.TextViewCompat
import app.log.Logger
import app.util3.AutoSizeTextListener

class AutoSizeTextDialog(
    val hostActivity: Activity, val callback: Callback?
) : EdgeToEdgeSheet(true, hostActivity) {

    var firstButton: AppCompatTextView? = null
    var secondButton: AppCompatTextView? = null

    companion object Launcher {
        fun launch(activity: Activity, callback: Callback?): AutoSizeTextDialog {
            val dialog = AutoSizeTextDialog(activity, callback)
            dialog.setUpContent()
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pdf_edit_2
    }

    override fun prepareViews() {
        // With both flags false, neither a touch outside the sheet nor a cancel request closes it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun bindContent() {
        firstButton = findViewById(R.id.pdf_edit_1)
        secondButton = findViewById(2131298472)
        firstButton?.let { button ->
            button.setOnClickListener(DialogButtonListener(this, 5))
        }
        secondButton?.let { button ->
            button.setOnClickListener(DialogButtonListener(this, 4))
        }
        val first = firstButton
        val second = secondButton
        val minTextSize = hostActivity.resources.getDimensionPixelSize(2131100604)
        val maxTextSize = hostActivity.resources.getDimensionPixelSize(R.dimen.subtitle_size)
        val step = CommonUtils.spToPx(hostActivity)
        // setAutoSizeTextTypeUniformWithConfiguration throws IllegalArgumentException for a
        // non-positive step or for a minimum above the maximum, so the range is checked first. If
        // any check fails, both buttons keep their fixed text size.
        if (first != null && second != null && minTextSize > 0 && maxTextSize > 0 && step > 0
            && minTextSize <= maxTextSize
        ) {
            try {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values from
                // getDimensionPixelSize.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(first, minTextSize, maxTextSize, step, 0)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(second, minTextSize, maxTextSize, step, 0)
                second.viewTreeObserver.addOnGlobalLayoutListener(AutoSizeTextListener(first, second, minTextSize))
            } catch (e: Throwable) {
                // Any failure in setting up auto-size is logged and does not stop the dialog from
                // binding.
                Logger.error(AppHelper.decodeString("", ""), e)
            }
        }
    }

    interface Callback {
        fun onConfirm()
        fun cancel()
    }
}
