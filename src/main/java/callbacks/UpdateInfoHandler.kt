package callbacks

import android.app.Activity
import android.content.Context
import app.install.UpdateManager
import com.google.android.play.core.appupdate.AppUpdateInfo

/** Splash's answer to the update check: an update that finished downloading is installed now. */
class UpdateInfoHandler(
    private val updateManager: UpdateManager,
    private val activity: Activity,
    private val context: Context
) {
    fun invoke(info: AppUpdateInfo?) {
        if (info == null || activity.isFinishing) return
        if (UpdateManager.isUpdateDownloaded(info)) {
            updateManager.getAppUpdateManager(context)?.completeUpdate()
        }
    }
}
