/*
 * An install-state listener that acts only on failed (5) or canceled (6) statuses. In either case
 * it clears the static UpdateManager.initialized flag and unregisters the manager's current
 * installStateListener from appUpdateManager. InstallStarter stores this instance as that
 * listener, so it normally removes itself. Because the field is read when the event arrives, it
 * removes whatever listener the manager holds at that moment. All other statuses are ignored.
 */
package app.install;

import app.core2.AppHelper;
import app.core2.PermissionLauncher;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateCleaner implements InstallStateUpdatedListener {

    public final UpdateManager owner;

    public InstallStateCleaner(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        AppHelper.decodeString("", "");
        UpdateManager manager = this.owner;
        // 5: update failed
        if (installState.installStatus() == 5) {
            UpdateManager.initialized = false;
            // Both the manager's listener and its appUpdateManager may be null; in that case
            // nothing is unregistered, but the flag is still cleared.
            InstallStateUpdatedListener listener = manager.installStateListener;
            if (listener != null) {
                PermissionLauncher permissionLauncher = manager.appUpdateManager;
                if (permissionLauncher != null) {
                    permissionLauncher.unregisterListener(listener);
                }
            }
        }
        // 6: update canceled
        if (installState.installStatus() == 6) {
            UpdateManager.initialized = false;
            InstallStateUpdatedListener listener2 = manager.installStateListener;
            if (listener2 != null) {
                PermissionLauncher permissionLauncher2 = manager.appUpdateManager;
                if (permissionLauncher2 != null) {
                    permissionLauncher2.unregisterListener(listener2);
                }
            }
        }
    }
}
