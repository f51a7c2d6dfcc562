package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by a caller-supplied id, never generated. fileCount is an Int column, unlike the Long
 * lengths elsewhere.
 */
@Entity(tableName = "cache_folder_table")
data class CacheFolderModel(
    @PrimaryKey(autoGenerate = false)
    val id: Long = 0,
    @ColumnInfo(name = "file_path")
    var filePath: String = "",
    @ColumnInfo(name = "file_count")
    var fileCount: Int = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong1: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong2: Long = 0,
    @ColumnInfo(defaultValue = "")
    val backupString2: String = "",
    @ColumnInfo(defaultValue = "")
    val backupString3: String = "",
)
