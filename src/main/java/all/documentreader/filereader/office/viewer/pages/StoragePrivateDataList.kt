/*
 * Turns StorageActivity's file nodes into FileItem lists sorted newest first, and exposes a loader
 * for plain folder listings.
 */
package all.documentreader.filereader.office.viewer.pages

import model.FileItem
import app.util3.FileSortComparator

/**
 * Nodes whose file is null are skipped; directories get childCount from their children list, or 0
 * when that list is null.
 */
fun StorageActivity.storagePrivateDataList(fileList: ArrayList<StorageActivity.FileNode>): ArrayList<FileItem> {
    val fileLists: ArrayList<FileItem> = ArrayList(fileList.size)
    fileList.forEach {
        it.file?.let { it1 ->
            FileItem.fromFile(it1).apply {
                val file = it.file
                if (file?.isDirectory == true) {
                    childCount =
                        it.children?.size?.toLong() ?: 0
                }
                fileLists.add(this)
            }
        }
    }
    val sortedList = ArrayList(fileLists)
    try {
        // If the sort throws, the failure is logged and the items come back in input order.
        sortedList.sortWith(FileSortComparator("file_date", "des"))
    } catch (e: Throwable) {
        app.errors.AppHelper.logException("fmusl", e)
    }
    return sortedList
}

/** The items of a folder read from the file system, newest first like the private ones (the app's own folder marked). */
fun storageDataListCoroutine(files: Array<java.io.File>, activity: StorageActivity): ArrayList<FileItem> =
    R.StorageDataListCoroutine(files, activity).load()
