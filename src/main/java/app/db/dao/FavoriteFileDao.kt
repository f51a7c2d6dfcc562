/*
 * Keeps favourites (t_ffm) and recently opened files (t_rfm), two tables with the same eleven
 * columns. Both DAOs build their insert statement from FILE_COLUMNS and bind it through
 * bindFileColumns, so the column list, the placeholders and the bind positions stay in one place.
 * Reads map each row back to its model by column name. Inserts return the new row id, and deletes
 * run as a batch in one transaction.
 */
package app.db.dao

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.file.model.FavoriteFileModel
import app.file.model.RecentFileModel

/** Binds the eleven columns that t_ffm and t_rfm share, in the order of their INSERT. */
internal fun bindFileColumns(
    s: SupportSQLiteStatement, id: Long, favoriteTimestamp: Long, recentOpenTimestamp: Long,
    modifiedTimestamp: Long, fileName: String, filePath: String, fileLength: Long,
    bl1: Long, bl2: Long, bs1: String, bs2: String,
) {
    // Position 1 is the id, which nullif turns to NULL when it is 0. Positions 1 to 11 follow the
    // column order in FILE_COLUMNS, so a column added there needs its bind here too.
    s.bindLong(1, id); s.bindLong(2, favoriteTimestamp); s.bindLong(3, recentOpenTimestamp)
    s.bindLong(4, modifiedTimestamp); s.bindString(5, fileName); s.bindString(6, filePath)
    s.bindLong(7, fileLength); s.bindLong(8, bl1); s.bindLong(9, bl2); s.bindString(10, bs1); s.bindString(11, bs2)
}

internal const val FILE_COLUMNS =
    "(`id`,`favoriteTimestamp`,`recentOpenTimestamp`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

/** Favourites, t_ffm. */
class FavoriteFileDao(private val db: RoomDatabase) {
    private val insertAdapter = db.insertAdapter("INSERT OR REPLACE INTO `t_ffm` $FILE_COLUMNS") { s, o ->
        with(o as FavoriteFileModel) {
            bindFileColumns(s, id, favoriteTimestamp, recentOpenTimestamp, modifiedTimestamp, fileName, filePath, fileLength, bl_1, bl_2, bs_1, bs_2)
        }
    }
    /**
     * Favourites are deleted through RecentFileUpdateAdapter with 0, not through a DELETE
     * statement built in this file.
     */
    private val deleteAdapter = RecentFileUpdateAdapter(db, 0)

    val all: List<FavoriteFileModel>
        get() = db.queryList("SELECT * FROM t_ffm") { c ->
            FavoriteFileModel(
                c.long("id"), c.long("favoriteTimestamp"), c.long("recentOpenTimestamp"), c.long("modifiedTimestamp"),
                c.text("fileName"), c.text("filePath"), c.long("fileLength"),
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    fun insert(model: FavoriteFileModel): Long = db.insertReturningId(insertAdapter, model)

    /**
     * Wraps the one model in a list, so both delete overloads take the same batch path.
     */
    fun delete(model: FavoriteFileModel) = db.handleAll(deleteAdapter, listOf(model))

    fun delete(models: List<FavoriteFileModel>) = db.handleAll(deleteAdapter, models)
}

/** Recently opened files, t_rfm. */
class RecentFileDao(private val db: RoomDatabase) {
    private val insertAdapter = db.insertAdapter("INSERT OR REPLACE INTO `t_rfm` $FILE_COLUMNS") { s, o ->
        with(o as RecentFileModel) {
            bindFileColumns(s, id, favoriteTimestamp, recentOpenTimestamp, modifiedTimestamp, fileName, filePath, fileLength, bl_1, bl_2, bs_1, bs_2)
        }
    }
    /**
     * The id is the only placeholder, so each model in a batch deletes at most the row that has
     * its id.
     */
    private val deleteAdapter = db.deleteAdapter("DELETE FROM `t_rfm` WHERE `id` = ?") { (it as RecentFileModel).id }

    val all: List<RecentFileModel>
        get() = db.queryList("SELECT * FROM t_rfm") { c ->
            RecentFileModel(
                c.long("id"), c.long("favoriteTimestamp"), c.long("recentOpenTimestamp"), c.long("modifiedTimestamp"),
                c.text("fileName"), c.text("filePath"), c.long("fileLength"),
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    fun insert(model: RecentFileModel): Long = db.insertReturningId(insertAdapter, model)

    fun delete(models: List<RecentFileModel>) = db.handleAll(deleteAdapter, models)
}
