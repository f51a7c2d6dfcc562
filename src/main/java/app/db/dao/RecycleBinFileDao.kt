/*
 * Keeps the recycle bin (t_rcfm) and the files added from other apps (t_adfm). Both DAOs insert
 * and delete through the same two adapter classes, told apart by their second argument, and read
 * every row back by column name.
 */
package app.db.dao

import androidx.room.RoomDatabase
import app.file.model.AddedFileModel
import app.file.model.RecycleBinFileModel

/** The recycle bin, t_rcfm. */
class RecycleBinFileDao(private val db: RoomDatabase) {
    private val insertAdapter = FileInsertAdapter(db, 1)
    private val deleteAdapter = FileDeleteUpdateAdapter(db, 1)

    /**
     * The columns are passed by position, so their order must match the RecycleBinFileModel
     * constructor.
     */
    val all: List<RecycleBinFileModel>
        get() = db.queryList("SELECT * FROM t_rcfm") { c ->
            RecycleBinFileModel(
                c.long("id"), c.long("modifiedTimestamp"), c.text("fileName"), c.text("filePath"), c.long("fileLength"),
                c.long("recentOpenTimestamp"), c.long("favoriteTimestamp"), c.int("pwdState"),
                c.long("recycleTimestamp"), c.text("recyclePath"), c.long("bi_1"), c.long("bi_2"),
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    fun insert(model: RecycleBinFileModel): Long = db.insertReturningId(insertAdapter, model)

    /**
     * The whole list is deleted in one transaction.
     */
    fun delete(models: List<RecycleBinFileModel>) = db.handleAll(deleteAdapter, models)
}

/** Files added from other apps, t_adfm. */
class AddedFileDao(private val db: RoomDatabase) {
    private val insertAdapter = FileInsertAdapter(db, 0)
    private val deleteAdapter = FileDeleteUpdateAdapter(db, 0)

    /**
     * isNewAdded and unRead are stored as integers: 0 reads as false, and any other value reads as
     * true.
     */
    val all: List<AddedFileModel>
        get() = db.queryList("SELECT * FROM t_adfm") { c ->
            AddedFileModel(
                c.long("id"), c.long("modifiedTimestamp"), c.text("fileName"), c.text("filePath"), c.long("fileLength"),
                c.long("addedTime"), c.int("isNewAdded") != 0, c.int("unRead") != 0,
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    fun insert(model: AddedFileModel): Long = db.insertReturningId(insertAdapter, model)

    fun delete(models: List<AddedFileModel>) = db.handleAll(deleteAdapter, models)
}
