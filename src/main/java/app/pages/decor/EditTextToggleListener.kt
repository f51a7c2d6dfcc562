/*
 * Handler for EditTextStyleView whose argument depends on type: 0 expects a Boolean and other
 * values expect a View. A mismatched argument throws ClassCastException.
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import android.view.View
import app.core2.AppHelper
import app.util4.CommonUtils

class EditTextToggleListener(private val owner: EditTextStyleView, private val type: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (type) {
            0 -> {
                val flag = arg as Boolean
                // A true flag mirrors boldButton vertically with scaleY -1; false restores it.
                owner.boldButton?.scaleY = if (flag) -1f else 1f
            }

            else -> {
                val view = arg as View
                // Underline toggles the same way as bold and italic, keeping icon and frame in
                // step, and reports style code 3.
                val under = !(owner.underlineIcon?.isSelected ?: false)
                owner.underlineIcon?.isSelected = under
                owner.underlineFrame?.isSelected = under
                owner.onChangeTextStyle?.invoke(3)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }
        }
    }
}
