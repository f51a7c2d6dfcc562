/*
 * Handles two activity callbacks, chosen by `kind`. Kind 0 treats `obj` as an Int page and asks
 * the reader view to go to that page. Any other kind treats `obj` as a Boolean keyboard-visible
 * flag. It then updates the activity flag, the reader view and the toolbars. That branch does
 * nothing at all unless the activity has a window whose root view reports insets.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Callbacks of the PDF edit screen: page jumps and soft keyboard visibility changes, selected by [kind].
 */
class JaldeTroKeyboardCallback(@JvmField val activity: JaldeTro2Activity, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val pdfActivity = activity
        when (kind) {
            0 -> {
                // A null or non-Int `obj` makes this cast throw.
                val page = obj as Int
                pdfActivity.readerView?.goToPage(page)
                return Unit
            }
            else -> {
                val keyboardShown = obj as Boolean
                val window = pdfActivity.window
                if (window != null) {
                    val decorView = window.decorView
                    val windowInsets = ViewCompat.getRootWindowInsets(decorView)
                    if (windowInsets != null) {
                        windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                        windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                        // The flag is stored before the views are updated below.
                        pdfActivity.isKeyboardVisible = keyboardShown
                        if (keyboardShown) {
                            val view = pdfActivity.editTextStyleView
                            // Opening the keyboard while the style panel is visible performs a
                            // programmatic click on the confirm view.
                            if (view != null && view.visibility == View.VISIBLE) {
                                pdfActivity.styleConfirmView?.performClick()
                            }
                        }
                        val textEditorView = pdfActivity.readerView
                        if (textEditorView != null) {
                            textEditorView.setKeyboardShow(keyboardShown)
                        }
                        // In text editing the text toolbar follows the keyboard, and a toolbar
                        // refresh is scheduled with a zero delay.
                        if (pdfActivity.mode === JaldeTro2Activity.Mode.EDIT_TEXT) {
                            pdfActivity.showTextToolbar(keyboardShown)
                            pdfActivity.updateToolbarDelayed(0L)
                        } else {
                            // In other modes the text toolbar is always hidden. editToolbar is
                            // hidden only when the keyboard closes and is never shown here.
                            pdfActivity.showTextToolbar(false)
                            if (!keyboardShown) {
                                val annotationView = pdfActivity.editToolbar
                                if (annotationView != null) {
                                    annotationView.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
