/*
 * Bottom sheet over a JaldeTro2Activity that opens fully expanded, clips its container to
 * top-rounded corners and plays a Lottie animation each time it is shown. Binding wires the top
 * label and an action button to dispatcher objects and makes the back key close the sheet. It then
 * runs InstallGuard.check and a signature check, which can throw and abort binding.
 * applyLayoutMode switches the label and action button between a side-by-side row and a stacked
 * column by rewriting their ConstraintLayout parameters.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.click.ClickDispatcher
import app.fonts.FontCache
import guard.InstallGuard
import app.integrity.IntegrityChecker
import app.pdf.actions.CallbackQueue
import app.pdf.actions.JaldeTroAction
import app.pdf.actions.JaldeTroAction2
import app.runner.SubtitleUtils
import app.tasks4.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Arrays

class JaldeTroDialog(
    val pdfActivity: JaldeTro2Activity,
    val listener: CallbackQueue?
) :
    EdgeToEdgeSheet(true, pdfActivity) {

    @JvmField
    var animationView: LottieAnimationView? = null
    var topLabel: AppCompatTextView? = null
    var actionButton: AppCompatTextView? = null
    @JvmField
    var callback: JaldeTroAction2? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_pdf_edit
    }

    /**
     * Returns maxSize when the height below the status bar can hold it. Otherwise it scales the
     * shorter usable side by height divided by maxSize: with maxSize 1000, width 1080 and usable
     * height 800, minSide is 800 and the result is 800 × 0.8 = 640.
     */
    override fun getMaxWidth(): Int {
        val maxSize = context.resources.getDimensionPixelSize(2131100285)
        val availableWidth = context.resources.displayMetrics.widthPixels
        val availableHeight =
            context.resources.displayMetrics.heightPixels - SubtitleUtils.getStatusBarHeight(context)
        val minSide = Math.min(availableWidth, availableHeight)
        // Scale down proportionally when the usable height is smaller than the preferred size.
        return if (availableHeight >= maxSize) maxSize
        else (minSide * (availableHeight.toFloat() / maxSize)).toInt()
    }

    override fun prepareViews() {
        // Unlike AutoSizeTextDialog, back and outside touches may cancel this sheet, and
        // DismissDispatcher with code 1 runs whenever it is dismissed.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setOnDismissListener(DismissDispatcher(this, 1))
    }

    override fun bindContent() {

        topLabel = findViewById<AppCompatTextView>(R.id.pdf_edit_top_label).apply {
            this?.setOnClickListener(ClickDispatcher(this@JaldeTroDialog, 8))
        }
        animationView = findViewById<LottieAnimationView>(R.id.pdf_edit_animation)
        val container =
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.pdf_edit_container)
        // The provider gives the container its shape, and clipToOutline makes the children follow
        // that shape.
        container?.outlineProvider = RoundedOutlineProvider()
        container?.clipToOutline = true
        try {
            findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { sheetView ->
                BottomSheetBehavior.from(sheetView).apply {
                    // skipCollapsed makes a downward drag hide the sheet instead of stopping at
                    // the collapsed height.
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        actionButton = findViewById<AppCompatTextView>(R.id.pdf_edit_action_button)
        // setThrottledClick receives 600L and an ActionDispatcher with code 1.
        actionButton?.let { button ->
            ViewUtils.setThrottledClick(button, 600L, ActionDispatcher(this, 1))
        }

        // The back key is consumed and dismisses the sheet; returning true stops the default
        // handling, while other keys pass through.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }

        // These checks run last, after the views are bound. A NullPointerException from
        // checkSignature propagates out of bindContent.
        InstallGuard.check(pdfActivity)
        checkSignature()
    }

    fun applyLayoutMode(wide: Boolean) {
        // Does nothing if called before bindContent has found both views.
        val label = topLabel ?: return
        val action = actionButton ?: return
        if (wide) {
            // Wide mode forms a horizontal chain, with the label's end tied to the button's start
            // and the button's start tied to the label's end, weighted 2:1.
            val labelLayout = label.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            labelLayout.topMargin = context.resources.getDimensionPixelSize(R.dimen.activity_8_margin)
            labelLayout.endToStart = R.id.pdf_edit_action_button
            labelLayout.endToEnd = -1
            labelLayout.setMarginStart(context.resources.getDimensionPixelSize(R.dimen._36sdp))
            labelLayout.horizontalWeight = 2f
            label.layoutParams = labelLayout

            val actionLayout = action.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            // A height of 0 means match constraint, so with its top and bottom tied to the label
            // the button takes the label's height. A value of -1 clears a constraint.
            actionLayout.height = 0
            actionLayout.topMargin = 0
            actionLayout.setMarginEnd(0)
            actionLayout.topToBottom = -1
            actionLayout.topToTop = R.id.pdf_edit_top_label
            actionLayout.bottomToBottom = R.id.pdf_edit_top_label
            actionLayout.startToEnd = R.id.pdf_edit_top_label
            actionLayout.startToStart = -1
            actionLayout.horizontalWeight = 1f
            action.layoutParams = actionLayout
            action.setBackgroundResource(R.drawable.bg_text_button)
            (action.background as? GradientDrawable)?.setCornerRadius(
                context.resources.getDimension(
                    R.dimen.dialog_radius
                )
            )
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which fits the pixel result of getDimension.
            action.setTextSize(0, context.resources.getDimension(R.dimen.subtitle_size))
            action.setTypeface(
                FontCache.getFont(
                    R.font.ss_medium,
                    context
                )
            )
            return
        }

        // Narrow mode undoes each wide setting. The label stretches to the parent's end (0 is the
        // parent id), and the button sits below it with wrap-content height (-2). A weight of -1
        // is the unset value.
        val labelLayout = label.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        labelLayout.topMargin = context.resources.getDimensionPixelSize(R.dimen._10sdp)
        labelLayout.endToStart = -1
        labelLayout.endToEnd = 0
        labelLayout.setMarginStart(context.resources.getDimensionPixelSize(R.dimen.activity_8_margin))
        labelLayout.horizontalWeight = -1f
        label.layoutParams = labelLayout

        val actionLayout = action.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        actionLayout.height = -2
        actionLayout.topMargin = context.resources.getDimensionPixelSize(R.dimen.activity_5_margin)
        actionLayout.setMarginEnd(context.resources.getDimensionPixelSize(R.dimen.activity_8_margin))
        actionLayout.topToBottom = R.id.pdf_edit_top_label
        actionLayout.topToTop = -1
        actionLayout.bottomToBottom = -1
        actionLayout.startToEnd = -1
        actionLayout.startToStart = 0
        actionLayout.horizontalWeight = -1f
        action.layoutParams = actionLayout
        // Resource 0 removes the rounded background that wide mode set.
        action.setBackgroundResource(0)
        action.setTextSize(0, context.resources.getDimension(R.dimen.main_body_size))
        action.setTypeface(
            FontCache.getFont(
                R.font.ss_regular,
                context
            )
        )
    }

    // Integrity check: any mismatch or error ends in IntegrityChecker.fail().
    private fun checkSignature() {
        try {
            // Takes characters 1932 to 1962, which is 31 characters, of the loaded reference. A
            // reference shorter than 1963 characters throws StringIndexOutOfBoundsException, and
            // the catch turns that into a failure.
            val data = IntegrityChecker.loadReference(pdfActivity).substring(1932, 1963)
            val dataBytes = data.toByteArray(Charsets.UTF_8)
            val emptyBytes = "".toByteArray(Charsets.UTF_8)
            // The parity of the current time picks the method. One branch compares byte by byte
            // over a prefix of random length, and the other compares whole arrays with
            // Arrays.equals.
            if (System.currentTimeMillis() % 2f.toLong() == 0f.toLong()) {
                for (index in 0..IntegrityChecker.random.nextInt(0, dataBytes.size / 2)) {
                    if (dataBytes[index] != emptyBytes[index]) {
                        IntegrityChecker.fail()
                        throw NullPointerException()
                    }
                }
            } else {
                if (!Arrays.equals(emptyBytes, dataBytes)) {
                    IntegrityChecker.fail()
                    throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityChecker.fail()
            throw NullPointerException()
        }
    }

    override fun show() {
        // The animation starts only after the window is shown, and errors from it do not
        // propagate.
        super.show()
        try {
            animationView?.playAnimation()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    class RoundedOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The corner radius is activity_5_margin in pixels, and clipToOutline set in
            // bindContent applies it to the container.
            val cornerRadius = view.context.resources.getDimensionPixelSize(R.dimen.activity_5_margin)
            // The outline extends below the view so only the top corners appear rounded.
            outline.setRoundRect(
                0,
                0,
                view.width,
                view.height + cornerRadius,
                cornerRadius.toFloat()
            )
        }
    }
}
