package androidx.appcompat.app.b

import android.content.Context
import refresh.RefreshFlags
import androidx.appcompat.app.b.db.AppDatabase
import com.zaldadex.pdfscanner.loglib.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.file.model.AddedFileModel
import model.CacheFileModel
import model.CacheFolderModel
import model.FavoriteFileModel
import model.FileItem
import app.file.model.UpLoadFilePathModel
import model.RecentFileModel
import app.file.model.RecycleBinFileModel
import model.SavePageFileModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * db 存储使用这个方法
 *
 */
class DBDataRepo(context: Context) {

    /**
     * Each DAO below comes from the database that AppDatabase.provider returns for this context.
     * Instances are made once, through getInstance, so these lookups happen once per process.
     */
    private val favoriteDao = AppDatabase.provider.getDatabase(context).favoriteDao()
    private val recentDao = AppDatabase.provider.getDatabase(context).recentDao()
    private val cacheFileDao = AppDatabase.provider.getDatabase(context).cacheFileDao()
    private val cacheFolderDao = AppDatabase.provider.getDatabase(context).cacheFolderDao()
    private val pageDao = AppDatabase.provider.getDatabase(context).pageDao()
    private val savePageDao = AppDatabase.provider.getDatabase(context).savePageDao()
    private val recycleBinDao = AppDatabase.provider.getDatabase(context).recycleBinDao()
    private val addedFileDao = AppDatabase.provider.getDatabase(context).addedFileDao()

    /**
     * An in-memory mirror of the favorites table. The lookups below read only this list, never the
     * table, and writes change this list at once and the table later. It is public and a var, and
     * removeFavoriteFile(List) swaps in a new list, so a caller holding the old reference stops
     * seeing updates.
     */
    var favoriteFileList = arrayListOf<FavoriteFileModel>()
    /**
     * The in-memory mirror of the recents table. It follows the same rules as favoriteFileList: it
     * is updated at once, written to the table in the background, and replaced as a whole by
     * removeRecentFile.
     */
    var recentFileList = arrayListOf<RecentFileModel>()
    /** The bookmarked files, as the home's bookmark tab lists them. */
    val favoriteFiles: List<FileItem> get() = favoriteFileList.map { it.toFileItem() }
    /**
     * The rows of pageDao, loaded once by init. No method below reads this list or changes it
     * after that.
     */
    private var pageFileList = arrayListOf<UpLoadFilePathModel>()
    /**
     * The in-memory mirror of savePageDao, holding saved page rows and shortcut rows. Callers tell
     * the two kinds apart through currentPage compared with noId.
     */
    private var savePageFileList = arrayListOf<SavePageFileModel>()

    init {
        // Loads the four mirrors in the background, so lookups made before this finishes see only
        // entries added since startup. The rows are merged on the main thread, skipping entries
        // already present. A failure is logged and leaves the lists as they were.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val favorites = favoriteDao.all
                val recents = recentDao.all
                val pages = pageDao.all
                val savePages = savePageDao.all
                withContext(Dispatchers.Main) {
                    favoriteFileList.addAll(favorites.filter { f -> favoriteFileList.none { it.fileName == f.fileName && it.filePath == f.filePath } })
                    recentFileList.addAll(recents.filter { r -> recentFileList.none { it.fileName == r.fileName && it.filePath == r.filePath } })
                    pageFileList.addAll(pages)
                    savePageFileList.addAll(savePages.filter { s -> savePageFileList.none { it.filePath == s.filePath && (it.currentPage == noId) == (s.currentPage == noId) } })
                }
            } catch (e: Throwable) {
                e.log("fdri")
            }

        }
    }

    companion object {

        @Volatile
        private var instance: DBDataRepo? = null

        /**
         * Double-checked locking. The fast path returns the existing instance without locking, and
         * the second null check inside synchronized stops two threads that both saw null from
         * building two repos. The application context is stored, so the caller's own context is
         * not kept alive.
         */
        fun getInstance(context: Context): DBDataRepo {
            return instance ?: synchronized(this) {
                instance
                    ?: DBDataRepo(context.applicationContext).also { instance = it }
            }
        }
    }

    fun isFavoriteFile(fileModel: FileItem): Boolean {
        return findFavoriteFile(fileModel) != null
    }

    /**
     * A match needs both fileName and filePath to be equal. It returns the first match in list
     * order, or null.
     */
    fun findFavoriteFile(fileModel: FileItem): FavoriteFileModel? {
        for (i in favoriteFileList.indices) {
            // The indices range is fixed before the loop starts. This check stops the loop, and
            // avoids an out-of-bounds read, if the list shrinks while the scan runs.
            if (i >= favoriteFileList.size) {
                break
            }
            val model = favoriteFileList[i]
            if (model.fileName == fileModel.fileName && model.filePath == fileModel.filePath) {
                return model
            }
        }
        return null
    }

    /**
     * It returns the stored favoriteTimestamp, or 0 when the file is not a favorite. So a file
     * with favoriteTimestamp 1700 gives 1700, and an unknown file gives 0.
     */
    fun findFavoriteFileId(fileModel: FileItem): Long {
        val model = findFavoriteFile(fileModel)
        return model?.favoriteTimestamp ?: 0L
    }

    /**
     * A file already present by name and path is ignored, so calling this twice stores one row.
     * The mirror and the refresh flag change at once, on the caller's thread, and the table insert
     * runs later on IO.
     */
    fun addFavoriteFile(fileModel: FileItem) {
        if (isFavoriteFile(fileModel)) {
            return
        }
        val model = FavoriteFileModel()
        model.favoriteTimestamp = fileModel.favoriteId
        model.recentOpenTimestamp = fileModel.recentId
        model.modifiedTimestamp = fileModel.modifiedTimestamp
        model.fileName = fileModel.fileName
        model.filePath = fileModel.filePath
        model.fileLength = fileModel.fileLength

        favoriteFileList.add(model)
        RefreshFlags.needRefreshFavorite = true
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The id that insert returns is written back into the same object that sits in
                // favoriteFileList. A later delete or insert of that object then carries its row
                // id. Until the insert finishes, the id is whatever the new model started with.
                model.id = favoriteDao.insert(model)
            } catch (e: Throwable) {
                e.log("ffmraff")
            }

        }
    }

    /**
     * It builds a FileItem for each cached row, in the order the DAO returns them, and runs the
     * query on IO.
     */
    suspend fun getCacheFileList(): ArrayList<FileItem> {
        return withContext(Dispatchers.IO) {
            val modelList = cacheFileDao.all

            val fileItemList = ArrayList<FileItem>(modelList.size)
            for (cacheModel in modelList) {
                val item = FileItem()
                item.fileType = FileItem.getFileType(cacheModel.fileName)
                item.modifiedTimestamp = cacheModel.modifiedTimestamp
                item.updateFileName(cacheModel.fileName)
                item.updateFilePath(cacheModel.filePath)
                item.fileLength = cacheModel.fileLength
                val json = cacheModel.bs_1
                try {
                    // An empty bs_1 means no password state was stored, so pwdState keeps its
                    // default. Text that is not valid JSON is printed and skipped, and the item is
                    // still added.
                    if (json.isNotEmpty()) {
                        val jsonObject = JSONObject(json)
                        // optInt gives 0 when "pwd" is absent. So bs_1 {"pwd":2} sets pwdState to
                        // 2, and {} sets it to 0.
                        item.pwdState = jsonObject.optInt("pwd")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }


                fileItemList.add(item)
            }
            fileItemList
        }
    }



    suspend fun getCacheFileListCount(): Int {
        return withContext(Dispatchers.IO) {
            cacheFileDao.count
        }
    }

    /**
     * It replaces the whole cached file table with the given list and returns what insertAll
     * returns. An empty list leaves the table empty.
     */
    suspend fun saveCacheFileList(fileModelList: List<FileItem>): List<Long> {
        return withContext(Dispatchers.IO) {
            val cacheFileModelList = ArrayList<CacheFileModel>(fileModelList.size)

            for (fileItem in fileModelList) {
                val model = CacheFileModel()
                model.modifiedTimestamp = fileItem.modifiedTimestamp
                model.fileName = fileItem.fileName
                model.filePath = fileItem.filePath
                model.fileLength = fileItem.fileLength

                try {
                    // The password state is stored only when the item does not ignore it. With
                    // pwdState 1 the row gets bs_1 {"pwd":1}, and otherwise bs_1 keeps the model's
                    // default.
                    if (!fileItem.isPwdIgnored()) {
                        val jsonObject = if (model.bs_1.isEmpty()) {
                            JSONObject()
                        } else {
                            JSONObject(model.bs_1)
                        }
                        jsonObject.put("pwd", fileItem.pwdState)
                        model.bs_1 = jsonObject.toString()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                cacheFileModelList.add(model)
            }

            // Deleting first keeps the table equal to the new list. Inserting alone would leave
            // rows of files that are no longer in the list.
            cacheFileDao.deleteAll()
            cacheFileDao.insertAll(cacheFileModelList)
        }

    }

    suspend fun getCacheFolderList(): List<CacheFolderModel> {
        return withContext(Dispatchers.IO) {
            cacheFolderDao.all
        }
    }

    /**
     * The same replace-all step as saveCacheFileList, for folders: the old rows are cleared and
     * then the given ones are inserted.
     */
    suspend fun saveCacheFolderList(list: List<CacheFolderModel>): List<Long> {
        return withContext(Dispatchers.IO) {
            cacheFolderDao.deleteAll()
            cacheFolderDao.insertAll(list)
        }
    }

    /**
     * It returns the stored recentOpenTimestamp, or 0 when the file is not among the recents.
     */
    fun getRecentFileId(fileModel: FileItem): Long {
        val model = findRecentFile(fileModel)
        return model?.recentOpenTimestamp ?: 0L
    }

    /**
     * A new file gets a full row copied from the item. A known file, matched by name and path,
     * changes only its recentOpenTimestamp, and its other fields keep their stored values.
     */
    fun addOrUpdateRecentFile(fileModel: FileItem) {
        var model = findRecentFile(fileModel)
        if (model == null) {
            model = RecentFileModel()
            model.favoriteTimestamp = fileModel.favoriteId
            model.recentOpenTimestamp = fileModel.recentId
            model.modifiedTimestamp = fileModel.modifiedTimestamp
            model.fileName = fileModel.fileName
            model.filePath = fileModel.filePath
            model.fileLength = fileModel.fileLength
            recentFileList.add(model)
        } else {
            model.recentOpenTimestamp = fileModel.recentId
        }


        val finalModel = model
        // The same object is inserted in both cases, and the returned id is written back to it in
        // the background.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                finalModel.id = recentDao.insert(finalModel)
            } catch (e: Throwable) {
                e.log("ffmrarf")
            }

        }
    }

    /**
     * fileModel is dereferenced with !! inside the loop. A null argument therefore returns null
     * when the list is empty and throws once there is at least one entry.
     */
    fun findRecentFile(fileModel: FileItem?): RecentFileModel? {

        for (i in recentFileList.indices) {
            if (i >= recentFileList.size) {
                break
            }
            val model = recentFileList[i]
            if (model.fileName == fileModel!!.fileName && model.filePath == fileModel.filePath) {
                return model
            }
        }
        return null
    }

    /**
     * It looks only at saved page rows. Shortcut rows, whose currentPage is noId, are passed over
     * even when the path matches.
     */
    fun findSavePageFile(filePath: String?): SavePageFileModel? {
        for (i in savePageFileList.indices) {
            if (i >= savePageFileList.size) {
                break
            }
            if (savePageFileList[i].currentPage != noId && savePageFileList[i].filePath == filePath) {
                return savePageFileList[i]
            }
        }
        return null
    }

    /**
     * The kind (t_spfm.currentPage) of the rows that keep a file's pinned home-screen shortcuts:
     * their ids as JSON array text in bs_1, e.g. "[3,7]". Saved page rows have kinds >= 0.
     */
    val noId = -1

    /** The mirror of t_spfm: saved page rows and shortcut rows. */
    val savePageFiles: ArrayList<SavePageFileModel> get() = savePageFileList

    /**
     * It exposes the DAO itself, so callers can write t_spfm directly without going through
     * savePageFileList.
     */
    val savePageFileDao get() = savePageDao

    /** The shortcut row of [filePath], or null. */
    fun findSavePageFileModel(filePath: String): SavePageFileModel? {
        for (i in savePageFileList.indices) {
            if (i >= savePageFileList.size) {
                break
            }
            val model = savePageFileList[i]
            if (model.currentPage == noId && model.filePath == filePath) {
                return model
            }
        }
        return null
    }

    /** The ids of the shortcuts pinned for [filePath]; empty when there are none or the text is malformed. */
    fun getSavePageFileIds(filePath: String): List<Long> {
        // A missing shortcut row, or one with empty text, gives an empty list without trying to
        // parse.
        val ids = findSavePageFileModel(filePath)?.bs_1 ?: return emptyList()
        if (ids.isEmpty()) return emptyList()
        return try {
            val array = JSONArray(ids)
            // For example, "[]" gives an empty list. Text that is not a JSON array of numbers
            // throws, and the catch below turns that into an empty list.
            List(array.length()) { array.getLong(it) }
        } catch (e: Throwable) {
            e.log("ddrgsi")
            emptyList()
        }
    }

    /**
     * fileType is written into currentPage, so it becomes the row's kind. Because findSavePageFile
     * skips shortcut rows, this only creates or updates saved page rows, and each call stamps the
     * current time.
     */
    fun addOrUpdateSavePageFileModel(
        filePath: String,
        fileType: Int
    ) {
        var model = findSavePageFile(filePath)
        if (model == null) {
            model = SavePageFileModel().also {
                it.filePath = filePath
                it.currentPage = fileType
                it.updateTimestamp = System.currentTimeMillis()
            }
            savePageFileList.add(model)
        } else {
            model.currentPage = fileType
            model.updateTimestamp = System.currentTimeMillis()
        }


        val finalModel = model
        GlobalScope.launch(Dispatchers.IO) {
            try {
                finalModel.id = savePageDao.insert(finalModel)
            } catch (e: Throwable) {
                e.log("aouspfm")
            }

        }
    }


    /**
     * It maps each recycle bin row to a FileItem, carrying its favorite id, password state,
     * recycle time and recyclePath as recycleInfo. The query runs on IO.
     */
    suspend fun getCacheRecycleBinList(): List<FileItem> {
        return withContext(Dispatchers.IO) {
            val recycleBinModelList = recycleBinDao.all
            val fileItemList = recycleBinModelList.map { recycleBinModel ->
                val item = FileItem()
                item.fileType = FileItem.getFileType(recycleBinModel.fileName)
                item.modifiedTimestamp = recycleBinModel.modifiedTimestamp
                item.updateFileName(recycleBinModel.fileName)
                item.updateFilePath(recycleBinModel.filePath)
                item.fileLength = recycleBinModel.fileLength

                item.recycleTime = recycleBinModel.recycleTimestamp

                item.favoriteId = recycleBinModel.favoriteTimestamp
                item.pwdState = recycleBinModel.pwdState
                item.recycleTime = recycleBinModel.recycleTimestamp
                item.recycleInfo = recycleBinModel.recyclePath
                item
            }
            fileItemList
        }
    }

    /**
     * Unlike the other writers, this inserts on the caller's thread with no catch, so it must be
     * called off the main thread and any DAO failure reaches the caller.
     */
    fun addRecycleBinFile(fileItem: FileItem) {
        val recycleBinModel = RecycleBinFileModel()
        recycleBinModel.modifiedTimestamp = fileItem.modifiedTimestamp
        recycleBinModel.fileName = fileItem.fileName
        recycleBinModel.filePath = fileItem.filePath
        recycleBinModel.fileLength = fileItem.fileLength
        recycleBinModel.recentOpenTimestamp = fileItem.recentId
        recycleBinModel.favoriteTimestamp = fileItem.favoriteId
        recycleBinModel.pwdState = fileItem.pwdState
        recycleBinModel.recycleTimestamp = fileItem.recycleTime
        recycleBinModel.recyclePath = fileItem.recycleInfo

        recycleBinDao.insert(recycleBinModel)
    }


    /**
     * Rows are matched by filePath alone, and the query and delete run on the caller's thread.
     * Each row is added to the delete list at most once, because the inner loop stops at its first
     * match.
     */
    fun deleteRecycleBinFiles(recycleFileModels: List<FileItem>) {
        val recycleBinModels = recycleBinDao.all
        val realRecycleBinModels = ArrayList<RecycleBinFileModel>()

        for (model in recycleBinModels) {
            for (item in recycleFileModels) {
                if (model.filePath == item.filePath) {
                    realRecycleBinModels.add(model)
                    break
                }
            }
        }

        recycleBinDao.delete(realRecycleBinModels)
    }

    /**
     * An unknown file returns early, so neither the refresh flag nor the table is touched.
     */
    fun removeFavoriteFile(fileModel: FileItem) {
        val model = findFavoriteFile(fileModel) ?: return

        favoriteFileList.remove(model)
        RefreshFlags.needRefreshFavorite = true
        GlobalScope.launch(Dispatchers.IO) {
            try {
                favoriteDao.delete(model)
            } catch (e: Throwable) {
                e.log("dbrrff")
            }

        }
    }

    /**
     * Unlike the single-item overload, this matches by filePath only. Every favorite with a listed
     * path is removed, whatever its name, and the mirror is rebuilt as a new list rather than
     * edited in place.
     */
    fun removeFavoriteFile(needDeleteFileModelList: List<FileItem>) {
        val deleteList = arrayListOf<FavoriteFileModel>()
        val newList = arrayListOf<FavoriteFileModel>()
        val list = favoriteFileList
        for (model in list) {
            var sameFlag = false
            for (fileItem in needDeleteFileModelList) {
                if (model.filePath == fileItem.filePath) {
                    deleteList.add(model)
                    sameFlag = true
                    break
                }
            }
            if (!sameFlag) {
                newList.add(model)
            }
        }

        // The list is replaced before the background delete runs. Lookups made right after this
        // call already miss the removed files.
        favoriteFileList = newList
        RefreshFlags.needRefreshFavorite = true
        GlobalScope.launch(Dispatchers.IO) {
            try {
                favoriteDao.delete(deleteList)
            } catch (e: Throwable) {
                e.log("dbrrff2")
            }

        }
    }

    /**
     * The same split as removeFavoriteFile(List), for recents: filePath matches go to the table
     * delete, and all the others form the new mirror. No refresh flag is set here.
     */
    fun removeRecentFile(needDeleteFileModelList: List<FileItem>) {
        val deleteList = arrayListOf<RecentFileModel>()
        val newList = arrayListOf<RecentFileModel>()
        val list = recentFileList
        for (model in list) {
            var sameFlag = false
            for (fileItem in needDeleteFileModelList) {
                if (model.filePath == fileItem.filePath) {
                    deleteList.add(model)
                    sameFlag = true
                    break
                }
            }
            if (!sameFlag) {
                newList.add(model)
            }
        }
        recentFileList = newList
        GlobalScope.launch(Dispatchers.IO) {
            try {
                recentDao.delete(deleteList)
            } catch (e: Throwable) {
                e.log("dbdrrrf2")
            }
        }
    }

    /**
     * It removes both the saved page rows and the shortcut rows of each listed path, since
     * filePath is the only test.
     */
    fun removeSavePageFile(needDeleteFileModelList: List<FileItem>) {
        val deleteList = arrayListOf<SavePageFileModel>()
        val newList = arrayListOf<SavePageFileModel>()
        val list = savePageFileList
        for (model in list) {
            var sameFlag = false
            for (fileItem in needDeleteFileModelList) {
                if (model.filePath == fileItem.filePath) {
                    deleteList.add(model)
                    sameFlag = true
                    break
                }
            }
            if (!sameFlag) {
                newList.add(model)
            }
        }

        savePageFileList = newList

        GlobalScope.launch(Dispatchers.IO) {
            try {
                savePageDao.delete(deleteList)
            } catch (e: Throwable) {
                e.log("rspf")
            }
        }
    }

    /**
     * The files added from other apps (t_adfm) as file items; a row not opened yet shows the new-file
     * badge. Queries on the caller's thread.
     */
    fun getCacheAddedFileModels(): ArrayList<FileItem> {
        // Each row's unRead flag becomes the item's badgeVisible, so a row still unread shows the
        // badge.
        val items = ArrayList<FileItem>()
        for (model in addedFileDao.all) {
            val item = FileItem()
            item.path = model.filePath
            item.name = model.fileName
            item.size = model.fileLength
            item.lastModified = model.modifiedTimestamp
            item.added = model.addedTime
            item.type = FileItem.getFileType(model.fileName)
            item.badgeVisible = model.unRead
            items.add(item)
        }
        return items
    }

    /** The row of [filePath] among the files added from other apps (t_adfm), or null. Queries on the caller's thread. */
    fun findCacheAddedFileModel(filePath: String): AddedFileModel? =
        addedFileDao.all.firstOrNull { it.filePath == filePath }

    /** Writes [model] back among the files added from other apps (t_adfm). Queries on the caller's thread. */
    fun updateCacheAddedFileModel(model: AddedFileModel) {
        addedFileDao.insert(model)
    }

    /**
     * Stores [fileItem] among the files added from other apps (t_adfm), in the background. A file
     * already there keeps its row, added time and read mark; a new one is unread.
     */
    fun addOrUpdateCacheAddedFile(fileItem: FileItem) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A new row starts unread with the current time as its added time. For an existing
                // row, only the name, path, length and modified time are refreshed before it is
                // written back.
                val model = addedFileDao.all.firstOrNull { it.filePath == fileItem.filePath }
                    ?: AddedFileModel(addedTime = System.currentTimeMillis(), isNewAdded = true, unRead = true)
                model.filePath = fileItem.filePath
                model.fileName = fileItem.fileName
                model.fileLength = fileItem.fileLength
                model.modifiedTimestamp = fileItem.modifiedTimestamp
                model.id = addedFileDao.insert(model)
            } catch (e: Throwable) {
                e.log("dbdrscafm")
            }
        }
    }

    /** Drops the given files from the files added from other apps (t_adfm), in the background. */
    fun removeFromCacheAddedFileList(needDeleteFileModelList: List<FileItem>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // It reads all rows on IO and keeps those whose filePath appears in the given
                // list. An empty list deletes nothing.
                val deleteList = addedFileDao.all.filter { model ->
                    needDeleteFileModelList.any { it.filePath == model.filePath }
                }
                addedFileDao.delete(deleteList)
            } catch (e: Throwable) {
                e.log("rfcafl")
            }
        }
    }

    /**
     * Entries are found by the old filePath and given the new name and path in place. Only the
     * favorite and recent mirrors and their tables are changed.
     */
    fun renameFile(rawFileModel: FileItem, newFileModel: FileItem) {
        // only the first matching entry of each list is updated
        for (model in favoriteFileList) {
            if (model.filePath == rawFileModel.filePath) {
                model.fileName = newFileModel.fileName
                model.filePath = newFileModel.filePath
                // launch without a dispatcher uses Dispatchers.Default here, not IO. The insert
                // writes the already renamed object, so its stored row carries the new name and
                // path.
                GlobalScope.launch {
                    try {
                        favoriteDao.insert(model)
                    } catch (e: Throwable) {
                        e.log("dbdrrnff")
                    }
                }
                break
            }
        }
        for (model in recentFileList) {
            if (model.filePath == rawFileModel.filePath) {
                model.fileName = newFileModel.fileName
                model.filePath = newFileModel.filePath
                GlobalScope.launch {
                    try {
                        recentDao.insert(model)
                    } catch (e: Throwable) {
                        e.log("dbdrrnrf")
                    }
                }
                break
            }
        }
    }

}
