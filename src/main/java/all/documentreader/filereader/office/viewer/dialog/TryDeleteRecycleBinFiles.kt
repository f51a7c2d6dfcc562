/*
 * Deletes the dialog's items only while the host activity is neither finishing nor destroyed and
 * items is non-null, then reports true to callback on the UI thread; every other path reports
 * false there.
 */
package all.documentreader.filereader.office.viewer.dialog

import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import m.FileRecycleDeleteConfirmDialog

internal suspend fun FileRecycleDeleteConfirmDialog.tryDeleteRecycleBinFiles() {
    if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
        val fileList = items
        if (fileList != null) {
            FileRecycleHelper.deleteRecycleBinFiles(hostActivity, fileList)
            // Return here, so success never falls through to the false report below.
            hostActivity.runOnUiThread { callback?.onResult(true) }
            return
        }
    }

    hostActivity.runOnUiThread { callback?.onResult(false) }
}
