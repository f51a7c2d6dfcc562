/*
 * Deferred step for the search UI, chosen by mode: 0 requests a new layout of the result container
 * when one exists, and any other value clears the helper's pending-hide flag.
 */
package app.listener;

import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper;

public final class SearchLayoutRunnable implements Runnable {
    public final int mode;
    public final WpsSearch2Helper helper;

    public SearchLayoutRunnable(WpsSearch2Helper helper, int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (helper.resultContainer != null) {
                    helper.resultContainer.requestLayout();
                }
                return;
            default:
                helper.hasPendingHide = false;
        }
    }
}
