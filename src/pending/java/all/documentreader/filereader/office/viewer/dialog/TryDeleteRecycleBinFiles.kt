package all.documentreader.filereader.office.viewer.dialog

import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import m.FileRecycleDeleteConfirmDialog

internal suspend fun FileRecycleDeleteConfirmDialog.tryDeleteRecycleBinFiles() {
    if (!activity.isFinishing && !activity.isDestroyed) {
        val fileList = files
        if (fileList != null) {
            FileRecycleHelper.deleteFiles(activity, fileList)
            runOnUi { deleteListener?.onResult(true) }
            return
        }
    }

    runOnUi { deleteListener?.onResult(false) }
}
