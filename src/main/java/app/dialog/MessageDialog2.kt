/*
 * Modal two-button message sheet: the constructor carries the title, message, button labels, icon
 * flag and callback, create builds the sheet and calls setUpContent(), and bindContent copies
 * those values into the looked-up views and attaches click handlers. Both button labels are then
 * given uniform auto-sizing within one shared pixel range, and a layout listener on the negative
 * button receives both buttons and the minimum size.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import android.util.TypedValue
import androidx.core.widget.TextViewCompat
import app.util4.CommonUtils
import app.errors.AppHelper as ErrorHelper
import app.util3.AutoSizeTextListener

class MessageDialog2(
    private val hostActivity: Activity,
    val title: String,
    val message: String,
    val positiveText: String,
    val negativeText: String,
    val showIcon: Boolean,
    val listener: Callback?
) : EdgeToEdgeSheet(true, hostActivity) {
    companion object {
        fun create(
            activity: Activity,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String,
            showIcon: Boolean,
            listener: Callback?
        ): MessageDialog2 {
            return MessageDialog2(
                activity,
                title,
                message,
                positiveText,
                negativeText,
                showIcon,
                listener
            ).apply { setUpContent() }
        }
    }

    /**
     * Filled in bindContent; they stay null before that, or when dialog8 lacks the view.
     */
    var titleView: AppCompatTextView? = null
    var messageView: AppCompatTextView? = null
    var positiveButton: AppCompatTextView? = null
    var negativeButton: AppCompatTextView? = null
    var iconView: AppCompatImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog8
    }

    override fun prepareViews() {}

    override fun bindContent() {
        // Neither the back key nor a touch outside cancels this sheet.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        titleView = findViewById(R.id.lbl)
        messageView = findViewById(R.id.msg)
        positiveButton = findViewById(R.id.positiveButton)
        negativeButton = findViewById(R.id.negativeButton)
        iconView = findViewById(R.id.mn)

        titleView?.text = title
        messageView?.text = message
        positiveButton?.text = positiveText
        negativeButton?.text = negativeText
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        iconView?.visibility = if (showIcon) View.VISIBLE else View.GONE

        positiveButton?.setOnClickListener(ClickDispatcher(this, 14))
        negativeButton?.setOnClickListener(ClickDispatcher2(this, 13))

            // Auto-size both button labels within the same text size range
            val leftText = positiveButton
            val rightText = negativeButton
            val context = hostActivity
            // Both bounds come from dimension resources as whole pixels, matching the
            // COMPLEX_UNIT_PX unit passed below.
            val minTextSize = context.resources.getDimensionPixelSize(R.dimen._10_5sdp)
            val maxTextSize = context.resources.getDimensionPixelSize(R.dimen._12sdp)

            // Used as the step granularity: auto-sizing tries sizes from min to max in steps of
            // this many pixels.
            val spToPx = CommonUtils.spToPx(context)

            if (leftText != null) {
                if (rightText != null) {
                    // Auto-sizing is configured only when both buttons exist, both bounds and the
                    // step are positive, and min does not exceed max; otherwise the labels keep
                    // their layout text size.
                    if (minTextSize > 0 && maxTextSize > 0 && spToPx > 0 && minTextSize <= maxTextSize) {
                        // A throw from either configuration or from the registration is logged,
                        // leaving the labels with whatever settings were applied before it.
                        try {
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(leftText, minTextSize, maxTextSize, spToPx, TypedValue.COMPLEX_UNIT_PX)
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(rightText, minTextSize, maxTextSize, spToPx, TypedValue.COMPLEX_UNIT_PX)
                            rightText.viewTreeObserver.addOnGlobalLayoutListener(
                                AutoSizeTextListener(
                                    leftText,
                                    rightText,
                                    minTextSize
                                )
                            )
                        } catch (th: Throwable) {
                            ErrorHelper.logException("", th)
                        }
                    }
                }
            }

        iconView?.setOnClickListener(ClickHandler(this,11))
    }

    interface Callback {
        fun onPositive()
        fun cancel()
    }
}
