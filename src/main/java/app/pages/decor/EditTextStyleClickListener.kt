/*
 * Click handler for EditTextStyleView chosen by type: 0 sets alignment 4, 1 toggles italic, and
 * any other value sets alignment 3. Each branch logs an edit event and ends with
 * applyWindowFlags().
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import android.view.View
import app.core2.AppHelper
import app.util4.CommonUtils

class EditTextStyleClickListener(private val owner: EditTextStyleView, private val type: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (type) {
            0 -> {
                owner.changeTextAlign(4)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }

            1 -> {
                // Italic flips from the icon's current selection, with a null icon counted as
                // unselected. The new state is copied to the frame before style code 2 is
                // reported.
                val icon = !(owner.italicIcon?.isSelected ?: false)
                owner.italicIcon?.isSelected = icon
                owner.italicFrame?.isSelected = icon
                owner.onChangeTextStyle?.invoke(2)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }

            else -> {
                owner.changeTextAlign(3)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }
        }
    }
}
