/*
 * A confirmation dialog shows a message, which defaults to a question about deleting temporary
 * files and can be replaced at any time through message. Cancel only dismisses. OK dismisses and
 * then calls callback.reload(). bindViews also gives both buttons uniform autosizing between two
 * dimension sizes and attaches a TextSizeSyncListener to them. show and dismiss print and swallow
 * any exception from the base dialog.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui2.BaseActivity
import app.core2.AppHelper
import app.dialog.SoftInputDialog
import app.errors.AppHelper as ErrorHelper
import app.tasks4.setThrottledClickListener
import android.util.TypedValue
import androidx.core.widget.TextViewCompat
import app.ui.callback.ViewCallback
import app.ui4.TextSizeSyncListener
import app.util4.CommonUtils

/**
 * The cancelable flag decides, in setUpWindow, whether the back button and a tap outside the
 * window close the dialog.
 */
class ConfirmDialog(private val context: BaseActivity, val cancelable: Boolean)
    : SoftInputDialog(context) {

    companion object {
        const val DEFAULT_STATE = 0

        /** The sheet, set up (its views bound). */
        @JvmStatic
        fun create(context: BaseActivity): ConfirmDialog = ConfirmDialog(context, true).apply { setUpContent() }
    }
    /**
     * Called with reload() only after the positive button has dismissed the dialog.
     */
    var callback: ViewCallback? = null
    var messageView: TextView? = null
    var positiveButton: AppCompatTextView? = null
    var negativeButton: AppCompatTextView? = null

    /**
     * Before views are bound, messageView is null and the value is only stored; bindViews then
     * applies the stored value.
     */
    var message: String = context.getString(R.string.are_you_sure_delete_temporary_files)
        set(value) { field = value; messageView?.text = value }

    /**
     * Any exception from the base dismiss is printed and dropped, so callers never see it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    override fun setUpWindow() {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    override fun bindViews() {
        positiveButton = findViewById<AppCompatTextView?>(R.id.btnOk)
        negativeButton = findViewById<AppCompatTextView?>(R.id.btnCancel)

        negativeButton?.setThrottledClickListener(throttleTime = 600L) {
            dismiss()
        }

        positiveButton?.setThrottledClickListener(throttleTime = 600L) {
            dismiss()
            // The callback runs even if dismiss failed, because that failure is caught inside
            // dismiss.
            callback?.reload()
        }

        messageView = findViewById<TextView?>(R.id.tvMessage)
        messageView?.text  = message

        // keep both buttons' text sizes within the dimension range for the screen width
        val p = positiveButton
        val n = negativeButton
        val context = context
        val defaultSize = context.resources.getDimensionPixelSize(R.dimen._9sdp)
        val maxSize = context.resources.getDimensionPixelSize(R.dimen._13sdp)
        // This value becomes the step granularity argument of the autosize configuration calls.
        val width = CommonUtils.spToPx(context)
        // The early returns leave the buttons at their layout text sizes, since autosizing needs
        // positive sizes with the minimum no larger than the maximum.
        if (p == null || n == null) return
        if (defaultSize <= 0 || maxSize <= 0 || width <= 0) return
        if (defaultSize > maxSize) return
        try {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(p, defaultSize, maxSize, width, TypedValue.COMPLEX_UNIT_PX)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(n, defaultSize, maxSize, width, TypedValue.COMPLEX_UNIT_PX)
            // The listener gets both buttons and the minimum size and is registered on the
            // negative button's layout passes.
            n.viewTreeObserver.addOnGlobalLayoutListener(
                TextSizeSyncListener(p, n, defaultSize)
            )
        } catch (t: Throwable) {
            // A failure is logged and not rethrown, so the dialog still opens with whatever sizing
            // was already applied.
            ErrorHelper.logException(AppHelper.decodeString("", ""), t)
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
