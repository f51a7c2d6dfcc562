package actions

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.view.View

/** The conversion result's menu buttons: each opens the converted file its own way. */
class MenuClick(private val activity: PdfConvertSuccessActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.openConvertedFile(if (kind == 0) 2 else 5)
    }
}
