package app.dialog

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions

/** The update dialog's name for starting the update flow through a result launcher. */
internal fun AppUpdateManager.startUpdateFlow(
    info: AppUpdateInfo,
    launcher: ActivityResultLauncher<IntentSenderRequest>,
    options: AppUpdateOptions
): Boolean = startUpdateFlowForResult(info, launcher, options)
