/*
 * Click handler for EditTextStyleView that acts by type. With 0 it applies window flags and
 * invokes onClickFont. With any other value it sets text alignment 1, logs an edit event and
 * applies window flags.
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import android.view.View
import app.core2.AppHelper
import app.util4.CommonUtils

class EditTextDismissListener(private val owner: EditTextStyleView, private val type: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (type) {
            0 -> {
                EditTextStyleView.applyWindowFlags()
                owner.onClickFont?.invoke()
            }

            else -> {
                owner.changeTextAlign(1)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }
        }
    }
}
