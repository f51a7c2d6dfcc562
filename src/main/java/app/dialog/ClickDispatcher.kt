package app.dialog

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import android.view.View

/** Click handlers of the page screens, by [action] (one case per caller). */
class ClickDispatcher(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // The added-files list's select button: selection mode with nothing selected yet
            14 -> {
                val activity = target as AddedFileListActivity
                activity.adapter?.selectSingleFile(null, true)
                activity.setSelectionMode(true, false)
            }
            // The PDF search bar's close button: the search stops, its marks go and the viewer's bars come back
            29 -> {
                val panel = target as all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
                panel.hideKeyboard()
                panel.resetSearch()
                pdfcore.SearchResults.current = null
                helpers.SearchStore.pageBoxes.clear()
                panel.viewWrapper?.refreshViews()
                panel.activity.exitSearchMode()
            }
        }
    }
}
