/*
 * Shows the fragment's clear icon while the search text is non-empty, hides it otherwise, and
 * resyncs the query after every edit.
 */
package ui.search

import all.documentreader.filereader.office.viewer.main.SearchFragment

import android.text.Editable
import android.text.TextWatcher

internal class SearchTextWatcher(val fragment: SearchFragment) : TextWatcher {
    override final fun afterTextChanged(s: Editable?) {
        val instance = fragment
        val clearIcon = instance.clearIcon
        // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden icon still keeps its
        // space.
        if (s != null && s.length != 0) {
            if (clearIcon != null) {
                clearIcon.setVisibility(0)
            }
        } else if (clearIcon != null) {
            clearIcon.setVisibility(4)
        }
        instance.syncQueryText()

    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    override final fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override final fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
}
