/*
 * Fetches update details for a Play Core AppUpdateInfo and, when any are found, asks
 * MainActivity's dialog helper to show its shortcut dialog again. The available version code,
 * turned into a string, becomes the file name that UpdateInfoLoader reads on the IO dispatcher. A
 * null result ends the run with no dialog. Invoking the object as a suspend lambda simply calls
 * run; the completion argument is ignored.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.core2.AppHelper
import com.google.android.play.core.appupdate.AppUpdateInfo
import app.install.UpdateInfoLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation

internal class ShowSettingsCoroutine(
    private val item: AppUpdateInfo,
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val url = item.availableVersionCode().toString()
        val updateInfo = AppHelper.withCoroutineContext(
            Dispatchers.IO,
            { UpdateInfoLoader(
                context = activity.applicationContext,
                fileName = url,
            ).load() },
        )
        if (updateInfo != null) {
            activity.dialogHelper.needsShowShortcutDialogAgain(
                gpUpdateInfo = item,
                updateCallback = updateInfo,
                isNeedClear = false,
            )
        }
    }
}
