package R;

import all.documentreader.filereader.office.viewer.pages.SplashActivity;

import android.widget.Toast;

import app.core2.AppHelper;
import app.pages.decor.ToastUtils;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.b_2;

public final class InstallStateListener implements b_2 {
    public final SplashActivity activity;

    public InstallStateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        InstallState installState = (InstallState) obj;
        SplashActivity.Companion companion = SplashActivity.Companion;
        AppHelper.decodeString("", "");
        if (installState.c() == 5) {
            Toast toast = ToastUtils.currentToast;
            ToastUtils.showCenteredToast(this.activity, this.activity.getString(2131755136));
        }
    }
}
