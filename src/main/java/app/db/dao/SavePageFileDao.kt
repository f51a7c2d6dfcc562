/*
 * Keeps file paths with a page number and an update time (t_spfm), and reads the paths kept in
 * t_ufpm. Saved pages are inserted with a statement built here, where an id of 0 goes in as NULL
 * and a clashing row is replaced. They are deleted in batches through SpecialFileDeleteAdapter,
 * while t_ufpm is only read.
 */
package app.db.dao

import androidx.room.RoomDatabase
import app.file.model.SavePageFileModel
import app.file.model.UpLoadFilePathModel

/** Saved pages, t_spfm. */
class SavePageFileDao(private val db: RoomDatabase) {
    private val insertAdapter = db.insertAdapter(
        "INSERT OR REPLACE INTO `t_spfm` (`id`,`filePath`,`currentPage`,`updateTimestamp`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
    ) { s, o ->
        val m = o as SavePageFileModel
        // currentPage is an Int, widened here for bindLong and read back with c.int.
        s.bindLong(1, m.id); s.bindString(2, m.filePath); s.bindLong(3, m.currentPage.toLong()); s.bindLong(4, m.updateTimestamp)
        s.bindLong(5, m.bl_1); s.bindLong(6, m.bl_2); s.bindString(7, m.bs_1); s.bindString(8, m.bs_2)
    }
    private val deleteAdapter = SpecialFileDeleteAdapter(db, 1)

    val all: List<SavePageFileModel>
        get() = db.queryList("SELECT * FROM t_spfm") { c ->
            SavePageFileModel(
                c.long("id"), c.text("filePath"), c.int("currentPage"), c.long("updateTimestamp"),
                c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"),
            )
        }

    fun insert(model: SavePageFileModel): Long = db.insertReturningId(insertAdapter, model)

    fun delete(models: List<SavePageFileModel>) = db.handleAll(deleteAdapter, models)
}

/** Paths kept in t_ufpm. */
class UpLoadFilePathDao(private val db: RoomDatabase) {
    val all: List<UpLoadFilePathModel>
        get() = db.queryList("SELECT * FROM t_ufpm") { c ->
            UpLoadFilePathModel(c.long("id"), c.text("filePath"), c.long("bl_1"), c.long("bl_2"), c.text("bs_1"), c.text("bs_2"))
        }
}
