/*
 * Builds the list for the recent and bookmark picker. scanRecent gathers and sorts the files on
 * the IO dispatcher and finds the entry matching the activity's filePath, returning the list with
 * that index, where -1 means no match. loadData copies the list into the activity's fileItems,
 * refreshes the adapter and, when a valid index came back, posts a runnable carrying the pair to
 * the RecyclerView.
 */
package R

import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import android.os.Build
import android.os.Environment
import app.filedata.FileManagerRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.LoadFileDataUtil
import model.FileItem
import app.common.PermissionUtils
import sorting.OrderingComparator
import app.camera.OrderingFunction
import sorting.SortComparator
import app.storage3.StorageHelper
import tools.FileSortComparator
import unnamed.DispatchRunnable

class SelectRecentLoadData(private val activity: SelectRecentAndBookmarkFileActivity) {

    suspend fun loadData() {
        val pair = withContext(Dispatchers.IO) {
            scanRecent(activity)
        }
        activity.fileItems.clear()
        activity.fileItems.addAll(pair.first)
        activity.adapter?.notifyDataSetChanged()
        // The range check skips the post for -1 and for any index past the end of the list.
        if (pair.second >= 0 && pair.second < pair.first.size) {
            // Posting queues the runnable on the view's message queue, so it runs after this
            // method returns rather than inline.
            activity.recyclerView?.post(
                DispatchRunnable(
                    9,
                    activity,
                    pair
                )
            )
        }
        activity.refreshSelectionState()
    }

    private fun scanRecent(activity: SelectRecentAndBookmarkFileActivity): Pair<MutableList<FileItem>, Int> {
        // On API 30 and later, full file access is checked with
        // Environment.isExternalStorageManager; older versions use the app's storage permission
        // check instead.
        val isManageExternalStorage = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(activity)
        }
        // Mode 10 takes the recent list without any storage filter; every other mode takes
        // existing files, which may be filtered below.
        val fileList = if (activity.mode == 10) {
            ArrayList(LoadFileDataUtil.getRecentFileList(activity)).also {
                try {
                    val ordering = OrderingFunction(3)
                    it.sortWith(
                        OrderingComparator(
                            ordering,
                            2
                        )
                    )
                } catch (e: Throwable) {
                    // A failed sort is logged, and the list keeps the order it was loaded in.
                    app.errors.AppHelper.logException("fmusbotd", e)
                }
            }
        } else {
            LoadFileDataUtil.getExistingFileList(activity).filter { fileItem ->
                if (isManageExternalStorage) true
                else {
                    // Without full storage access only reachable files are listed
                    FileManagerRepo.provider.getInstance(activity)
                    FileManagerRepo.isDefaultFile(fileItem.path) || StorageHelper.isInAppDir(
                        activity,
                        fileItem.path
                    )
                }
            }.toMutableList().also {
                try {
                    val fileComparator = FileSortComparator("file_date", "des")
                    it.sortWith(
                        SortComparator(
                            fileComparator,
                            1
                        )
                    )
                } catch (e: Throwable) {
                    app.errors.AppHelper.logException("fmusbftd", e)
                }
            }
        }
        // Check marks are cleared first, so only path matches found below end up checked.
        fileList.forEach { it.isChecked = false }
        var selectedPosition = -1
        // A null or empty filePath leaves selectedPosition at -1.
        if (!activity.filePath.isNullOrEmpty()) {
            // Every item with the matching path is checked; if the path appears at positions 2 and
            // 5, both are checked and 5 is returned.
            fileList.forEachIndexed { position, fileItem ->
                if (fileItem.path == activity.filePath) {
                    fileItem.isChecked = true
                    selectedPosition = position
                }
            }
        }
        return Pair(fileList, selectedPosition)
    }
}
