package install

import R.LazyInitAction
import android.content.Context
import app.install.UpdateManager
import com.google.android.play.core.appupdate.AppUpdateInfo

/** The update-notice tap's answer to the update check: a downloaded update is logged and installed. */
class UpdateResultHandler(
    private val updateManager: UpdateManager,
    private val context: Context,
    private val onDownloaded: LazyInitAction
) : (AppUpdateInfo?) -> Unit {
    override fun invoke(info: AppUpdateInfo?) {
        if (info == null || !UpdateManager.isUpdateDownloaded(info)) return
        onDownloaded.invoke()
        updateManager.getAppUpdateManager(context)?.completeUpdate()
    }
}
