package viewhelper

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData

/**
 * The conversion-result screen's prompt card: its views and what the user chose in it.
 * closed: the card was closed; firstSelected / secondSelected: which option was taken;
 * type: the conversion type the card speaks of.
 */
class ConvertViewHelper(val activity: PdfConvertSuccessActivity) {
    var type = 0
    var closed = false
    var firstSelected = false
    var secondSelected = false

    var promptView: View? = null
    var promptContent: View? = null
    var closeButton: View? = null
    var firstOption: View? = null
    var secondOption: View? = null
    var titleText: AppCompatTextView? = null
    var optionsView: View? = null
    var moreButton: View? = null
    var hintText: AppCompatTextView? = null

    companion object {
        /** The card's state, observed by the screen. */
        val state = MutableLiveData<Int>()
    }
}
