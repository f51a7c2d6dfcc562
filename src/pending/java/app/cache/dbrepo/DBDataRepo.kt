/*
 * Keeps in-memory lists of favorite, recent, downloaded, saved-page and added-file records in step
 * with the app database through one process-wide instance. Construction starts a background load
 * that fills the lists from the database. Add, update, remove and rename calls change the lists at
 * once on the calling thread and then write the same change to the database in a GlobalScope
 * coroutine, logging any failure instead of throwing. Reads only scan the lists, so their results
 * reflect in-memory state, including writes that have not reached the database yet. The
 * recycle-bin methods are the exception: they query and write the database directly on the calling
 * thread.
 */
package app.cache.dbrepo

import android.content.Context
import androidx.appcompat.app.b.db.AppDatabase
import app.cache.model.AddedFileModel
import app.cache.model.DownloadedFileModel
import app.cache.model.FavoriteFileModel
import model.FileItem
import app.cache.model.RecentFileModel
import app.cache.model.RecycleBinFileModel
import app.cache.model.ShortcutFileModel
import app.errors.logException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The constructor is private, so instances come only from Factory.getInstance; every field below
 * is shared by all callers of that single instance.
 */
class DBDataRepo private constructor(context: Context) {

    /**
     * Each DAO is fetched once at construction; the field names are used throughout this class as
     * they stand, even where they differ from the getter they call.
     */
    private val favoriteDao = AppDatabase.getDatabase(context).getStorageDao()

    private val recentDao = AppDatabase.getDatabase(context).getFolderDao()

    private val shortCutDao = AppDatabase.getDatabase(context).getRecordDao()

    private val savePageDao = AppDatabase.getDatabase(context).getBookmarkDao()

    private val cacheDao = AppDatabase.getDatabase(context).getSettingsDao()

    private val savePageFileDao = AppDatabase.getDatabase(context).getHistoryDao()

    private val cacheAddedDao = AppDatabase.getDatabase(context).getPageFileDao()

    private val cacheAddedFileDao = AppDatabase.getDatabase(context).getFileDao()

    /**
     * Backed by var so the removal methods can swap in a new list; code holding the old reference
     * keeps seeing the old contents.
     */
    private var favoriteFiles = ArrayList<FavoriteFileModel>()

    private var recentFiles = ArrayList<RecentFileModel>()

    private val downloadedFiles = ArrayList<DownloadedFileModel>()

    /**
     * Holds two kinds of entries told apart by kind, so each lookup and removal below checks kind
     * before the path.
     */
    private var savePageFiles = ArrayList<ShortcutFileModel>()

    private var cacheAddedFiles = ArrayList<AddedFileModel>()

    // kind value of shortcut entries; saved page entries use kinds >= 0
    private val noId = -1

    /**
     * Runs once, on the IO dispatcher, when the instance is built; until it finishes, lookups see
     * only entries added since construction.
     */
    private val initJob =
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // All loads share one try, so if one query throws, no list is filled. The rows
                // are merged on the main thread, where callers change the lists, skipping entries
                // a caller added while the queries ran.
                val favorites = favoriteDao.getAll()
                val recents = recentDao.getAll()
                // Rows from cacheDao fill downloadedFiles.
                val downloads = cacheDao.getAll()
                val savePages = savePageFileDao.getAll()
                val addedFiles = cacheAddedFileDao.getAll()
                withContext(Dispatchers.Main) {
                    favoriteFiles.addAll(favorites.filter { f -> favoriteFiles.none { it.folderPath == f.folderPath && it.filePath == f.filePath } })
                    recentFiles.addAll(recents.filter { r -> recentFiles.none { it.folderPath == r.folderPath && it.filePath == r.filePath } })
                    // Downloads are appended without the duplicate check the other lists get.
                    downloadedFiles.addAll(downloads)
                    // A loaded row is skipped only when an in-memory entry has the same path and
                    // is in the same category, so a shortcut and a saved page with one path can
                    // both remain.
                    savePageFiles.addAll(savePages.filter { s -> savePageFiles.none { it.filePath == s.filePath && (it.kind == noId) == (s.kind == noId) } })
                    cacheAddedFiles.addAll(addedFiles.filter { a -> cacheAddedFiles.none { it.filePath == a.filePath } })
                }
            } catch (e: Throwable) {
                "fdri".logException(e)
            }
        }


    /**
     * Matches on folderPath and filePath together; an existing match makes this a no-op, with no
     * database write.
     */
    fun addFavoriteFile(fileItem: FileItem) {
        val favFile = findFavoriteFile(fileItem)
        if (favFile != null) {
            return
        }

        val favoriteFileModel = FavoriteFileModel().also {
            it.fileId = fileItem.id
            it.time = fileItem.time
            it.size = fileItem.size
            it.folderPath = fileItem.folderPath
            it.filePath = fileItem.filePath
            it.extra1 = fileItem.extra1
            // Added before the insert runs, so findFavoriteFile sees it at once.
            favoriteFiles.add(it)
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dbId = favoriteDao.insert(favoriteFileModel)
                // dbId is set from the IO thread once the insert returns, so it holds the database
                // row id only after that write completes.
                favoriteFileModel.dbId = dbId
            } catch (e: Throwable) {
                "ffmraff".logException(e)
            }
        }
    }

    /**
     * A new record is made only when no entry has the same folder and file path; otherwise only
     * time is refreshed and size and extra1 stay as they were.
     */
    fun addOrUpdateRecentFile(fileModel: FileItem) {
        var recentFile = findRecentFile(fileModel)
        if (recentFile == null) {
            recentFile = RecentFileModel().also {
                it.fileId = fileModel.id
                it.time = fileModel.time
                it.size = fileModel.size
                it.folderPath = fileModel.folderPath
                it.filePath = fileModel.filePath
                it.extra1 = fileModel.extra1
                recentFiles.add(it)
            }
        } else {
            recentFile.time = fileModel.time
        }

        val finalRecord = recentFile
        // insert is called for both new and existing records; what it does with an existing row
        // depends on the DAO.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dbId = recentDao.insert(finalRecord)
                finalRecord.dbId = dbId
            } catch (e: Throwable) {
                "ffmrarf".logException(e)
            }
        }
    }

    /**
     * findSavePageFile looks only at entries with kind >= 0, so a shortcut with the same path is
     * never updated here; calling with kind 2 for a path that has only a shortcut adds a second
     * entry.
     */
    fun addOrUpdateSavePageFileModel(kind: Int, filePath: String) {
        var savePageFileModel = findSavePageFile(filePath)
        if (savePageFileModel == null) {
            savePageFileModel = ShortcutFileModel().also {
                it.filePath = filePath
                it.kind = kind
                it.lastModified = System.currentTimeMillis()
                savePageFiles.add(it)
            }
        } else {
            savePageFileModel.kind = kind
            // lastModified is set to the current wall-clock time in milliseconds on both insert
            // and update.
            savePageFileModel.lastModified = System.currentTimeMillis()
        }

        val finalRecord = savePageFileModel
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dbId = savePageFileDao.insert(finalRecord)
                finalRecord.dbId = dbId
            } catch (e: Throwable) {
                "aouspfm".logException(e)
            }
        }
    }

    /**
     * Removes only shortcut entries (kind == noId) whose filePath matches one of the given items;
     * saved-page entries with the same path are kept.
     */
    fun deleteShortCutCache(fileItems: List<FileItem>) {
        val deleteItems = ArrayList<ShortcutFileModel>()
        val retainItems = ArrayList<ShortcutFileModel>()
        for (savePageFile in savePageFiles) {
            var shouldDelete = false
            for (fileItem in fileItems) {
                if (savePageFile.kind == noId &&
                    savePageFile.filePath == fileItem.filePath
                ) {
                    deleteItems.add(savePageFile)
                    shouldDelete = true
                    break
                }
            }
            if (!shouldDelete) {
                retainItems.add(savePageFile)
            }
        }
        // The list is rebuilt rather than edited in place, so iterating savePageFiles here never
        // meets a concurrent in-place removal by this method.
        savePageFiles = retainItems
        // Nothing matched, so no database work is started.
        if (deleteItems.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                savePageFileDao.deleteAll(deleteItems)
            } catch (e: Throwable) {
                "rspf".logException(e)
            }
        }
    }

    /**
     * Matches on filePath alone, unlike saveOrUpdateCacheAddedFileModel, which also compares
     * folderPath; any exception during the scan is printed and the result is null.
     */
    fun findCacheAddedFile(filePath: String): AddedFileModel? {
        try {
            for (i in cacheAddedFiles.indices) {
                // indices is taken once, so this check skips reading past the end if the list
                // shrinks during the loop.
                if (i < cacheAddedFiles.size) {
                    val file = cacheAddedFiles[i]
                    if (file.filePath == filePath) {
                        return file
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds new FileItem objects from the added-file records; fileType is detected from
     * folderPath, and only size, the two paths and extra1, extra5, extra6 and extra7 are copied.
     */
    fun getCacheAddedFileModels(): ArrayList<FileItem> {
        val fileItems = ArrayList<FileItem>(cacheAddedFiles.size)
        for (cacheAddedFile in cacheAddedFiles) {
            val fileItem = FileItem()
            fileItem.fileType = FileItem.FileTypeDetector.detect(cacheAddedFile.folderPath)
            fileItem.size = cacheAddedFile.size
            fileItem.setFolderPath(cacheAddedFile.folderPath)
            fileItem.setFilePath(cacheAddedFile.filePath)
            fileItem.extra1 = cacheAddedFile.extra1
            fileItem.extra5 = cacheAddedFile.extra5
            fileItem.extra6 = cacheAddedFile.extra6
            fileItem.extra7 = cacheAddedFile.extra7
            fileItems.add(fileItem)
        }
        return fileItems
    }

    fun findFavoriteFile(fileItem: FileItem): FavoriteFileModel? {
        for (i in favoriteFiles.indices) {
            // Stops the loop if favoriteFiles has shrunk since indices was taken.
            if (i >= favoriteFiles.size) {
                break
            }
            val file = favoriteFiles[i]
            if (file.folderPath.equals(fileItem.folderPath) &&
                file.filePath.equals(fileItem.filePath)
            ) {
                return file
            }
        }
        return null
    }

    /**
     * Returns the stored fileId of the matching favorite, or 0L when the item is not a favorite.
     */
    fun getFavoriteFileId(fileItem: FileItem): Long {
        val favFile = findFavoriteFile(fileItem)
        if (favFile != null) {
            return favFile.fileId
        }
        return 0L
    }

    fun findRecentFile(fileItem: FileItem): RecentFileModel? {
        for (i in recentFiles.indices) {
            if (i >= recentFiles.size) {
                break
            }
            val file = recentFiles[i]
            if (file.folderPath.equals(fileItem.folderPath) &&
                file.filePath.equals(fileItem.filePath)
            ) {
                return file
            }
        }
        return null
    }

    /**
     * Returns the stored time of the matching recent record, or 0L when none matches.
     */
    fun getRecentFileTime(fileModel: FileItem): Long {
        val recentFile = findRecentFile(fileModel)
        if (recentFile != null) {
            return recentFile.time
        }
        return 0L
    }

    fun findSavePageFile(filePath: String): ShortcutFileModel? {
        for (i in savePageFiles.indices) {
            if (i >= savePageFiles.size) {
                break
            }
            val file = savePageFiles[i]
            // Only saved-page entries (kind >= 0) are candidates; shortcut entries with this path
            // are ignored.
            if (file.kind >= 0 && file.filePath.equals(filePath)) {
                return file
            }
        }
        return null
    }

    /**
     * Reads pageIds from the shortcut entry (kind == noId) for this path, not from a saved-page
     * entry.
     */
    fun getSavePageFileIds(filePath: String): List<Long> {
        val fileModel = findSavePageFileModel(filePath)
        val empty = emptyList<Long>()
        if (fileModel == null) {
            return empty
        }
        // pageIds is parsed as a JSON array of longs, for example "[3,7]" gives [3, 7]; a
        // malformed string is logged and yields an empty list.
        return try {
            val ids = fileModel.pageIds
            if (ids.isEmpty()) {
                return empty
            }
            val array = JSONArray(ids)
            val list = ArrayList<Long>()
            for (i in 0 until array.length()) {
                list.add(array.getLong(i))
            }
            list
        } catch (e: Throwable) {
            "ddrgsi".logException(e)
            empty
        }
    }

    /**
     * Counterpart of findSavePageFile for the shortcut category: only entries with kind == noId
     * match.
     */
    fun findSavePageFileModel(filePath: String): ShortcutFileModel? {
        for (i in savePageFiles.indices) {
            if (i >= savePageFiles.size) {
                break
            }
            val file = savePageFiles[i]
            if (file.kind == noId && file.filePath.equals(filePath)) {
                return file
            }
        }
        return null
    }

    /**
     * Matches on filePath only, so favorites in other folders with the same filePath are also
     * removed, which is looser than the folder-plus-file match in findFavoriteFile.
     */
    fun removeFavoriteFile(needDeleteFileModelList: List<FileItem>) {
        val deleteItems = ArrayList<FavoriteFileModel>()
        val retainItems = ArrayList<FavoriteFileModel>()
        for (favoriteFile in favoriteFiles) {
            var shouldDelete = false
            for (fileItem in needDeleteFileModelList) {
                if (favoriteFile.filePath.equals(fileItem.filePath)) {
                    deleteItems.add(favoriteFile)
                    shouldDelete = true
                    break
                }
            }
            if (!shouldDelete) {
                retainItems.add(favoriteFile)
            }
        }
        favoriteFiles = retainItems
        if (deleteItems.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                favoriteDao.deleteAll(deleteItems)
            } catch (e: Throwable) {
                "dbrrff2".logException(e)
            }
        }
    }

    /**
     * Removes the single favorite that matches on both folderPath and filePath; an unknown item
     * leaves the list and database untouched.
     */
    fun removeFavoriteFile(fileModel: FileItem) {
        val favoriteFileModel = findFavoriteFile(fileModel)
        if (favoriteFileModel == null) {
            return
        }
        // Removes in place, unlike the list overload, which swaps in a new list.
        favoriteFiles.remove(favoriteFileModel)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                favoriteDao.delete(favoriteFileModel)
            } catch (e: Throwable) {
                "dbrrff".logException(e)
            }
        }
    }

    /**
     * Matches on filePath only; deleteAll is launched with whatever matched, even when that is
     * nothing.
     */
    fun removeFromCacheAddedFileList(fileItems: List<FileItem>) {
        val deleteItems = ArrayList<AddedFileModel>()
        val retainItems = ArrayList<AddedFileModel>()
        for (cacheAddedFile in cacheAddedFiles) {
            var shouldDelete = false
            for (fileItem in fileItems) {
                if (cacheAddedFile.filePath.equals(fileItem.filePath)) {
                    deleteItems.add(cacheAddedFile)
                    shouldDelete = true
                    break
                }
            }
            if (!shouldDelete) {
                retainItems.add(cacheAddedFile)
            }
        }
        cacheAddedFiles = retainItems
        GlobalScope.launch(Dispatchers.IO) {
            try {
                cacheAddedFileDao.deleteAll(deleteItems)
            } catch (e: Throwable) {
                "dbdrrfcafl".logException(e)
            }
        }
    }

    /**
     * Works only against the database: rows are read and deleted on the calling thread with no
     * in-memory list, so it must be called off the main thread.
     */
    fun removeCacheFiles(recycleFileModels: List<FileItem>) {
        val list = cacheAddedDao.getAll()
        val deleteList = ArrayList<RecycleBinFileModel>()
        for (recycleBinFileModel in list) {
            for (fileItem in recycleFileModels) {
                // A row is deleted when its filePath equals any given item's filePath; the inner
                // break keeps a row from being added twice when several items share a path.
                if (recycleBinFileModel.filePath.equals(fileItem.filePath)) {
                    deleteList.add(recycleBinFileModel)
                    break
                }
            }
        }
        cacheAddedDao.deleteAll(deleteList)
    }

    /**
     * Same filePath-only match as the favorite list removal, so recents in other folders with the
     * same filePath are removed too.
     */
    fun removeRecentFile(needDeleteFileModelList: List<FileItem>) {
        val deleteItems = ArrayList<RecentFileModel>()
        val retainItems = ArrayList<RecentFileModel>()
        for (recentFile in recentFiles) {
            var shouldDelete = false
            for (fileItem in needDeleteFileModelList) {
                if (recentFile.filePath.equals(fileItem.filePath)) {
                    deleteItems.add(recentFile)
                    shouldDelete = true
                    break
                }
            }
            if (!shouldDelete) {
                retainItems.add(recentFile)
            }
        }
        recentFiles = retainItems
        if (deleteItems.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                recentDao.deleteAll(deleteItems)
            } catch (e: Throwable) {
                "dbdrrrf2".logException(e)
            }
        }
    }

    /**
     * Mirror of deleteShortCutCache for the saved-page category: only entries with kind >= 0 are
     * removed.
     */
    fun removeSavePageFile(fileItems: List<FileItem>) {
        val deleteItems = ArrayList<ShortcutFileModel>()
        val retainItems = ArrayList<ShortcutFileModel>()
        for (savePageFile in savePageFiles) {
            var shouldDelete = false
            for (fileItem in fileItems) {
                if (savePageFile.kind >= 0 &&
                    savePageFile.filePath == fileItem.filePath
                ) {
                    deleteItems.add(savePageFile)
                    shouldDelete = true
                    break
                }
            }
            if (!shouldDelete) {
                retainItems.add(savePageFile)
            }
        }
        savePageFiles = retainItems
        if (deleteItems.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                savePageFileDao.deleteAll(deleteItems)
            } catch (e: Throwable) {
                "rspf".logException(e)
            }
        }
    }

    /**
     * Updates at most one record in each of the favorite, recent and added-file lists, matched on
     * the old filePath; each record is changed in memory first and then saved again.
     */
    fun renameFile(fileItem: FileItem, newFileModel: FileItem) {

        // return@breaking leaves the run block, ending the scan after the first match so later
        // entries with the same path keep the old paths.
        run breaking@{
            favoriteFiles.forEach { favoriteFile ->
                if (favoriteFile.filePath == fileItem.filePath) {
                    favoriteFile.folderPath = newFileModel.folderPath
                    favoriteFile.filePath = newFileModel.filePath
                    // launch with no dispatcher runs on Dispatchers.Default rather than IO, unlike
                    // the other writes in this class.
                    GlobalScope.launch {
                        try {
                            // The record already carries the new paths and keeps its dbId, so the
                            // insert is passed the same row identity with changed paths.
                            favoriteDao.insert(favoriteFile)
                        } catch (e: Throwable) {
                            "dbdrrnff".logException(e)
                        }
                    }
                    return@breaking
                }
            }
        }

        run breaking@{
            recentFiles.forEach { recentFile ->
                if (recentFile.filePath == fileItem.filePath) {
                    recentFile.folderPath = newFileModel.folderPath
                    recentFile.filePath = newFileModel.filePath
                    GlobalScope.launch {
                        try {
                            recentDao.insert(recentFile)
                        } catch (e: Throwable) {
                            "dbdrrnrf".logException(e)
                        }
                    }
                    return@breaking
                }
            }
        }

        run breaking@{
            cacheAddedFiles.forEach { cacheAddedFile ->
                if (cacheAddedFile.filePath == fileItem.filePath) {
                    cacheAddedFile.folderPath = newFileModel.folderPath
                    cacheAddedFile.filePath = newFileModel.filePath
                    GlobalScope.launch {
                        try {
                            cacheAddedFileDao.insert(cacheAddedFile)
                        } catch (e: Throwable) {
                            "dbdrrncaf".logException(e)
                        }
                    }
                    return@breaking
                }
            }
        }
    }

    /**
     * Builds a recycle-bin record from the item and inserts it synchronously on the calling
     * thread; no in-memory list tracks these records, so repeat calls are not deduplicated here.
     */
    fun addCacheFile(fileItem: FileItem) {
        val cacheFile = RecycleBinFileModel().also {
            it.size = fileItem.size
            it.folderPath = fileItem.folderPath
            it.filePath = fileItem.filePath
            it.extra1 = fileItem.extra1
            it.time = fileItem.time
            it.fileId = fileItem.id
            it.extra2 = fileItem.extra2
            it.extra3 = fileItem.extra3
            it.extra4 = fileItem.extra4
        }
        cacheAddedDao.insert(cacheFile)
    }

    /**
     * Finds an existing added-file record on folder and file path; a scan error is printed and
     * treated as no match, which leads to a new record.
     */
    fun saveOrUpdateCacheAddedFileModel(fileItem: FileItem) {
        var cacheAddedFile: AddedFileModel? = null
        try {
            for (i in cacheAddedFiles.indices) {
                if (i >= cacheAddedFiles.size) {
                    break
                }
                val file = cacheAddedFiles[i]
                if (file.folderPath.equals(fileItem.folderPath) &&
                    file.filePath.equals(fileItem.filePath)
                ) {
                    cacheAddedFile = file
                    break
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (cacheAddedFile == null) {
            cacheAddedFile = AddedFileModel().also {
                it.size = fileItem.size
                it.folderPath = fileItem.folderPath
                it.filePath = fileItem.filePath
                it.extra1 = fileItem.extra1
                it.extra5 = fileItem.extra5
                it.extra6 = fileItem.extra6
                it.extra7 = fileItem.extra7
                cacheAddedFiles.add(it)
            }
        } else {
            cacheAddedFile.extra5 = fileItem.extra5
            cacheAddedFile.extra7 = fileItem.extra7
            cacheAddedFile.extra1 = fileItem.extra1
        }

        val finalRecord = cacheAddedFile
        // Written on IO after the in-memory change, as with the other add methods; dbId is filled
        // in once the insert returns.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dbId = cacheAddedFileDao.insert(finalRecord)
                finalRecord.dbId = dbId
            } catch (e: Throwable) {
                "dbdrscafm".logException(e)
            }
        }
    }

    companion object Factory {
        @Volatile
        private var instance: DBDataRepo? = null

        /**
         * Double-checked: the unlocked read is the fast path, and the second read inside
         * synchronized stops two threads from both building an instance.
         */
        fun getInstance(context: Context): DBDataRepo =
            instance ?: synchronized(this) {
                instance
                    ?: DBDataRepo(context.applicationContext).also { instance = it }
            }
    }
}
