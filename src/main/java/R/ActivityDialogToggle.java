/*
 * Callback that acts on a Boolean result through the owner activity's dialog3. On true with show
 * set, it calls showAndCheck on dialog3 as a CleanupDialog. On true with show clear, it calls
 * startLoading on dialog3 as a ProgressDialog. On false it changes nothing, and Unit is returned
 * in every case.
 */
package R;

import android.app.Dialog;

import app.dialog.CleanupDialog;
import app.dialog.ProgressDialog;

public final class ActivityDialogToggle implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {
    public final boolean show;
    public final StorageSpaceBaseActivity owner;

    public ActivityDialogToggle(boolean show, StorageSpaceBaseActivity owner) {
        this.show = show;
        this.owner = owner;
    }

    @Override
    public final kotlin.Unit invoke(Boolean obj) {
        // Unboxing means a null argument throws NullPointerException here.
        if (obj.booleanValue()) {
            boolean shouldShow = this.show;
            StorageSpaceBaseActivity splashDialogHost = this.owner;
            if (shouldShow) {
                Dialog hostDialog = splashDialogHost.dialog3;
                // If dialog3 is null or is the other dialog type, the cast yields null and this
                // branch does nothing.
                CleanupDialog cleanupDialog = hostDialog instanceof CleanupDialog ? (CleanupDialog) hostDialog : null;
                if (cleanupDialog != null) {
                    cleanupDialog.showAndCheck();
                }
            } else {
                Dialog hostDialog = splashDialogHost.dialog3;
                ProgressDialog progressDialog = hostDialog instanceof ProgressDialog ? (ProgressDialog) hostDialog : null;
                if (progressDialog != null) {
                    progressDialog.startLoading();
                }
            }
        } else {
            int defaultFlag = timer.refresh.BaseTimedActivity.DEFAULT_FLAG;
        }
        return kotlin.Unit.INSTANCE;
    }
}
