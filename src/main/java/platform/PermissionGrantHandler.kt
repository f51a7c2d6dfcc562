package platform

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import loadfile.FileRepoState
import timer.refresh.Refreshable

/** With storage access granted, starts the file scan unless the files are already loaded. */
object PermissionGrantHandler {
    fun handle(activity: FileListActivity) {
        if (!FileRepoState.get(activity).isLoaded()) {
            Refreshable.RefreshHelper.checkStoragePermission(activity, activity)
        }
    }
}
