/*
 * Play Core update listener for the splash screen. On every install state change it checks the
 * install status. When that status equals 5, which Play Core's InstallStatus defines as FAILED, it
 * shows a centered toast on the held activity, built from one of the app's string resources.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.SplashActivity;

import android.widget.Toast;

import app.core2.AppHelper;
import app.pages.decor.ToastUtils;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final SplashActivity activity;

    public InstallStateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        SplashActivity.Launcher companion = SplashActivity.Launcher;
        AppHelper.decodeString("", "");
        if (installState.installStatus() == 5) {
            Toast toast = ToastUtils.currentToast;
            ToastUtils.showCenteredToast(this.activity, this.activity.getString(2131755136));
        }
    }
}
