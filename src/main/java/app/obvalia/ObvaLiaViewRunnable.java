/*
 * Runnable for the adjust screen whose mode selects the work: 0 and 2 reapply the main pager's
 * page transforms, 1 finishes a load, and any other value dismisses the loading dialog.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.dialog.ProgressDialog;
import app.helpers.AppHelper;

public final class ObvaLiaViewRunnable implements Runnable {

    public ObvaLiaViewRunnable(ObvaLiaActivity adjustActivity, int mode) {
        this.mode = mode;
        this.activity = adjustActivity;
    }

    @Override
    public final void run() {

        ObvaLiaActivity adjustActivity = activity;
        switch (mode) {
            case 0:
            case 2:
                ViewPager2 viewPager2 = adjustActivity.mainPager;
                if (viewPager2 != null) {
                    // requestTransform asks ViewPager2 to call its registered PageTransformer
                    // again for the current pages.
                    viewPager2.requestTransform();
                    return;
                }
                return;
            // Although it is listed before case 1, default only matches values other than 0, 1 and
            // 2, such as 3.
            default:
                ProgressDialog progressDialog = adjustActivity.loadingDialog;
                if (progressDialog != null) {
                    // Nothing happens if loadingDialog was never created.
                    progressDialog.dismiss();
                    return;
                }
                return;
            case 1:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.launcher;
                // Same load-finishing steps as mode 0 of ObvaLiaUpdateRunnable.
                if (!AppHelper.isDestroyedOrFinishing(adjustActivity)) {
                    adjustActivity.dismissLoadingAfter(500L);
                    View view = adjustActivity.thumbnailList;
                    if (view != null) {
                        view.post(new ObvaLiaRunnable(adjustActivity, 1));
                    }
                    adjustActivity.resetPageStates(true);
                    return;
                }
                return;
        }
    }

    public final int mode;

    public final ObvaLiaActivity activity;
}
