package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Property recycleTimestamp is stored under column "recycle_time". backupInt1 and backupInt2 are
 * Long, so they map to integer columns despite their names. Ids are not generated.
 */
@Entity(tableName = "recycle_bin_file_table")
data class RecycleBinFileModel(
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
    @ColumnInfo(name = "recent_open_timestamp")
    var recentOpenTimestamp: Long = 0,
    @ColumnInfo(name = "favorite_timestamp")
    var favoriteTimestamp: Long = 0,
    @ColumnInfo(name = "pwd_state")
    var pwdState: Int = 0,
    @ColumnInfo(name = "recycle_time")
    var recycleTimestamp: Long = 0,
    @ColumnInfo(name = "recycle_path")
    var recyclePath: String = "",
    @ColumnInfo(defaultValue = "0")
    val backupInt1: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupInt2: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong1: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong2: Long = 0,
    @ColumnInfo(defaultValue = "")
    val backupString1: String = "",
    @ColumnInfo(defaultValue = "")
    val backupString2: String = "",
)
