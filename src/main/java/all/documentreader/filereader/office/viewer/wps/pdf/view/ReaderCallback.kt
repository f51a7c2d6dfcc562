/*
 * Relays reader view events to the activity. After each update it refreshes the activity's page
 * state and, when a page has focus, stores the activity's reader state and option in the shared
 * settings. On accept it acts on the focused page.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import li.ReaderViewListener
import lib.zj.pdfeditor.PDFReaderView
import lib.zj.pdfeditor.SelectablePageView
import ni.ReaderSettings

class ReaderCallback(
    private val view: PDFReaderView,
    private val activity: JaldeTro2Activity
) : ReaderViewListener {
    override fun onViewUpdated() {
        val activity = this.activity
        val stateCode = JaldeTro2Activity.stateCode
        activity.updatePageState()
        if (view.focusView != null) {
            val settings = ReaderSettings.Holder.INSTANCE
            settings.readerState = activity.readerState
            settings.readerOption = activity.readerOption
        }
    }

    override fun onAccept() {
        // If no page has focus, or the focused page is not a SelectablePageView, accept does
        // nothing.
        val view = view.focusView as? SelectablePageView
        view?.let {
            if (activity.acceptMode == JaldeTro2Activity.AcceptMode.CopyText) {
                it.copyText()
            } else {
                it.applyMarkup()
            }
        }
    }
}
