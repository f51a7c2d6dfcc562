package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * autoGenerate is false, so callers must supply id. Rows left at the default 0 all share key 0.
 */
@Entity(tableName = "cache_file_table")
data class CacheFileModel(
    @PrimaryKey(autoGenerate = false)
    val id: Long = 0,
    @ColumnInfo(name = "modified_timestamp")
    var modifiedTimestamp: Long = 0,
    @ColumnInfo(name = "file_name")
    var fileName: String = "",
    @ColumnInfo(name = "file_path")
    var filePath: String = "",
    @ColumnInfo(name = "file_length")
    var fileLength: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong1: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong2: Long = 0,
    @ColumnInfo(defaultValue = "")
    var extraInfo: String = "",
    @ColumnInfo(defaultValue = "")
    val backupString3: String = "",
)
