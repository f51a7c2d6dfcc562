/*
 * Reloads the added-files list of AddedFileListActivity in two stages. The nested query class runs
 * on Dispatchers.IO: it joins the saved added-file records with the file repository, fills in
 * missing sizes and sorts by added date, newest first. The outer invoke then resumes on the
 * caller's context, stores the list on the activity, and refreshes the adapter, footer, empty
 * state and header title. fileList is replaced in every case, but the UI steps are skipped once
 * the activity is destroyed or has no RecyclerView.
 */
package R

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import android.os.Build
import android.os.Environment
import android.view.View
import androidx.appcompat.app.b.DBDataRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem
import app.common.PermissionUtils
import loadfile.FileRepoState
import app.dispatch.DispatchTask
import app.util3.FileSortComparator
import app.util.AppUtils
import java.io.File

class ReloadDataCoroutine(val activity: AddedFileListActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // withContext suspends until the query returns and then resumes on the calling dispatcher,
        // so the view updates below run where invoke was called.
        val queryResult = withContext(Dispatchers.IO) {
            ReloadDataQueryCoroutine(activity).invoke(this)
        }

        val items: Collection<FileItem> = queryResult
        val list = ArrayList<FileItem>()
        if (items.isNotEmpty()) {
            list.addAll(items)
        }

        activity.fileList = list
        if (!activity.isDestroyed && activity.recyclerView != null) {
            activity.loadingContainer?.visibility = View.GONE
            if (!activity.selectionMode) {
                activity.recyclerView?.post(DispatchTask(activity, 18))
            }

            activity.updateEmptyState()
            // The flag lets the layout animation run only on the first reload that gets this far.
            if (!activity.hasPendingRefresh) {
                activity.hasPendingRefresh = true
                activity.recyclerView?.let { AppUtils.applyLayoutAnimation(it) }
            }

            val footerAdapter = activity.adapter
            if (footerAdapter != null) {
                // From API 30 all-files access is what counts; on older versions the storage
                // permission check is used. The footer shows only when access is missing.
                val hasStorageAccess = if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(activity)
                }
                footerAdapter.showFooter = !hasStorageAccess
            }

            activity.adapter?.apply {
                this.items = this@ReloadDataCoroutine.activity.fileList
                refresh()
            }

            val count = activity.fileList.size
            // A count of 0 or 1 uses the singular string; for example 1 uses files and 2 uses
            // files_plural.
            val title = if (count <= 1) {
                activity.getString(R.string.files, count.toString())
            } else {
                activity.getString(R.string.files_plural, count.toString())
            }

            activity.itemDecoration?.title = title
            activity.recyclerView?.invalidateItemDecorations()
            activity.setSelectionMode(activity.selectionMode, true)
        }
    }

    class ReloadDataQueryCoroutine(val activity: AddedFileListActivity) {

        /**
         * Keeps records whose type equals listType, or all records when listType is 0, and only
         * those that match a repository file. The items returned are the repository's FileItem
         * objects, with the added date, last-modified time and checked state copied from the
         * record.
         */
        operator fun invoke(scope: CoroutineScope): ArrayList<FileItem> {
            val currentListType = activity.listType
            val adapter = activity.adapter
            // Checked states survive while the adapter is in selection mode and are cleared
            // otherwise.
            val isSorting = adapter != null && adapter.isSelectionMode
            val result = ArrayList<FileItem>()
            try {
                val allFiles = FileRepoState.getInstance(activity.applicationContext).getAll()
                val addedFiles = DBDataRepo.getInstance(activity).getCacheAddedFileModels()
                for (addedFile in addedFiles) {
                    if (currentListType == 0 || addedFile.type == currentListType) {
                        if (!isSorting) {
                            addedFile.isChecked = false
                        }
                        // Same path, or same name and size with a path that differs only in case
                        var match: FileItem? = null
                        for (file in allFiles) {
                            if (file.path == addedFile.path ||
                                (file.name == addedFile.name &&
                                    file.size == addedFile.size &&
                                    file.path.equals(addedFile.path, ignoreCase = true))
                            ) {
                                match = file
                                break
                            }
                        }

                        // A record with no matching repository file is left out of the result.
                        if (match != null) {
                            match.addedDate = addedFile.addedDate
                            match.lastModified = addedFile.lastModified
                            match.isChecked = addedFile.isChecked
                            result.add(match)
                        }
                    }
                }
            } catch (t: Throwable) {
                // A failure while loading or matching is logged, and the items collected so far
                // are kept.
                app.errors.AppHelper.logException("lfdugrfl", t)
            }

            for (file in result) {
                // Items saved with size 0 have their length read from disk. File.length() returns
                // 0 for a missing file, so such an item stays at 0 and is not written back.
                if (file.size == 0L && file.path.length > 0) {
                    try {
                        val length = File(file.path).length()
                        if (length > 0) {
                            file.size = length
                            DBDataRepo.getInstance(activity).addOrUpdateCacheAddedFile(file)
                        }
                    } catch (ignored: Throwable) {
                    }
                }
            }

            val sorted = ArrayList<FileItem>(result)
            try {
                // If the comparator throws, the error is logged and the list is returned in
                // whatever order it has.
                sorted.sortWith(FileSortComparator("added_date", "des"))
            } catch (t: Throwable) {
                app.errors.AppHelper.logException("fmusl", t)
            }

            return sorted
        }
    }
}
