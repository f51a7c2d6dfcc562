/*
 * Describes one row of the Room table t_adfm: a file's name, path, length and modified time, when
 * it was added, and the isNewAdded and unRead flags. Every column has a default, so a row can be
 * built empty and filled in field by field.
 */
package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room generate the key on insert.
 */
@Entity(tableName = "t_adfm")
data class AddedFileModel(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0,
    @ColumnInfo(name = "modifiedTimestamp")
    @JvmField var modifiedTimestamp: Long = 0,
    @ColumnInfo(name = "fileName")
    @JvmField var fileName: String = "",
    @ColumnInfo(name = "filePath")
    @JvmField var filePath: String = "",
    @ColumnInfo(name = "fileLength")
    @JvmField var fileLength: Long = 0,
    @ColumnInfo(name = "addedTime")
    @JvmField var addedTime: Long = 0,
    @ColumnInfo(name = "isNewAdded")
    @JvmField var isNewAdded: Boolean = false,
    @ColumnInfo(name = "unRead")
    @JvmField var unRead: Boolean = false,
    @ColumnInfo(name = "bl_1")
    @JvmField var bl_1: Long = 0,
    @ColumnInfo(name = "bl_2")
    @JvmField var bl_2: Long = 0,
    @ColumnInfo(name = "bs_1")
    @JvmField var bs_1: String = "",
    @ColumnInfo(name = "bs_2")
    @JvmField var bs_2: String = "",
)
