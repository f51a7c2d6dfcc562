package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.core2.AppHelper
import com.google.android.play.core.appupdate.AppUpdateInfo
import app.install.UpdateInfoLoader
import kotlinx.coroutines.Dispatchers

internal class ShowSettingsCoroutine(
    private val item: AppUpdateInfo,
    private val activity: MainActivity,
) {
    suspend fun run() {
        val url = item.availableVersionCode().toString()
        val updateInfo = AppHelper.withCoroutineContext(
            Dispatchers.IO,
            UpdateInfoLoader(
                context = activity.applicationContext,
                url = url,
            ),
        )
        if (updateInfo != null) {
            activity.dialogHelper?.showUpdate(
                update = item,
                updateInfo = updateInfo,
                isUpdate = false,
            )
        }
    }
}
