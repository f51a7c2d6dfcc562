package app.file.model

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

data class AddedFileModel(
    @PrimaryKey
    var id: Long = 0,
    @ColumnInfo(name = "modified_timestamp")
    var modifiedTimestamp: Long = 0,
    @ColumnInfo(name = "file_name")
    var fileName: String = "",
    @ColumnInfo(name = "file_path")
    var filePath: String = "",
    @ColumnInfo(name = "file_length")
    var fileLength: Long = 0,
    @ColumnInfo(name = "added_time")
    var addedTime: Long = 0,
    @ColumnInfo(name = "isNewAdded")
    var isNewAdded: Boolean = false,
    @ColumnInfo(name = "iconAnimation")
    var unRead: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    val backupLong1: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val backupLong2: Long = 0,
    @ColumnInfo(defaultValue = "")
    val backupString2: String = "",
    @ColumnInfo(defaultValue = "")
    val backupString3: String = "",
)
