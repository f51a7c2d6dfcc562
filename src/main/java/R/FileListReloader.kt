/*
 * Rebuilds the file list screen's data. Matching items are filtered from the shared file state on
 * the IO dispatcher. A built-in entry for the list type may be added, with its favorite and recent
 * ids read from the database. The batch is sorted on the Default dispatcher, and cached added
 * files of the same type are collected. The results go back into the activity's dataList and
 * sourceType and the adapter's pendingItems. The list is redrawn now only when no ad is showing;
 * otherwise the ad-close handling refreshes it.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import androidx.appcompat.app.b.DBDataRepo
import app.filedata.FileManagerRepo
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import model.FileItem
import app.util3.FileSortComparator

class FileListReloader(val activity: FileListActivity) {

    private val repo: FileManagerRepo
        get() = FileManagerRepo.getInstance(activity)

    suspend fun reloadData() {
        val merged = withContext(Dispatchers.IO) {
            filterFiles()
        }
        val tabItems = ArrayList<FileItem>()
        val type = activity.listType
        // Example: list type 6 with no matches ends up with an empty list.
        if (merged.size <= 0) {
            // Nothing matched: show only the type's own entry, if it has one
            if (type != 6 && repo.isAvailable(type)) {
                val builtIn = repo.buildItem(type)
                withContext(Dispatchers.IO) {
                    builtIn.favoriteId = DBDataRepo.getInstance(activity).findFavoriteFileId(builtIn)
                    builtIn.recentId = DBDataRepo.getInstance(activity).getRecentFileId(builtIn)
                }
                tabItems.add(builtIn)
                // Granting happens only on this empty-result path.
                repo.grantType(activity.listType)
                // firstLoad lets NotificationTracker.fcc run once per screen load.
                if (activity.firstLoad) {
                    activity.firstLoad = false
                    NotificationTracker.fcc(activity.listType)
                }
            }
        } else {
            // With matches, the built-in entry is added only if the type is already granted;
            // otherwise the type is enabled (type 1 enables both 0 and 1) without adding the
            // entry.
            if (repo.isGrantedFor(type) && repo.isAvailable(type)) {
                val builtIn = repo.buildItem(type)
                withContext(Dispatchers.IO) {
                    builtIn.favoriteId = DBDataRepo.getInstance(activity).findFavoriteFileId(builtIn)
                    builtIn.recentId = DBDataRepo.getInstance(activity).getRecentFileId(builtIn)
                }
                tabItems.add(builtIn)
                if (activity.firstLoad) {
                    activity.firstLoad = false
                    NotificationTracker.fcc(activity.listType)
                }
            } else if (repo.isAvailable(type)) {
                if (type == 1) {
                    repo.enableType(0)
                    repo.enableType(1)
                } else {
                    repo.enableType(type)
                }
            }
            // Matches follow the built-in entry, but the later sort decides the final order.
            tabItems.addAll(merged)
        }
        val result = withContext(Dispatchers.Default) {
            loadFiles(tabItems)
        }
        activity.dataList = result.first
        // sourceType holds the item count, for example 6 for five matches plus a built-in entry.
        activity.sourceType = result.first.size
        val adapter = activity.adapter
        if (adapter != null) {
            adapter.pendingItems.clear()
            adapter.pendingItems.addAll(result.second)
        }
        if (!activity.adShowing) {
            activity.refreshFileList()
        }
    }

    private fun filterFiles(): ArrayList<FileItem> {
        val type = activity.listType
        // With no adapter, this counts as not in selection mode.
        val batchMode = activity.adapter?.isSelectionMode ?: false
        val source = FileRepoState.getInstance(activity).getFileItems()
        val filtered = ArrayList<FileItem>()
        try {
            val count = source.size
            // The bound is read once, so the size is checked again each pass in case the shared
            // list shrinks; any exception is logged and the items gathered so far are returned.
            for (i in 0 until count) {
                if (i >= source.size) break
                val f = source[i]
                if (!f.isValid) continue
                // Type 2 also takes in items of type 7; type 0 takes everything
                val valid = type == 2 && (f.type == 2 || f.type == 7) || type == 0
                // Other list types keep only items of exactly that type; for example, list type 5
                // keeps only type 5.
                if (!valid && f.type != type) continue
                if (!batchMode) {
                    // Outside selection mode, check marks are cleared on the shared items
                    // themselves, so stale selections do not carry over.
                    f.isChecked = false
                }
                filtered.add(f)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugtfl", e)
        }
        return filtered
    }

    private fun loadFiles(batch: ArrayList<FileItem>): Pair<ArrayList<FileItem>, ArrayList<FileItem>> {
        val dateFilter = PrefStore.getInstance(activity).getFileDate()
        val descending = PrefStore.getInstance(activity).getDescription()
        // Sorting a copy leaves the passed list untouched; a failed sort is logged and the copy is
        // used as it stands.
        val copy = ArrayList(batch)
        try {
            copy.sortWith(FileSortComparator(dateFilter, descending))
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("fmusl", e)
        }
        val sorted = activity.sortFoldersLast(copy)
        val type = activity.listType
        val pending = ArrayList<FileItem>()
        try {
            // These cached added files, filtered like the main list but with type 0 keeping all,
            // become the adapter's pendingItems.
            val cached = DBDataRepo.getInstance(activity).getCacheAddedFileModels()
            for (f in cached) {
                if (type != 0 && f.type != type) continue
                pending.add(f)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugrfl", e)
        }
        return Pair(sorted, pending)
    }
}
