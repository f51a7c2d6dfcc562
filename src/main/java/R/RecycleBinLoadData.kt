/*
 * Reloads the recycle bin screen: it reads the bin's files on the IO dispatcher, splits them by
 * how long they have been in the bin, deletes the expired ones on the IO dispatcher and shows only
 * the rest. loadData must run in a coroutine, and the UI updates after the withContext blocks run
 * in the caller's context.
 */
package R

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.LoadFileDataUtil
import model.FileItem
import app.util3.DeleteRecycleBinFiles

class RecycleBinLoadData(private val activity: RecycleBinActivity) {

    suspend fun loadData() {
        val recycleBinFileList = withContext(Dispatchers.IO) {
            LoadFileDataUtil.getRecycleFileList(activity).filterNotNull()
        }
        val expiredList = ArrayList<FileItem>()
        val validList = ArrayList<FileItem>()
        for (file in recycleBinFileList) {
            val daysSince = 30 - file.daysInBin()
            // remaining is 30 minus the days in the bin, floored at 0: a file binned 12 days gives
            // 18 and is kept, while one binned 30 or 45 days gives 0.
            val remaining = if (daysSince < 0) 0 else daysSince
            // Files that have been in the bin for 30 days or more are removed
            if (remaining == 0) {
                expiredList.add(file)
            } else {
                validList.add(file)
            }
        }
        if (expiredList.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                DeleteRecycleBinFiles(activity, expiredList)
            }
        }
        activity.dataList.clear()
        activity.dataList.addAll(validList)
        activity.setSelectMode(false)
        // 8 and 0 are View.GONE and View.VISIBLE, so the content view is hidden when no file
        // remains.
        activity.contentView?.visibility = if (validList.isEmpty()) 8 else 0
        activity.emptyView?.visibility =
            if (activity.dataList.isEmpty()) View.VISIBLE else View.GONE
        // Hidden while the list is empty in night mode
        activity.shadowView?.visibility =
            if (activity.dataList.isEmpty() && (activity.resources.configuration.uiMode and 48) == 32) View.GONE else View.VISIBLE
        activity.adapter?.let {
            // The adapter gets the activity's own list object, so both work on the same data.
            it.dataList = activity.dataList
            it.hasData = activity.dataList.isNotEmpty()
            it.refresh()
        }
    }
}
