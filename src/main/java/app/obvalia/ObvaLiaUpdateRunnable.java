/*
 * Runnable whose mode picks one of three follow-ups on the activity: 0 finishes a load, 1
 * refreshes the preview, and any other value rebinds every filter item.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import android.view.View;

import adjust.ImageAdapter;

import app.helpers.AppHelper;

public final class ObvaLiaUpdateRunnable implements Runnable {

    public final ObvaLiaActivity activity;

    public ObvaLiaUpdateRunnable(ObvaLiaActivity impFloatService, int mode) {
        this.mode = mode;
        this.activity = impFloatService;
    }

    @Override
    public final void run() {

        ObvaLiaActivity impFloatService = activity;
        switch (this.mode) {
            case 0:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.launcher;
                if (!AppHelper.isDestroyedOrFinishing(impFloatService)) {
                    // Calls dismissLoadingAfter with a 500 ms delay, queues the scroll to the
                    // selected filter item on the thumbnail list, then resets page states with
                    // true.
                    impFloatService.dismissLoadingAfter(500L);
                    View view2 = impFloatService.thumbnailList;
                    if (view2 != null) {
                        view2.post(new ObvaLiaRunnable(impFloatService, 1));
                    }
                    impFloatService.resetPageStates(true);
                }
                return;
            case 1:
                impFloatService.refreshPreview();
                impFloatService.pendingRefresh = null;
                return;
            default:
                ImageAdapter imageAdapter = impFloatService.filterAdapter;
                if (imageAdapter != null) {
                    imageAdapter.refresh();
                }
                ImageAdapter imageAdapter2 = impFloatService.filterAdapter;
                if (imageAdapter2 != null) {
                    // The range covers every item, from 0 to getItemCount() - 1, so 5 items gives
                    // 0..4. PAYLOAD_REFRESH lets onBindViewHolder receive a payload for a partial
                    // update instead of a full rebind.
                    imageAdapter2.notifyItemRangeChanged(0, imageAdapter2.getItemCount(), ImageAdapter.PAYLOAD_REFRESH);
                    return;
                }
                return;
        }
    }

    public final int mode;
}
