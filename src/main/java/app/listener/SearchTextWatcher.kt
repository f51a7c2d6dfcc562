package app.listener

import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

/**
 * TextWatcher for the search field: shows the clear button while the trimmed text is non-empty
 * and resets the search once the text is cleared.
 */
class SearchTextWatcher(val helper: WpsSearch2Helper) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val view = helper.clearButton
        if (view != null) view.visibility = if (!TextUtils.isEmpty(s.toString().trim())) View.VISIBLE else View.GONE
        helper.setBarVisible(false)
        if (TextUtils.isEmpty(s.toString().trim())) {
            val psh = helper.getSearchEngine()
            psh?.reset()
        }
    }
}
