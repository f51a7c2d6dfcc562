/*
 * Shows a non-cancelable sheet whose title is underlined and given a color gradient, with a
 * confirm view and a debounced second control. The Factory builds the dialog and runs setUpContent
 * before returning it.
 */
package app.dialog

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.click.ClickDispatcher2
import app.viewer.base.UiEventDispatcher
import app.base.EdgeToEdgeActivity
import app.tasks4.ViewUtils
import unnamed.applyGradient

class UnderlinedTextDialog(
    activity: EdgeToEdgeActivity,
    val listener: Listener?
) : EdgeToEdgeSheet(true, activity) {

    /**
     * onCancel has an empty default, so implementers need to supply only onConfirm.
     */
    interface Listener {
        fun onConfirm()
        fun onCancel() {}
    }

    override fun getLayoutId(): Int {
        return 2131492986
    }

    override fun prepareViews() {
        // Back presses and outside touches are both blocked, so the dialog closes only through its
        // own controls.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<View>(2131298314)?.setOnClickListener(ClickDispatcher2(this, 5))
        val title = findViewById<AppCompatTextView>(2131296912)
        title?.let { view ->
            val titleText = view.context.getString(2131755845)
            val spannable = SpannableString(titleText)
            // The span covers the whole title, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text
            // inserted at either edge is not underlined.
            spannable.setSpan(UnderlineSpan(), 0, titleText.length, 33)
            view.text = spannable
            view.applyGradient(ContextCompat.getColor(view.context, 2131034170), ContextCompat.getColor(view.context, 2131034169))
        }
        // The second control uses a 600 ms debounce, so repeated taps reach UiEventDispatcher kind
        // 2 only once per window.
        findViewById<View>(2131296909)?.let { view ->
            ViewUtils.setDebouncedClick(view, 600L, UiEventDispatcher(this, 2))
        }
    }

    object Factory {
        fun show(activity: EdgeToEdgeActivity, listener: Listener?): UnderlinedTextDialog {
            val dialog = UnderlinedTextDialog(activity, listener)
            dialog.setUpContent()
            return dialog
        }
    }

    companion object {
        val defaultFlag = 0
    }
}
