/*
 * Suspends while the repository's file list is searched for any file of the given type, with
 * Dispatchers.Default passed as the context. Once the search returns, the callback gets false if
 * such a file exists. Otherwise the activity's permission page is opened with
 * AppConfig.permissionSource and the callback gets true.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.core2.AppHelper
import app.filedata.AppConfig
import kotlinx.coroutines.Dispatchers
import loadfile.FileRepoState

// Suspend function to check if a specific type has files and whether permission is needed
suspend fun checkShowPermission(activity: MainActivity, type: Int, callback: Function1<in Boolean, Unit>): Unit {

    var hasFiles = AppHelper.withCoroutineContext(Dispatchers.Default) {
            val files = FileRepoState.getInstance(activity).getFiles()
            val containsType = files.any { it.type == type }
            containsType
        }
    if (hasFiles) {
        callback(false)
    } else {

        val permissionMode = AppConfig.permissionSource
        activity.openPermissionPage(permissionMode)
        callback(true)
    }


}
