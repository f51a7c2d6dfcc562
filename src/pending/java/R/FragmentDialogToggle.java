package R;

import android.app.Dialog;

import app.dialog.CleanupDialog;
import app.dialog.ProgressDialog;

public final class FragmentDialogToggle implements ud.l_2 {
    public final boolean show;

    public final ButtonClickAction owner;

    public FragmentDialogToggle(boolean show, ButtonClickAction owner) {
        this.show = show;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object obj) {
        if (((Boolean) obj).booleanValue()) {
            final boolean shouldShow = this.show;
            final ButtonClickAction owner = this.owner;
            if (shouldShow) {
                final Dialog dialog = owner.dialog2;
                final CleanupDialog cleanupDialog = dialog instanceof CleanupDialog ? (CleanupDialog) dialog : null;
                if (cleanupDialog != null) {
                    cleanupDialog.showAndCheck();
                }
            } else {
                final Dialog dialog = owner.dialog2;
                final ProgressDialog progressDialog = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : null;
                if (progressDialog != null) {
                    progressDialog.startLoading();
                }
            }
        } else {
            final int defaultFlag = ButtonClickAction.DEFAULT_FLAG;
        }
        return gd.m_2.a;
    }
}
