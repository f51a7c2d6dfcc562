/*
 * Handles a tap on the search clear button by resetting the panel's search state: flags off,
 * running search cancelled, panel hidden, pending hide callback removed. It then empties the
 * input. The result index is reset only when there was text to clear.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.text.TextUtils;
import android.view.View;

public final class SearchClearListener implements View.OnClickListener {
    public final PdfSearchPanel owner;

    public SearchClearListener(PdfSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PdfSearchPanel panel = owner;
        panel.searchActive = false;
        panel.resultsShown = false;
        PdfSearchPanel.MatchState.matchFound = false;
        panel.waitingForResults = false;
        // A search task may not exist if no search has started yet, so the cancel call is guarded.
        if(panel.searchTask!=null){
            panel.searchTask.cancelSearch();
        }
        panel.hideWithDelay(true);
        // Any queued hide runnable is removed and forgotten, so a delayed hide cannot fire again
        // after this reset.
        if (panel.hideRunnable != null) {
            panel.handler.removeCallbacks(panel.hideRunnable);
            panel.hideRunnable = null;
        }
        String currentText = panel.searchInput.getText().toString();
        if (!TextUtils.isEmpty(currentText)) {
            panel.lastQueryMillis = 0;
            panel.searchInput.setText("");
        }
    }

}
