/*
 * Starts a new search when the keyboard's search action is pressed. A non-empty trimmed query
 * resets the match flags, rewinds the box index to 0, runs the first search and schedules the
 * result panel. An empty query shows the search message in its inactive state instead.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import tracking.EventTracker;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final PdfSearchPanel owner;

    public SearchSubmitListener(PdfSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        PdfSearchPanel panel = owner;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimming means a query of only spaces counts as empty.
            String query = panel.searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(query)) {
                panel.searchActive = false;
                panel.resultsShown = false;
                PdfSearchPanel.MatchState.matchFound = false;
                panel.showTip();
                panel.lastQueryMillis = 0;
                if (panel.viewWrapper != null) {
                    // The view's box index is set to 0 before searchFirst, so results are shown
                    // from the first box.
                    panel.viewWrapper.setCurrentSearchBoxIdx(panel.lastQueryMillis);
                }
                EventTracker.track("", "");
                panel.searchFirst();
                panel.waitingForResults = true;
                panel.scheduleShow();
            } else {
                panel.showSearchMessage(false);
            }
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

}
