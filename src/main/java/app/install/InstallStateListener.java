/*
 * Handles Play Core install-state updates for an in-app update on behalf of an UpdateManager. Each
 * update is logged through UpdateManager.logState, and its status is copied into the download
 * listener's activity. A downloaded status starts a DownloadSuccessSuspendLambda coroutine on that
 * activity. A failed or canceled status clears the static UpdateManager.initialized flag and shows
 * a centered toast if a BaseActivity is visible; otherwise it parks a callback in ActivityTracker.
 * It then sets a window flag on the activity. Failure also marks the user as opted out, and
 * failure or cancel clears the stored info in PrefStore. Most of this work needs
 * manager.downloadListener to be set; if it is null, only the static flag and, on cancel, the
 * stored info change.
 */
package app.install;

import all.documentreader.filereader.office.viewer.DownloadSuccessSuspendLambda;
import all.documentreader.filereader.office.viewer.MainActivity;

import android.widget.Toast;

import app.base.MainActivityCallback;
import app.base.SearchClickHandler;
import app.core2.AppHelper;
import app.filedata.PrefStore;
import app.lifecycle.ActivityTracker;
import app.pages.decor.ToastUtils;
import app.ui2.BaseActivity;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateListener implements InstallStateUpdatedListener {

    /**
     * The manager is read afresh on every update, so a downloadListener attached or removed after
     * construction takes effect for later states.
     */
    public final UpdateManager owner;
    /**
     * Used only by the cancel branch to clear stored info; every other branch goes through the
     * listener's own activity.
     */
    public final MainActivity activity;

    public InstallStateListener(UpdateManager manager, MainActivity mainActivity) {
        this.owner = manager;
        this.activity = mainActivity;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        MainActivity activity;
        AppHelper.decodeString("", "");
        AppHelper.decodeString("", "");
        installState.toString();
        UpdateManager manager = this.owner;
        UpdateManager.logState(manager);
        MainActivity.DownloadListener downloadListener = manager.downloadListener;
        if (downloadListener != null) {
            int c = installState.installStatus();
            MainActivity.Companion companion = MainActivity.companion;
            MainActivity activity2 = downloadListener.activity;
            // The raw status code is stored here, not a byte count, so downloadProgress receives
            // values such as 11 or 5 as states arrive.
            activity2.downloadProgress.set(c);
        }
        // 11: update downloaded
        if (installState.installStatus() == 11) {
            MainActivity.DownloadListener downloadListener2 = manager.downloadListener;
            if (downloadListener2 != null) {
                MainActivity activity3 = downloadListener2.activity;
                AppHelper.startCoroutine(activity3, null, new DownloadSuccessSuspendLambda(activity3, null), 3);
            }
        }
        // 5: update failed
        if (installState.installStatus() == 5) {
            UpdateManager.initialized = false;
            MainActivity.DownloadListener downloadListener3 = manager.downloadListener;
            if (downloadListener3 != null) {
                PrefStore.Provider provider = PrefStore.provider;
                MainActivity mainActivity = downloadListener3.activity;
                // Both writes go through the per-activity PrefStore, so a failed install leaves
                // the opt-out set and the info cleared for that context.
                provider.get(mainActivity).setOptedOut(true);
                provider.get(mainActivity).setInfo("");
                // The notice is shown now only over a BaseActivity; otherwise a
                // MainActivityCallback is stored and awaitingResumeCallback is raised instead of
                // showing anything.
                if (ActivityTracker.visibleActivity instanceof BaseActivity) {
                    Toast toast = ToastUtils.currentToast;
                    ToastUtils.showCenteredToast(mainActivity, mainActivity.getString(2131755136));
                } else {
                    ActivityTracker.awaitingResumeCallback = true;
                    ActivityTracker.onResumeCallback = new MainActivityCallback(mainActivity, 3);
                }
                mainActivity.setWindowFlag(4096, true);
            }
        }
        // 6: update canceled
        if (installState.installStatus() == 6) {
            UpdateManager.initialized = false;
            MainActivity.DownloadListener downloadListener4 = manager.downloadListener;
            if (downloadListener4 != null) {
                if (ActivityTracker.visibleActivity instanceof BaseActivity) {
                    activity = downloadListener4.activity;
                    Toast toast = ToastUtils.currentToast;
                    ToastUtils.showCenteredToast(activity, activity.getString(2131755136));
                } else {
                    activity = downloadListener4.activity;
                    ActivityTracker.awaitingResumeCallback = true;
                    // The cancel path parks a SearchClickHandler rather than the
                    // MainActivityCallback used on failure.
                    ActivityTracker.onResumeCallback = new SearchClickHandler(activity, 1);
                }
                activity.setWindowFlag(4096, true);
            }
            // This runs even when downloadListener is null, because it uses the activity given at
            // construction.
            PrefStore.provider.get(this.activity).setInfo("");
        }
    }
}
