/*
 * Starts a watcher group only when storage access is missing, reusing one task holder kept on the
 * repository. With access granted, the method returns without acting. Failures are logged under
 * the same tag as the other observer starter.
 */
package app.fileloader

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import app.errors.AppHelper
import app.tasks2.MixedTaskHolder
import app.watch.WatcherGroup

internal class BeginTempFileObserverSuspend(
    private val repo: BaseLoadFileRepo,
) {
    fun execute() {
        val opened =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(repo.appContext)
            }

        if (opened) {

        } else {
            try {
                // The holder is created lazily once; later calls reuse it and call startObserving
                // on it again.
                if (repo.fileObservers == null) {
                    repo.fileObservers = MixedTaskHolder(repo.appContext, repo)
                }
                val obs = repo.fileObservers
                if (obs != null) {
                    (obs.secondary as WatcherGroup).startObserving()
                }
            } catch (t: Throwable) {
                AppHelper.logException("lfrbfo", t)
            }
        }
    }
}
