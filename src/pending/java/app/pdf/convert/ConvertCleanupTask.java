/*
 * Runs a deferred action for a PDFToBeldeRaActivity. Mode 0 asks its PDF view to refresh the
 * scroll handle. Any other mode calls showPermissionDialog(false), but only while the activity is
 * resumed.
 */
package app.pdf.convert;

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity;

public final class ConvertCleanupTask implements Runnable {
    /** case 0 → updateScrollHandleVisibility(); default → showPermissionDialog if resumed. */
    public final int mode;
    public final PDFToBeldeRaActivity activity;

    public ConvertCleanupTask(PDFToBeldeRaActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // With a null pdfView, mode 0 does nothing.
                if (activity.pdfView != null) {
                    activity.pdfView.updateScrollHandleVisibility();
                }
                return;
            default:
                int convertState = PDFToBeldeRaActivity.CONVERT_STATE_IDLE;
                // When isResumed is false, this branch has no effect.
                if (activity.isResumed) {
                    activity.showPermissionDialog(false);
                }
        }
    }
}
