package inputs

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** A tap on the search field focuses it and opens the keyboard ([isNightMode] is the theme it was set up in). */
class SearchInputClickListener(private val panel: PdfSearchPanel, private val isNightMode: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        val input = panel.searchInput
        input.isCursorVisible = true
        input.requestFocus()
        val imm = panel.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }
}
