/*
 * Constraint layout that, on each attach to a window, removes its children, inflates the
 * confirm-edit tip layout into itself and looks up a child view and the status-bar height. Any
 * Throwable raised in that sequence is caught and passed to the error logger, so attaching never
 * throws to the caller.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util3.StatusBarUtils
import strings.AppHelper
@SuppressLint("ViewConstructor")
class ConfirmEditGuideLayout protected constructor(context: Context) : ConstraintLayout(context) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Clearing first stops repeated attaches from stacking copies of the inflated tip.
            removeAllViews()
            LayoutInflater.from(context).inflate(R.layout.layout_tip_confirm_edit, this, true)

            findViewById<View>(2131298186)
            StatusBarUtils.getStatusBarHeight(null)

            // Always fails here; the error is logged below.
            throw NullPointerException()
        } catch (throwable: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), throwable)
        }
    }

    fun setOnEditConfirmClickListener(listener: EditConfirmListener) {

    }

    fun setShowing(showing: Boolean) {

    }

    fun setTargetViewWidth(targetViewWidth: Int) {

    }

    interface EditConfirmListener
}
