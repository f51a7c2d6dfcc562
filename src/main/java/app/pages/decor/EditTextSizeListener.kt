/*
 * Click handler for EditTextStyleView chosen by type: 0 toggles bold, and any other value sets
 * text alignment 2, logs it and applies window flags.
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import android.view.View
import app.core2.AppHelper
import app.util4.CommonUtils

class EditTextSizeListener(private val owner: EditTextStyleView, private val type: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (type) {
            0 -> {
                // The new state is the inverse of the icon's selection, with a missing icon
                // counted as unselected. It is mirrored to the frame so both stay in step before
                // style code 1 is sent.
                val bold = !(owner.boldIcon?.isSelected ?: false)
                owner.boldIcon?.isSelected = bold
                owner.boldFrame?.isSelected = bold
                owner.onChangeTextStyle?.invoke(1)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }

            else -> {
                owner.changeTextAlign(2)
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.applyWindowFlags()
            }
        }
    }
}
