/*
 * Click listener for the search bar. Mode 0 forwards to the activity's back handling. Any other
 * mode restores or steps backward through search results. If a saved position of three values is
 * available and a view exists, it restores the page and box index and posts the jump after a
 * delay. Otherwise it moves backward one box within the current results, or asks the panel for the
 * preceding match when already at the first box.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.view.View;

import pdfcore.SearchResults;
import store.SearchStateStore;
import tracking.EventTracker;

public final class SearchNavClickListener implements View.OnClickListener {
    public final PdfSearchPanel owner;
    public final int mode;

    public SearchNavClickListener(PdfSearchPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.activity.onBackPressed();
                break;
            default:
                owner.searchActive = true;
                owner.resultsShown = false;
                PdfSearchPanel.MatchState.matchFound = false;
                // The array is read as [page index, box index, count]; any other length or a null
                // falls through to live navigation.
                long[] lastPosition = SearchStateStore.sync(owner.activity, null);
                if (lastPosition != null && lastPosition.length == 3 && owner.viewWrapper != null) {
                    PdfSearchPanel.MatchState.lastMatchIndex = lastPosition[0];
                    owner.lastQueryMillis = lastPosition[1];
                    // Example: a saved {4, 7, 5} gives a cap of 4. Index 7 is clamped to 4, then
                    // decremented to 3.
                    long totalMatches = lastPosition[2] - 1;
                    if (owner.lastQueryMillis > totalMatches) {
                        owner.lastQueryMillis = totalMatches;
                    }
                    if (owner.lastQueryMillis > 0) {
                        PdfSearchPanel pdfSearchPanel = owner;
                        pdfSearchPanel.lastQueryMillis--;
                    }
                    EventTracker.track("", "");
                    EventTracker.track("", "");
                    // The jump waits until 1500 ms after the last search. With elapsed 400 the
                    // delay is 1100 ms. A negative elapsed or one over 1500 gives no delay.
                    long elapsed = System.currentTimeMillis() - owner.lastSearchTime;
                    long delay = elapsed <= 1500 && elapsed >= 0
                            ? 1500 - elapsed:
                            0;

                    // SearchResultRunnable in mode 1 applies the stored page and box index and
                    // then restarts the search.
                    owner.viewWrapper.postDelayed(new SearchResultRunnable(owner, 1), delay);
                } else {
                    owner.showTip();
                    EventTracker.track("", "");
                    SearchResults results = SearchResults.current;
                    if (results != null) {
                        int mCount = results.rects.length;
                        if (mCount > 0) {
                            // With 5 boxes, index 3 becomes 2 on the result page. Index 0, or any
                            // index past 4, instead requests the match in direction -1 and
                            // schedules the panel to show.
                            if (owner.lastQueryMillis > 0 && owner.lastQueryMillis <= mCount - 1) {
                                owner.lastQueryMillis--;
                                owner.viewWrapper.setDisplayedViewIndex(results.page);
                                owner.viewWrapper.setCurrentSearchBoxIdx(owner.lastQueryMillis);
                            } else {
                                owner.searchNext(-1, false);
                                owner.scheduleShow();
                            }
                            EventTracker.track("", "");
                            EventTracker.track("", "");
                        }
                    }
                }
                break;
        }
    }

}
