package R;

import android.app.Dialog;

import app.dialog.CleanupDialog;
import app.dialog.ProgressDialog;

public final class ActivityDialogToggle implements ud.l_2 {
    public final boolean show;
    public final SplashDialogHost owner;

    public ActivityDialogToggle(boolean show, SplashDialogHost owner) {
        this.show = show;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            boolean shouldShow = this.show;
            SplashDialogHost splashDialogHost = this.owner;
            if (shouldShow) {
                Dialog hostDialog = splashDialogHost.dialog3;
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
            int defaultFlag = SplashDialogHost.DEFAULT_FLAG2;
        }
        return gd.m_2.a;
    }
}
