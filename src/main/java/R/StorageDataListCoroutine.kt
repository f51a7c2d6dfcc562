/*
 * Wraps each File as a FileItem for StorageActivity and sorts them by "file_date" with "des". If
 * the sort throws, the error is logged and the list is returned in its current order.
 */
package R

import all.documentreader.filereader.office.viewer.pages.StorageActivity
import app.util3.FileSortComparator
import model.FileItem
import java.io.File

class StorageDataListCoroutine(private val files: Array<File>, private val activity: StorageActivity) {

    fun load(): ArrayList<FileItem> {
        val list = files.map { file ->
            val item = FileItem.fromFile(file)
            if (file.isDirectory) {
                // Only a directory whose absolute path equals baseDir, while treeReady is set, is
                // marked with childCount 1.
                if (activity.treeReady && file.absolutePath == activity.baseDir) {
                    item.childCount = 1L
                }
            }
            return@map item
        }
        val fileItems = ArrayList(list)
        try {
            fileItems.sortWith(FileSortComparator("file_date", "des"))
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("fmusl", e)
        }
        return fileItems
    }
}
