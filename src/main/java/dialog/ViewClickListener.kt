package dialog

import all.documentreader.filereader.office.viewer.main.SearchFragment
import android.view.View

/** Clicks on a screen's own views (case 8: the search field's clear icon empties the field). */
class ViewClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            8 -> (target as SearchFragment).searchInput?.setText("")
        }
    }
}
