/*
 * Shows a notice dialog with an OK button that only dismisses it and a FAQ link. The FAQ label
 * gets an underline across its whole text and a blue gradient. Tapping the FAQ row notifies the
 * optional Listener and then dismisses. No dismiss action is installed, so closing the dialog
 * updates no settings.
 */
package all.documentreader.filereader.office.viewer.dialog

import app.core2.AppHelper
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import all.documentreader.filereader.office.viewer.R
import base.BaseDialog
import common.CommonUtils
import app.tasks4.setThrottledClickListener as setOnClickFunction
import unnamed.applyGradient as setGradientColors

class FavoriteFilePathChangedExceptionDialog(
    private val activity: Activity,
    private val listener: Listener? = null
) : BaseDialog(activity) {

    init {
        CommonUtils.decodeString("", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_favorite_file_path_changed_exception
    }

    override fun setupDismissListener() {
    }

    override fun initView() {
        findViewById<View>(R.id.tv_bt_ok)?.setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.faqTv)?.apply {
            // The string comes from a numeric resource id, and the underline spans from 0 to its
            // full length.
            val faqText = context.getString(2131755518)
            text = SpannableString(faqText).apply {
                setSpan(UnderlineSpan(), 0, faqText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setGradientColors(
                ContextCompat.getColor(context, R.color.blue_gradient_start),
                ContextCompat.getColor(context, R.color.blue_gradient_end)
            )
        }
        // The throttled click listener guards against rapid repeat taps. With the default null
        // listener, a tap only dismisses.
        findViewById<View>(R.id.faqLayout)?.setOnClickFunction {
            listener?.onFaqClick()
            dismiss()
        }
    }

    interface Listener {
        fun onFaqClick()
    }
}
