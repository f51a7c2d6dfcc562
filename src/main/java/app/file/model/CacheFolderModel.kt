package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * fileCount is an Int column, unlike the Long lengths elsewhere.
 */
@Entity(tableName = "t_cfom")
data class CacheFolderModel(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0,
    @ColumnInfo(name = "filePath")
    @JvmField var filePath: String = "",
    @ColumnInfo(name = "fileCount")
    @JvmField var fileCount: Int = 0,
    @ColumnInfo(name = "bl_1")
    @JvmField var bl_1: Long = 0,
    @ColumnInfo(name = "bl_2")
    @JvmField var bl_2: Long = 0,
    @ColumnInfo(name = "bs_1")
    @JvmField var bs_1: String = "",
    @ColumnInfo(name = "bs_2")
    @JvmField var bs_2: String = "",
)
