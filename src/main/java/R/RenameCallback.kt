/*
 * Completion callback for a file rename in the file list. On success it finds the adapter's
 * pending item with the same path as file and points it at newName in the same parent directory.
 * It then refreshes the row for item. In every case it shows a result toast and resets
 * StorageHelper.dirsChecked.
 */
package R

import adapter.AdListAdapter
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import filedata.FileItem
import app.storage3.StorageHelper
import app.pages.decor.ToastUtils
import java.io.File

class RenameCallback(
    @JvmField val activity: FileListActivity,
    @JvmField val file: FileItem,
    @JvmField val newName: String,
    @JvmField val item: FileItem
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        val act = this.activity
        val file = this.file
        val newName = this.newName
        val item = this.item
        if (success) {
            val adapter8 = act.adapter
            if (adapter8 != null) {
                // If no pending item matches, or the match has no parent directory, nothing is
                // updated, but the row for item is still refreshed.
                val fileItem = adapter8.pendingItems.find {
                    it.path == file.path
                }
                if (fileItem != null) {
                    val parentFile = fileItem.toFile().parentFile
                    if (parentFile != null) {
                        val newFileRef = File(parentFile, newName)
                        fileItem.name = newFileRef.name
                        fileItem.path = newFileRef.path
                        // lastModified is read from disk at the new path. File.lastModified
                        // returns 0 if no file exists there.
                        fileItem.lastModified = newFileRef.lastModified()
                    }
                }
            }
            val adapter: AdListAdapter? = act.adapter
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.indexOfFile(item))
            }
        }
        ToastUtils.showResultToast(act, success, true)
        StorageHelper.dirsChecked = false
    }
}
