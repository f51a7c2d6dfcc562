/*
 * Reads and rewrites two index tables, t_cfm for files and t_cfom for folders, through the shared
 * helpers in DaoQueries. Each DAO builds its insert adapter once, when it is constructed, and
 * reuses it for every insertAll. Reads map each row by column name into a model, and deleteAll
 * empties its table inside a transaction. The two indexes are separate tables, so clearing or
 * filling one leaves the other as it is.
 */
package app.db.dao

import androidx.room.RoomDatabase
import app.file.model.CacheFileModel
import app.file.model.CacheFolderModel

/** The cached file index, t_cfm. */
class CacheFileDao(private val db: RoomDatabase) {
    /**
     * An id of 0 is bound as NULL by nullif, the form Room uses for a key that the database
     * assigns. A row that clashes with a stored one replaces it instead of failing. The bind
     * positions below must follow this column list.
     */
    private val insertAdapter = db.insertAdapter(
        "INSERT OR REPLACE INTO `t_cfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
    ) { s, o ->
        val m = o as CacheFileModel
        s.bindLong(1, m.id); s.bindLong(2, m.modifiedTimestamp); s.bindString(3, m.fileName); s.bindString(4, m.filePath)
        s.bindLong(5, m.fileLength); s.bindLong(6, m.bl_1); s.bindLong(7, m.bl_2); s.bindString(8, m.bs_1); s.bindString(9, m.bs_2)
    }

    val all: List<CacheFileModel>
        get() = db.queryList("SELECT * FROM t_cfm") { c ->
            CacheFileModel(
                c.long("id"), c.long("modifiedTimestamp"), c.text("fileName"), c.text("filePath"), c.long("fileLength"),
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    val count: Int
        get() = db.query("SELECT COUNT(*) FROM t_cfm", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    fun insertAll(models: List<CacheFileModel>): List<Long> = db.insertAllReturningIds(insertAdapter, models)

    fun deleteAll() = db.execute("DELETE FROM t_cfm")
}

/** The cached folder index, t_cfom. */
class CacheFolderDao(private val db: RoomDatabase) {
    private val insertAdapter = db.insertAdapter(
        "INSERT OR REPLACE INTO `t_cfom` (`id`,`filePath`,`fileCount`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
    ) { s, o ->
        val m = o as CacheFolderModel
        s.bindLong(1, m.id); s.bindString(2, m.filePath); s.bindLong(3, m.fileCount.toLong())
        s.bindLong(4, m.bl_1); s.bindLong(5, m.bl_2); s.bindString(6, m.bs_1); s.bindString(7, m.bs_2)
    }

    val all: List<CacheFolderModel>
        get() = db.queryList("SELECT * FROM t_cfom") { c ->
            CacheFolderModel(
                c.long("id"), c.text("filePath"), c.int("fileCount"),
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    fun insertAll(models: List<CacheFolderModel>): List<Long> = db.insertAllReturningIds(insertAdapter, models)

    fun deleteAll() = db.execute("DELETE FROM t_cfom")
}
