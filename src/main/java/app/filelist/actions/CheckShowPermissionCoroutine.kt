/*
 * Decides whether a tool click needs a storage-permission request, and reports the answer through
 * the callback. HasDataCoroutine scans FileRepoState on the Default dispatcher for any item whose
 * type equals itemType. If one exists, the callback gets false and nothing else happens.
 * Otherwise, when the fragment's context is a MainActivity, storage permission is requested for
 * itemType and the click is reported with requestCode. The callback then receives true even if no
 * MainActivity host was found.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.core2.AppHelper
import app.filedata.AppConfig
import kotlinx.coroutines.Dispatchers
import loadfile.FileRepoState

class CheckShowPermissionCoroutine(
    private val callback: (Boolean) -> Unit,
    private val fragment: ToolsFragment,
    private val activity: MainActivity,
    private val itemType: Int,
    private val requestCode: Int,
) {
    suspend fun run() {
        val existingItems = AppHelper.withCoroutineContext(
            Dispatchers.Default,
            { HasDataCoroutine(
                activity = activity,
                itemType = itemType,
            )() },
        )
        if (existingItems as Boolean) {
            callback(false)
            return
        }

        val hostActivity = fragment.context as? MainActivity
        if (hostActivity != null) {
            AppConfig.initialized.let { flag ->
                hostActivity.requestStoragePermission(itemType)
            }
            val permissionKey = AppHelper.decodeString(
                "",
                ""
            )
            ToolsFragment.reportPerToolClick(requestCode, permissionKey)
        }

        callback(true)
    }

    private class HasDataCoroutine(
        private val activity: MainActivity,
        private val itemType: Int,
    ) {
        suspend operator fun invoke(): Boolean {
            val items = FileRepoState.getInstance(activity).getItems()
            // An empty repository counts as having no data, so the permission path runs.
            if (items.isEmpty()) {
                return false
            }

            for (item in items) {
                if (item.type == itemType) {
                    return true
                }
            }

            return false
        }
    }
}
