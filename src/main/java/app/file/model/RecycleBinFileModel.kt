package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A file moved to the recycle bin: recyclePath is where it waits, recycleTimestamp when it came.
 */
@Entity(tableName = "t_rcfm")
data class RecycleBinFileModel(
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
    @ColumnInfo(name = "recentOpenTimestamp")
    @JvmField var recentOpenTimestamp: Long = 0,
    @ColumnInfo(name = "favoriteTimestamp")
    @JvmField var favoriteTimestamp: Long = 0,
    @ColumnInfo(name = "pwdState")
    @JvmField var pwdState: Int = 0,
    @ColumnInfo(name = "recycleTimestamp")
    @JvmField var recycleTimestamp: Long = 0,
    @ColumnInfo(name = "recyclePath")
    @JvmField var recyclePath: String = "",
    @ColumnInfo(name = "bi_1")
    @JvmField var bi_1: Long = 0,
    @ColumnInfo(name = "bi_2")
    @JvmField var bi_2: Long = 0,
    @ColumnInfo(name = "bl_1")
    @JvmField var bl_1: Long = 0,
    @ColumnInfo(name = "bl_2")
    @JvmField var bl_2: Long = 0,
    @ColumnInfo(name = "bs_1")
    @JvmField var bs_1: String = "",
    @ColumnInfo(name = "bs_2")
    @JvmField var bs_2: String = "",
)
