/*
 * Adds a refreshable to the repository, then branches on storage access. Without access, only page
 * 2 is loaded. With access, everything is fetched, and the paused flag is set when storage is
 * reachable.
 */
package app.fileloader

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import app.errors.AppHelper
import timer.refresh.Refreshable

internal class BackPartRefreshSuspend(
    private val file: Refreshable?,
    private val repo: BaseLoadFileRepo,
) {
    suspend fun execute() {
        try {
            if (file != null && !repo.fileItems.contains(file)) {
                repo.fileItems.add(file)
            }

            // Android 11 and later need all-files access; older versions fall back to the runtime
            // storage permission check.
            val granted =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(repo.appContext)
                }

            if (!granted) {
                repo.loadPage(2)

            } else {
                repo.fetchAll()
                if (repo.canAccessStorage()) {
                    repo.paused.set(true)
                }
            }

        } catch (t: Throwable) {
            AppHelper.logException("lfrbpr", t)
        }
    }
}
