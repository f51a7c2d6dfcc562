package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.core2.AppHelper
import app.core2.ItemInfo
import app.install.UpdateInfoLoader
import kotlinx.coroutines.Dispatchers

internal class ShowSettingsCoroutine(
    private val item: ItemInfo,
    private val activity: MainActivity,
) {
    suspend fun run() {
        val url = item.id.toString()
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
