/*
 * Implements AppDatabase on top of Room by handing out one lazily built instance of each of eight
 * DAOs and by supplying the open helper that creates, drops, migrates and validates eight tables,
 * all of which share the id, bl_1, bl_2, bs_1 and bs_2 columns. createOpenHelper wraps a
 * RoomOpenHelper delegate at schema version 8 in the platform helper built by the configuration's
 * factory, so the delegate's hooks run when SQLite reports that the database was created, upgraded
 * or opened. The eight table names are repeated in createInvalidationTracker, clearAllTables,
 * dropAllTables, createAllTables and onValidateSchema, so adding, renaming or reshaping a table
 * means editing every one of those places in step. onOpen stores the open database in mDatabase
 * and starts the invalidation tracker before user callbacks run.
 */
package androidx.appcompat.app.b.db

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.db.dao.AddedFileDao
import app.db.dao.CacheFileDao
import app.db.dao.CacheFolderDao
import app.db.dao.FavoriteFileDao
import app.db.dao.RecentFileDao
import app.db.dao.RecycleBinFileDao
import app.db.dao.SavePageFileDao
import app.db.dao.UpLoadFilePathDao
import java.util.Objects

/**
 * Each DAO getter below overrides an abstract getter of AppDatabase and passes this database to
 * the DAO constructor.
 */
class AppDatabase_Impl : AppDatabase() {
    @Volatile @JvmField var _bookmarkDao: SavePageFileDao? = null
    /**
     * Backs favoriteDao().
     */
    @Volatile @JvmField var _favoriteFileDao: FavoriteFileDao? = null
    /**
     * Backs recycleBinDao(), holding a RecycleBinFileDao.
     */
    @Volatile @JvmField var _folderDao: RecycleBinFileDao? = null
    /**
     * Backs cacheFolderDao(), holding a CacheFolderDao.
     */
    @Volatile @JvmField var _recordDao: CacheFolderDao? = null
    /**
     * Backs pageDao(), holding an UpLoadFilePathDao.
     */
    @Volatile @JvmField var _settingsDao: UpLoadFilePathDao? = null
    /**
     * Backs recentDao().
     */
    @Volatile @JvmField var _recentFileDao: RecentFileDao? = null
    /**
     * Backs addedFileDao(), holding an AddedFileDao.
     */
    @Volatile @JvmField var _selecteFileDao: AddedFileDao? = null
    /**
     * Backs cacheFileDao(), holding a CacheFileDao.
     */
    @Volatile @JvmField var _storageDao: CacheFileDao? = null
    /**
     * Uses double-checked locking. Once the DAO exists, callers take the unlocked branch. Only the
     * first callers contend for the lock on this database object.
     */
    override fun cacheFileDao(): CacheFileDao {
            // Fast path with no lock. It is correct only because the field is volatile.
            if (_storageDao != null) {
                return _storageDao!!
            } else {
                synchronized(this) {
                    // Re-checks the field under the lock. If two threads both saw null, the second
                    // one to get the lock finds the instance the first one built and returns it,
                    // so only one CacheFileDao is built.
                    if (_storageDao == null) {
                        _storageDao = CacheFileDao(this)
                    }
                    return _storageDao!!
                }
            }
        }
    /**
     * Follows the same double-checked pattern as cacheFileDao, caching its instance in _folderDao.
     */
    override fun recycleBinDao(): RecycleBinFileDao {
            if (_folderDao != null) {
                return _folderDao!!
            } else {
                synchronized(this) {
                    if (_folderDao == null) {
                        _folderDao = RecycleBinFileDao(this)
                    }
                    return _folderDao!!
                }
            }
        }
    /**
     * Follows the same double-checked pattern, caching its instance in _recordDao.
     */
    override fun cacheFolderDao(): CacheFolderDao {
            if (_recordDao != null) {
                return _recordDao!!
            } else {
                synchronized(this) {
                    if (_recordDao == null) {
                        // fully set up before it is published to other threads
                        _recordDao = CacheFolderDao(this)
                    }
                    return _recordDao!!
                }
            }
        }
    /**
     * Follows the same double-checked pattern, caching its SavePageFileDao in _bookmarkDao.
     */
    override fun savePageDao(): SavePageFileDao {
            if (_bookmarkDao != null) {
                return _bookmarkDao!!
            } else {
                synchronized(this) {
                    if (_bookmarkDao == null) {
                        _bookmarkDao = SavePageFileDao(this)
                    }
                    return _bookmarkDao!!
                }
            }
        }
    /**
     * Follows the same double-checked pattern, caching its instance in _favoriteFileDao.
     */
    override fun favoriteDao(): FavoriteFileDao {
            if (_favoriteFileDao != null) {
                return _favoriteFileDao!!
            } else {
                synchronized(this) {
                    if (_favoriteFileDao == null) {
                        _favoriteFileDao = FavoriteFileDao(this)
                    }
                    return _favoriteFileDao!!
                }
            }
        }
    /**
     * Follows the same double-checked pattern, caching its instance in _recentFileDao.
     */
    override fun recentDao(): RecentFileDao {
            if (_recentFileDao != null) {
                return _recentFileDao!!
            } else {
                synchronized(this) {
                    if (_recentFileDao == null) {
                        _recentFileDao = RecentFileDao(this)
                    }
                    return _recentFileDao!!
                }
            }
        }
    /**
     * Follows the same double-checked pattern, caching its instance in _selecteFileDao.
     */
    override fun addedFileDao(): AddedFileDao {
            if (_selecteFileDao != null) {
                return _selecteFileDao!!
            } else {
                synchronized(this) {
                    if (_selecteFileDao == null) {
                        _selecteFileDao = AddedFileDao(this)
                    }
                    return _selecteFileDao!!
                }
            }
        }
    /**
     * Returns an UpLoadFilePathDao, which is cached in _settingsDao using the same double-checked
     * pattern.
     */
    override fun pageDao(): UpLoadFilePathDao {
            if (_settingsDao != null) {
                return _settingsDao!!
            } else {
                synchronized(this) {
                    if (_settingsDao == null) {
                        _settingsDao = UpLoadFilePathDao(this)
                    }
                    return _settingsDao!!
                }
            }
        }

    /**
     * Builds the tracker that watches the eight tables, so that observers of queries on them are
     * told of changes.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        // The two empty maps mean there are no shadow tables and no views to map onto the tables.
        // The table list must match the eight tables created in createAllTables.
        return InvalidationTracker(
            this,
            HashMap<String, String>(0),
            HashMap<String, Set<String>>(0),
            "t_ffm",
            "t_rfm",
            "t_cfm",
            "t_cfom",
            "t_ufpm",
            "t_spfm",
            "t_rcfm",
            "t_adfm"
        )
    }

    /**
     * Deletes every row in all eight tables in one transaction, then compacts the file. The tables
     * themselves stay in place.
     */
    override fun clearAllTables() {
        // Room throws here when this is called on the main thread, unless main-thread queries were
        // allowed when the database was built.
        super.assertNotMainThread()
        // The database is fetched before the try block so that the finally block can run the
        // checkpoint and VACUUM on it.
        val db = openHelper.writableDatabase
        try {
            // The transaction is started through RoomDatabase rather than directly on db, so it
            // pairs with the super.endTransaction in the finally block.
            super.beginTransaction()
            // Delete order does not matter, because onValidateSchema expects no foreign keys on
            // any of these tables.
            for (table in arrayOf("t_ffm", "t_rfm", "t_cfm", "t_cfom", "t_ufpm", "t_spfm", "t_rcfm", "t_adfm")) {
                db.execSQL("DELETE FROM `$table`")
            }
            // Without this mark, endTransaction would roll back every DELETE.
            super.setTransactionSuccessful()
        } finally {
            // Runs even when a DELETE throws. In that case the transaction was never marked
            // successful, so all the deletes are undone together.
            super.endTransaction()
            // The FULL checkpoint copies write-ahead log content back into the main file. The
            // cursor is closed at once because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite cannot VACUUM inside a transaction. This check skips the VACUUM when the
            // caller still holds an outer transaction, because the endTransaction above then
            // closed only a nested level.
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Pairs the schema delegate with the two hashes and returns the helper that Room opens the
     * database through.
     */
    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The arguments are the configuration, the delegate, the identity hash that
        // createAllTables stores, and a legacy hash that is also accepted.
        val openHelper = RoomOpenHelper(
            configuration,
            object : RoomOpenHelper.Delegate(8) {
                // Removes all eight tables. IF EXISTS lets this succeed on a database that lacks
                // some of them.
                override fun dropAllTables(db: SupportSQLiteDatabase) {
                    db.execSQL("DROP TABLE IF EXISTS `t_ffm`")
                    db.execSQL("DROP TABLE IF EXISTS `t_rfm`")
                    db.execSQL("DROP TABLE IF EXISTS `t_cfm`")
                    db.execSQL("DROP TABLE IF EXISTS `t_cfom`")
                    db.execSQL("DROP TABLE IF EXISTS `t_ufpm`")
                    db.execSQL("DROP TABLE IF EXISTS `t_spfm`")
                    db.execSQL("DROP TABLE IF EXISTS `t_rcfm`")
                    db.execSQL("DROP TABLE IF EXISTS `t_adfm`")
                    // mCallbacks is nullable, so the loop below runs only when callbacks are
                    // registered.
                    val callbacks = this@AppDatabase_Impl.mCallbacks
                    if (callbacks != null) {
                        // each callback is told of the destructive migration
                        for (callback in callbacks) callback.onDestructiveMigration(db)
                    }
                }

                // Creates the schema that onValidateSchema later checks. Any column change here
                // must be mirrored in the matching validation map, and the reverse is also true.
                override fun createAllTables(db: SupportSQLiteDatabase) {
                    // The id column is filled by AUTOINCREMENT. Every other column is NOT NULL
                    // with no default, so each insert must supply all ten of the other values.
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_ffm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favoriteTimestamp` INTEGER NOT NULL, `recentOpenTimestamp` INTEGER NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    // Has the same eleven columns in the same order as t_ffm, and it is validated
                    // against an identical map.
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_rfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favoriteTimestamp` INTEGER NOT NULL, `recentOpenTimestamp` INTEGER NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_cfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_cfom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `fileCount` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_ufpm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_spfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `currentPage` INTEGER NOT NULL, `updateTimestamp` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    // This is the widest table, with sixteen columns. It is the only table with
                    // the bi_1 and bi_2 columns.
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_rcfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `recentOpenTimestamp` INTEGER NOT NULL, `favoriteTimestamp` INTEGER NOT NULL, `pwdState` INTEGER NOT NULL, `recycleTimestamp` INTEGER NOT NULL, `recyclePath` TEXT NOT NULL, `bi_1` INTEGER NOT NULL, `bi_2` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `t_adfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `isNewAdded` INTEGER NOT NULL, `unRead` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)")
                    // Holds Room's record of which schema this file was created with.
                    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    // This identity hash must equal the first hash passed to RoomOpenHelper. The
                    // fixed id together with INSERT OR REPLACE keeps this to a single row however
                    // often the statement runs.
                    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f2846b5f7c8634bfe66660d57a26cc57')")
                }

                // On first creation each callback's onCreate is invoked with the database.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // mCallbacks is nullable, so the loop below runs only when callbacks are
                    // registered.
                    val callbacks = this@AppDatabase_Impl.mCallbacks
                    if (callbacks != null) {
                        // each callback's creation hook runs here
                        for (callback in callbacks) callback.onCreate(db)
                    }
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    // Stores the open database on the RoomDatabase before anything else runs in
                    // this hook.
                    mDatabase = db
                    // Starts the invalidation tracker before the user callbacks below, so it is
                    // already tracking when those callbacks touch the tables.
                    internalInitInvalidationTracker(db)
                    val callbacks = this@AppDatabase_Impl.mCallbacks
                    // This path calls each callback's onOpen with the database.
                    if (callbacks != null) {
                        for (callback in callbacks) callback.onOpen(db)
                    }

                }

                // Runs before migrations are applied. It removes triggers whose names begin with
                // the room_fts_content_sync_ prefix, so that migrations do not run against them.
                override fun onPreMigrate(db: SupportSQLiteDatabase) {
                    // What Room's DBUtil.dropFtsSyncTriggers does (its top-level functions are not
                    // on this build's Kotlin class path).
                    val triggers = ArrayList<String>()
                    // use closes the cursor even when reading a row throws.
                    db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { c ->
                        while (c.moveToNext()) triggers.add(c.getString(0))
                    }
                    // The DROP statements run only after the query cursor is closed, so
                    // sqlite_master is not changed while it is being read.
                    for (name in triggers) {
                        // Only triggers with this prefix are dropped, and all other triggers are
                        // kept.
                        if (name.startsWith("room_fts_content_sync_")) db.execSQL("DROP TRIGGER IF EXISTS $name")
                    }
                }

                // Compares each table as it exists on disk with the expected layout, in the same
                // order as createAllTables. It returns at the first mismatch, so later tables are
                // not checked.
                override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                    // The initial capacity of 11 matches the eleven columns of t_ffm. It is only a
                    // sizing hint and does not limit the map.
                    val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(11)
                    // The column arguments are the name, the SQL type, NOT NULL, the primary key
                    // position and the default value. Here id is key position 1, and every other
                    // column uses 0 because it is not part of the key.
                    hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                    hashMap.put("favoriteTimestamp", TableInfo.Column("favoriteTimestamp", "INTEGER", true, 0, null, 1))
                    hashMap.put("recentOpenTimestamp", TableInfo.Column("recentOpenTimestamp", "INTEGER", true, 0, null, 1))
                    hashMap.put("modifiedTimestamp", TableInfo.Column("modifiedTimestamp", "INTEGER", true, 0, null, 1))
                    hashMap.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
                    hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                    hashMap.put("fileLength", TableInfo.Column("fileLength", "INTEGER", true, 0, null, 1))
                    hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                    hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                    hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                    hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                    // Empty foreign key and index sets. The expected layout and the table read
                    // from disk must be equal in name, columns, foreign keys and indices.
                    val expectedFavorite: TableInfo = TableInfo("t_ffm", hashMap, HashSet(0), HashSet(0))
                    // Reads the actual column, foreign key and index layout of t_ffm from the open
                    // database.
                    val foundFavorite: TableInfo = TableInfo.read(db, "t_ffm")
                    // For example, if t_ffm on disk had no bs_2 column, this check fails and no
                    // other table is examined.
                    if (!expectedFavorite.equals(foundFavorite)) {
                        // The failure message names the table, a model class, and both the
                        // expected and found layouts, which makes a schema mismatch easy to spot.
                        return RoomOpenHelper.ValidationResult(false, "t_ffm(androidx.appcompat.app.b.model.FavoriteFileModel).\n Expected:\n$expectedFavorite\n Found:\n$foundFavorite")
                    } else {
                        // Each nested block declares its own hashMap, which shadows the one in the
                        // enclosing block. This map repeats the t_ffm columns exactly, because
                        // t_rfm was created with the same eleven columns.
                        val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(11)
                        hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                        hashMap.put("favoriteTimestamp", TableInfo.Column("favoriteTimestamp", "INTEGER", true, 0, null, 1))
                        hashMap.put("recentOpenTimestamp", TableInfo.Column("recentOpenTimestamp", "INTEGER", true, 0, null, 1))
                        hashMap.put("modifiedTimestamp", TableInfo.Column("modifiedTimestamp", "INTEGER", true, 0, null, 1))
                        hashMap.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
                        hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                        hashMap.put("fileLength", TableInfo.Column("fileLength", "INTEGER", true, 0, null, 1))
                        hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                        hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                        hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                        hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                        val expectedRecent: TableInfo = TableInfo("t_rfm", hashMap, HashSet(0), HashSet(0))
                        val foundRecent: TableInfo = TableInfo.read(db, "t_rfm")
                        if (!expectedRecent.equals(foundRecent)) {
                            return RoomOpenHelper.ValidationResult(false, "t_rfm(androidx.appcompat.app.b.model.RecentFileModel).\n Expected:\n$expectedRecent\n Found:\n$foundRecent")
                        } else {
                            // The capacity of 9 matches the nine columns of t_cfm.
                            val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
                            hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                            hashMap.put("modifiedTimestamp", TableInfo.Column("modifiedTimestamp", "INTEGER", true, 0, null, 1))
                            hashMap.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
                            hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                            hashMap.put("fileLength", TableInfo.Column("fileLength", "INTEGER", true, 0, null, 1))
                            hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                            hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                            hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                            hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                            val expectedCache: TableInfo = TableInfo("t_cfm", hashMap, HashSet(0), HashSet(0))
                            val foundCache: TableInfo = TableInfo.read(db, "t_cfm")
                            if (!expectedCache.equals(foundCache)) {
                                return RoomOpenHelper.ValidationResult(false, "t_cfm(androidx.appcompat.app.b.model.CacheFileModel).\n Expected:\n$expectedCache\n Found:\n$foundCache")
                            } else {
                                // The capacity of 7 matches the seven columns of t_cfom.
                                val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
                                hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                                hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                                hashMap.put("fileCount", TableInfo.Column("fileCount", "INTEGER", true, 0, null, 1))
                                hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                                hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                                hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                                hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                                val expectedCacheFolder: TableInfo = TableInfo("t_cfom", hashMap, HashSet(0), HashSet(0))
                                val foundCacheFolder: TableInfo = TableInfo.read(db, "t_cfom")
                                if (!expectedCacheFolder.equals(foundCacheFolder)) {
                                    return RoomOpenHelper.ValidationResult(false, "t_cfom(androidx.appcompat.app.b.model.CacheFolderModel).\n Expected:\n$expectedCacheFolder\n Found:\n$foundCacheFolder")
                                } else {
                                    // The capacity of 6 matches the six columns of t_ufpm.
                                    val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
                                    hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                                    hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                                    hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                                    hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                                    hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                                    hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                                    val expectedUploadPath: TableInfo = TableInfo("t_ufpm", hashMap, HashSet(0), HashSet(0))
                                    val foundUploadPath: TableInfo = TableInfo.read(db, "t_ufpm")
                                    if (!expectedUploadPath.equals(foundUploadPath)) {
                                        return RoomOpenHelper.ValidationResult(false, "t_ufpm(androidx.appcompat.app.b.model.UpLoadFilePathModel).\n Expected:\n$expectedUploadPath\n Found:\n$foundUploadPath")
                                    } else {
                                        // The capacity of 8 matches the eight columns of t_spfm.
                                        val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
                                        hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                                        hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                                        hashMap.put("currentPage", TableInfo.Column("currentPage", "INTEGER", true, 0, null, 1))
                                        hashMap.put("updateTimestamp", TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1))
                                        hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                                        hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                                        hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                                        hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                                        val expectedSavePage: TableInfo = TableInfo("t_spfm", hashMap, HashSet(0), HashSet(0))
                                        val foundSavePage: TableInfo = TableInfo.read(db, "t_spfm")
                                        if (!expectedSavePage.equals(foundSavePage)) {
                                            return RoomOpenHelper.ValidationResult(false, "t_spfm(androidx.appcompat.app.b.model.SavePageFileModel).\n Expected:\n$expectedSavePage\n Found:\n$foundSavePage")
                                        } else {
                                            // The capacity of 16 matches the sixteen columns of
                                            // t_rcfm, the widest table.
                                            val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(16)
                                            hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                                            hashMap.put("modifiedTimestamp", TableInfo.Column("modifiedTimestamp", "INTEGER", true, 0, null, 1))
                                            hashMap.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
                                            hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                                            hashMap.put("fileLength", TableInfo.Column("fileLength", "INTEGER", true, 0, null, 1))
                                            hashMap.put("recentOpenTimestamp", TableInfo.Column("recentOpenTimestamp", "INTEGER", true, 0, null, 1))
                                            hashMap.put("favoriteTimestamp", TableInfo.Column("favoriteTimestamp", "INTEGER", true, 0, null, 1))
                                            hashMap.put("pwdState", TableInfo.Column("pwdState", "INTEGER", true, 0, null, 1))
                                            hashMap.put("recycleTimestamp", TableInfo.Column("recycleTimestamp", "INTEGER", true, 0, null, 1))
                                            hashMap.put("recyclePath", TableInfo.Column("recyclePath", "TEXT", true, 0, null, 1))
                                            hashMap.put("bi_1", TableInfo.Column("bi_1", "INTEGER", true, 0, null, 1))
                                            hashMap.put("bi_2", TableInfo.Column("bi_2", "INTEGER", true, 0, null, 1))
                                            hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                                            hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                                            hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                                            hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                                            val expectedRecycle: TableInfo = TableInfo("t_rcfm", hashMap, HashSet(0), HashSet(0))
                                            val foundRecycle: TableInfo = TableInfo.read(db, "t_rcfm")
                                            if (!expectedRecycle.equals(foundRecycle)) {
                                                return RoomOpenHelper.ValidationResult(false, "t_rcfm(androidx.appcompat.app.b.model.RecycleFileModel).\n Expected:\n$expectedRecycle\n Found:\n$foundRecycle")
                                            } else {
                                                // The capacity of 12 matches the twelve columns of
                                                // t_adfm, the last table checked.
                                                val hashMap: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
                                                hashMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                                                hashMap.put("modifiedTimestamp", TableInfo.Column("modifiedTimestamp", "INTEGER", true, 0, null, 1))
                                                hashMap.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
                                                hashMap.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
                                                hashMap.put("fileLength", TableInfo.Column("fileLength", "INTEGER", true, 0, null, 1))
                                                hashMap.put("addedTime", TableInfo.Column("addedTime", "INTEGER", true, 0, null, 1))
                                                hashMap.put("isNewAdded", TableInfo.Column("isNewAdded", "INTEGER", true, 0, null, 1))
                                                hashMap.put("unRead", TableInfo.Column("unRead", "INTEGER", true, 0, null, 1))
                                                hashMap.put("bl_1", TableInfo.Column("bl_1", "INTEGER", true, 0, null, 1))
                                                hashMap.put("bl_2", TableInfo.Column("bl_2", "INTEGER", true, 0, null, 1))
                                                hashMap.put("bs_1", TableInfo.Column("bs_1", "TEXT", true, 0, null, 1))
                                                hashMap.put("bs_2", TableInfo.Column("bs_2", "TEXT", true, 0, null, 1))
                                                val expectedAdded: TableInfo = TableInfo("t_adfm", hashMap, HashSet(0), HashSet(0))
                                                val foundAdded: TableInfo = TableInfo.read(db, "t_adfm")
                                                // The result is true with a null message only when
                                                // all eight tables matched. For example, if t_cfm
                                                // stored fileLength as TEXT, the checks for t_ffm
                                                // and t_rfm pass, the t_cfm check returns false, and
                                                // this line is never reached.
                                                return if (!expectedAdded.equals(foundAdded)) RoomOpenHelper.ValidationResult(
                                                    false,
                                                    "t_adfm(androidx.appcompat.app.b.model.AddedFileModel).\n Expected:\n$expectedAdded\n Found:\n$foundAdded"
                                                ) else RoomOpenHelper.ValidationResult(
                                                    true,
                                                    null as String?
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, "f2846b5f7c8634bfe66660d57a26cc57", "8033b94b90f2f71f26090fa51270f0a1"
        )
        val context: Context = configuration.context
        // Passes the database name from the configuration and uses the RoomOpenHelper as the
        // callback, so that it receives the create, upgrade and open events. Both flags are false.
        val helperConfiguration = SupportSQLiteOpenHelper.Configuration(context, configuration.name, openHelper, false, false)
        // The helper that is actually returned comes from the configuration's factory, which wraps
        // the RoomOpenHelper.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration)
    }
}
