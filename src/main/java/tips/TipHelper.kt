package tips

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Shows a short tip over the PDF viewer; an empty text shows nothing. */
object TipHelper {
    @JvmStatic
    fun show(activity: JaldeTro2Activity, text: String) {
        if (text.isNotEmpty()) activity.showTip(text, null)
    }
}
