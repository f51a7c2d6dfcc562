package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.view.View
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PageView

internal class PageBoxRevealer(
  private val page: PageView,
  private val activity: JaldeTro2Activity
) {
    /** The text dialog was confirmed: the page's edit box shows again. */
    fun onConfirm() = revealBox()

    fun revealBox() {
        val pageV = page as? PDFPageView
        pageV?.let { it ->
            it.editBoxView?.visibility = View.VISIBLE
            it.editBoxView?.setShowBox(true)
        }
    }
}
