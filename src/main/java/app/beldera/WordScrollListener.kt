/*
 * Forwards the page picked in a page-number dialog to the activity's scroll handle, if there is
 * one; cancelling does nothing.
 */
package app.beldera

import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import app.dialog.PageNumberDialog

class WordScrollListener(val activity: BeldeRaActivity) :
    PageNumberDialog.OnPageListener {

    override fun onPageSelected(position: Int) {
        activity.scrollHandle?.scrollToPage(position)
    }

    override fun onCancelled() {

    }
}
