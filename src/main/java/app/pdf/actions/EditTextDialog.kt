/*
 * Shows a full-screen translucent dialog over the PDF activity, holding an input field, a hint
 * view and close and search icons. show resets the dismissing flag, sizes and colors the window,
 * then posts a delayed action to the input field. dismiss calls the listener's revealBox only
 * while dismissing is false, then removes the window's insets listener before closing.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.dialog.SystemBarDialog
import app.edit.EditTextHelper
import app.util3.StatusBarUtils
import app.view.DelayedViewAction

internal class EditTextDialog(
  val activity32: JaldeTro2Activity,
  val listener: all.documentreader.filereader.office.viewer.wps.pdf.view.PageBoxRevealer
) : SystemBarDialog(activity32) {
  var anchorView: View? = null
  var inputField: AppCompatEditText? = null
  var hintView: AppCompatTextView? = null
  /**
   * -1 is the starting value before any id has been saved.
   */
  var savedId: Long = -1L
  var closeButton: AppCompatImageView? = null
  var searchIcon: AppCompatImageView? = null
  var query: String = ""
  /**
   * show sets this back to false, so revealBox runs on dismiss unless the flag is set to true
   * after the dialog is shown.
   */
  var dismissing = false

  override fun show() {
    dismissing = false
    super.show()

    // The window is sized after super.show(); -1 is MATCH_PARENT for both width and height.
    window?.setLayout(-1, -1)
    window?.setBackgroundDrawable(
        ColorDrawable(
            ContextCompat.getColor(
                activity32, R.color.translucent
            )
        )
    )

    val input = inputField
    if (input != null) {
      try {
        // Posting runs the action later from the input field's message queue, after the dialog is
        // shown; any exception is printed and show goes on.
        input.post(DelayedViewAction(1, input, activity32))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    inputField?.let { EditTextHelper.prepare(it) }
  }

  override fun dismiss() {
    if (!dismissing) {
      listener.revealBox()
    }
    StatusBarUtils.removeInsetsListener(window)
    super.dismiss()
  }
}
