/*
 * Reacts to edits in the search input while the search bar is visible. If existing results were
 * produced for a different query, it discards them and their per-page boxes, then redraws the
 * views to drop old highlights. It then shows the clear button only for non-blank text, hides the
 * results panel and resets the waiting and match flags.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import helpers.SearchStore;
import pdfcore.SearchResults;

import lib.pdfeditor.ReaderView;

public final class SearchTextWatcher implements TextWatcher {
    public final PdfSearchPanel owner;

    public SearchTextWatcher(PdfSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        PdfSearchPanel panel = owner;
        // When the search bar is missing or hidden, edits leave search state untouched.
        if (panel.searchBarView != null && panel.searchBarView.getVisibility() == View.VISIBLE) {
            // Example: results exist for "cat" and the text becomes "cats", so they are dropped.
            // Typing back to "cat" does not restore them, because the current results are already
            // null.
            if (SearchResults.current != null && panel.searchInput.getText() != null
                    && !TextUtils.equals(panel.searchInput.getText().toString(), SearchResults.current.query)) {
                ReaderView readerView = panel.viewWrapper;
                SearchResults.current = null;
                SearchStore.pageBoxes.clear();
                readerView.refreshViews();
            }
            boolean hasText = !TextUtils.isEmpty(editable.toString().trim());
            // Whitespace-only text hides the clear button, since the text is trimmed before the
            // emptiness check.
            panel.clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
            if (panel.searchPanel != null) {
                panel.searchPanel.setVisibility(View.GONE);
            }
            panel.waitingForResults = false;
            PdfSearchPanel.MatchState.matchFound = false;
        }
    }

    /**
     * Only afterTextChanged does work, so this callback and onTextChanged are intentionally empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

}
