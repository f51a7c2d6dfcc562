package filelist

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import model.FileItem

/** Fills a file list screen from the scanned files: all of them (list type 0) or those of its type. */
object FileListLoader {
    suspend fun load(activity: FileListActivity) {
        val listType = activity.listType
        val files = withContext(Dispatchers.IO) {
            val all = FileRepoState.get(activity).getAllFileList()
            val picked = if (listType == 0) all else ArrayList<FileItem>(all.filter { it.type == listType })
            activity.sortFoldersLast(picked)
        }
        if (activity.isDestroyed) return
        activity.dataList = files
        activity.refreshFileList()
    }
}
