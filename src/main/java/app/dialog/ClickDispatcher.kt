package app.dialog

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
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
            // The rate page's third star: stars 1 to 3 marked (a tap on the marked third star drops to two)
            15 -> (target as All2RateFeedbackActivity).toggleRating(3)
            // The FAQ's back arrow leaves the page as the back key does
            17 -> (target as FaqActivity).onBackPressed()
            // The template feedback page's thanks view takes the tap and does nothing, as the view that
            // All2FeedbackActivity gives NoOpClickListener does (ivFeedback beside it goes back)
            23 -> Unit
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
