/*
 * Deletes the dialog's recycle-bin items through FileRecycleHelper and then reports true to
 * callback, returning silently when items is null.
 */
package all.documentreader.filereader.office.viewer.dialog

import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import m.FileRecycleDeleteConfirmDialog

internal suspend fun FileRecycleDeleteConfirmDialog.backDeleteRecycleBinFiles() {
    val fileList = items ?: return
    FileRecycleHelper.deleteRecycleBinFiles(hostActivity, fileList)
    callback?.onResult(true)
}
