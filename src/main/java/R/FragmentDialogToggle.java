/*
 * Same callback as the activity variant, but bound to a StorageSpaceBaseActivityHandler and its
 * dialog2. True with show set calls showAndCheck when dialog2 is a CleanupDialog, and true without
 * show calls startLoading when dialog2 is a ProgressDialog. False leaves everything as it is, and
 * Unit is always returned.
 */
package R;

import android.app.Dialog;

import app.dialog.CleanupDialog;
import app.dialog.ProgressDialog;

public final class FragmentDialogToggle implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {
    public final boolean show;

    public final StorageSpaceBaseActivityHandler owner;

    public FragmentDialogToggle(boolean show, StorageSpaceBaseActivityHandler owner) {
        this.show = show;
        this.owner = owner;
    }

    @Override
    public final kotlin.Unit invoke(final Boolean obj) {
        // A null Boolean fails here on unboxing with NullPointerException.
        if (obj.booleanValue()) {
            final boolean shouldShow = this.show;
            final StorageSpaceBaseActivityHandler owner = this.owner;
            if (shouldShow) {
                final Dialog dialog = owner.dialog2;
                final CleanupDialog cleanupDialog = dialog instanceof CleanupDialog ? (CleanupDialog) dialog : null;
                if (cleanupDialog != null) {
                    cleanupDialog.showAndCheck();
                }
            } else {
                final Dialog dialog = owner.dialog2;
                // A null dialog2, or one that is a CleanupDialog, fails the instanceof test, so no
                // loading starts.
                final ProgressDialog progressDialog = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : null;
                if (progressDialog != null) {
                    progressDialog.startLoading();
                }
            }
        } else {
            final int defaultFlag = timer.refresh.BaseTimedActivity.DEFAULT_FLAG;
        }
        return kotlin.Unit.INSTANCE;
    }
}
