/*
 * A two-argument callback whose second argument is the AppUpdateInfo. It starts an update only
 * when UpdateManager.isDownloaded accepts that info; otherwise it clears the static initialized
 * flag. Before starting, it installs a new InstallStateCleaner as the manager's listener, so a
 * failed or canceled install unregisters it again. After that it runs the callback. Any Throwable
 * is printed and swallowed, and Unit is always returned.
 */
package app.install;

import R.LazyInitAction;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import app.core2.PermissionLauncher;
import app.functions.Function2;
import app.unit.Unit;

public final class InstallStarter implements Function2 {

    public final UpdateManager owner;
    public final LazyInitAction callback;

    public InstallStarter(UpdateManager updateManager, LazyInitAction lazyInitAction) {
        this.owner = updateManager;
        this.callback = lazyInitAction;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        final UpdateManager updateManager = this.owner;
        final LazyInitAction lazyInitAction = this.callback;
        // This throws NullPointerException for a null first argument, and it does so outside the
        // try, so that case is not swallowed.
        obj.getClass();
        final AppUpdateInfo itemInfo = (AppUpdateInfo) obj2;
        try {
            if (itemInfo == null || !UpdateManager.isDownloaded(itemInfo)) {
                UpdateManager.initialized = false;
            } else {
                // The cleaner is stored on the manager before it is registered, because the
                // cleaner later looks up manager.installStateListener to unregister it.
                InstallStateCleaner installStateCleaner = new InstallStateCleaner(updateManager);
                updateManager.installStateListener = installStateCleaner;
                PermissionLauncher permissionLauncher = updateManager.appUpdateManager;
                if (permissionLauncher != null) {
                    permissionLauncher.registerListener(installStateCleaner);
                }
                PermissionLauncher permissionLauncher2 = updateManager.appUpdateManager;
                if (permissionLauncher2 != null) {
                    permissionLauncher2.startUpdate();
                }
                // The callback runs even when appUpdateManager is null and nothing was registered
                // or started.
                lazyInitAction.invoke();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
