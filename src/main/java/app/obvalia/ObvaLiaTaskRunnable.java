/*
 * Runnable holding four small UI jobs on the shared activity, chosen by mode. Mode 0 scrolls the
 * thumbnail list to the selected filter item, mode 1 re-lays out the count view and redraws the
 * root view, mode 2 shows a toast, and any other value finishes a load. Mode 0 and the default
 * first check that the activity is still alive.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adjust.ImageAdapter;

import app.helpers.AppHelper;
import app.storage2.ToastUtil;

public final class ObvaLiaTaskRunnable implements Runnable {

    public ObvaLiaTaskRunnable(ObvaLiaActivity impFloatService, int mode) {
        this.mode = mode;
        this.activity = impFloatService;
    }

    @Override
    public final void run() {

        ObvaLiaActivity impFloatService = activity;
        switch (mode) {
            case 0:
                RecyclerView recyclerView;
                ImageAdapter imageAdapter;
                // The list is fetched inside the condition, so the scroll runs only when the
                // activity is alive and the list exists. A missing filter adapter makes it scroll
                // to 0.
                if (!AppHelper.isDestroyedOrFinishing(impFloatService) && (recyclerView = impFloatService.thumbnailList) != null) {
                    imageAdapter = impFloatService.filterAdapter;
                    recyclerView.scrollToPosition(imageAdapter != null ? imageAdapter.getSelectedPosition() : 0);
                }
                break;
            case 1:
                View view = impFloatService.countView;
                if (view != null) {
                    view.requestLayout();
                }
                View view2 = impFloatService.rootView;
                if (view2 != null) {
                    view2.invalidate();
                    break;
                }
                break;
            case 2:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.launcher;
                ToastUtil.INSTANCE.showToast(impFloatService, impFloatService.getString(2131755247), 1, null);
                break;
            default:
                // Matches the load-finishing branch in ObvaLiaViewRunnable and
                // ObvaLiaUpdateRunnable.
                if (!AppHelper.isDestroyedOrFinishing(impFloatService)) {
                    impFloatService.dismissLoadingAfter(500L);
                    View view3 = impFloatService.thumbnailList;
                    if (view3 != null) {
                        // The scroll is posted rather than run, so it happens on a later pass of
                        // the list's message queue after this method returns.
                        view3.post(new ObvaLiaRunnable(impFloatService, 1));
                    }
                    impFloatService.resetPageStates(true);
                    return;
                }
                break;
        }
    }

    public final int mode;

    public final ObvaLiaActivity activity;
}
