package all.documentreader.filereader.office.viewer.pages

import core.AppHelper
import model.FileItem
import app.util3.FileSortComparator

private fun StorageActivity.getPrivateDataList(fileList: ArrayList<StorageActivity.FileNode>): ArrayList<FileItem> {
    val fileLists: ArrayList<FileItem> = ArrayList(fileList.size)
    fileList.forEach {
        it.file?.let { it1 ->
            FileItem.FileTypeDetector.fromFile(it1).apply {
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
        sortedList.sortWith(FileSortComparator("file_date", "des"))
    } catch (e: Throwable) {
        app.errors.AppHelper.logException("fmusl", e)
    }
    return sortedList
}
