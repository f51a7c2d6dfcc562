package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.b.db.AppDatabase
import app.db.dao.AddedFileDao
import app.db.dao.CacheFileDao
import app.db.dao.CacheFolderDao
import app.db.dao.RecycleBinFileDao
import app.file.model.AddedFileModel
import app.file.model.CacheFileModel
import app.file.model.CacheFolderModel
import app.file.model.RecycleBinFileModel
import model.FileItem

// The tables and column names under which this package's coroutines reach [DBDataRepo]'s
// database (the repository holds its DAOs privately; a repository exists only once the database
// was opened).

private val database: AppDatabase get() = AppDatabase.instance!!

/** The file cache (t_cfm). */
internal val DBDataRepo.shortCutDao: CacheFileDao get() = database.cacheFileDao()

/** The folder cache (t_cfom). */
internal val DBDataRepo.savePageDao: CacheFolderDao get() = database.cacheFolderDao()

/** The recycle bin (t_rcfm). */
internal val DBDataRepo.cacheAddedDao: RecycleBinFileDao get() = database.recycleBinDao()

/** The files added from other apps (t_adfm). */
internal val DBDataRepo.cacheAddedFileDao: AddedFileDao get() = database.addedFileDao()

internal val CacheFileDao.cacheFileList: List<CacheFileModel> get() = all
internal val CacheFileDao.cacheFileListCount: Int get() = count
internal fun CacheFileDao.deleteAllCacheFiles() = deleteAll()
internal fun CacheFileDao.saveNewCacheFileList(models: List<CacheFileModel>): List<Long> = insertAll(models)
/** Inserts or replaces one row; its id. */
internal fun CacheFileDao.saveOrUpdateCacheFile(model: CacheFileModel): Long = insertAll(listOf(model)).first()

internal val CacheFolderDao.folderList: List<CacheFolderModel> get() = all
internal fun CacheFolderDao.deleteAllFolders() = deleteAll()
internal fun CacheFolderDao.saveNewFolderList(models: List<CacheFolderModel>): List<Long> = insertAll(models)

internal fun AddedFileDao.delete(model: AddedFileModel) = delete(listOf(model))
/** Writes the row back (its read flag changed); its id. */
internal fun AddedFileDao.saveOrUpdateRead(model: AddedFileModel): Long = insert(model)

internal val CacheFileModel.bs1: String get() = bs_1

internal val RecycleBinFileModel.modifiedTime: Long get() = modifiedTimestamp
internal val RecycleBinFileModel.size: Long get() = fileLength
internal val RecycleBinFileModel.pwd: Int get() = pwdState
internal val RecycleBinFileModel.deleteTime: Long get() = recycleTimestamp
internal val RecycleBinFileModel.originalPath: String get() = recyclePath

internal var FileItem.modifiedTime: Long
    get() = modifiedTimestamp
    set(value) { modifiedTimestamp = value }
internal var FileItem.pwd: Int
    get() = pwdState
    set(value) { pwdState = value }
internal var FileItem.deleteTime: Long
    get() = recycleTime
    set(value) { recycleTime = value }
internal var FileItem.originalPath: String
    get() = recycleInfo
    set(value) { recycleInfo = value }
