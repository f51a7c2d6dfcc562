/*
 * Starts watching storage for the repository once access is granted. The observer holder is
 * created only on the first call.
 */
package app.fileloader

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import app.core.CompositeHandler
import app.errors.AppHelper
import app.watch.WatcherGroup

internal class BeginFileObserverSuspend(
    private val repo: BaseLoadFileRepo,
) {
    fun execute() {
        val mgr =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                Environment.isExternalStorageManager()
            else
                PermissionUtils.hasStoragePermission(repo.appContext)

        // The file observer only runs with storage access
        if (!mgr) return

        try {
            // A non-null holder means observing already began, so repeat calls do nothing.
            if (repo.observerHolder == null) {
                val openness = CompositeHandler(repo.appContext, repo)
                // The holder is stored before observing starts, so if the cast or the start
                // throws, later calls find a holder and do not retry.
                repo.observerHolder = openness
                (openness.secondary as WatcherGroup).startObserving()
            }

        } catch (t: Throwable) {
            AppHelper.logException("lfrbfo", t)
        }
    }
}
