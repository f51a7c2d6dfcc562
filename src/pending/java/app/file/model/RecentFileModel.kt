package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The columns match FavoriteFileModel, so toEntry maps them the same way. The id must be set by
 * the caller because it is not generated.
 */
@Entity(tableName = "recent_file_table")
data class RecentFileModel(
    @PrimaryKey
    var id: Long = 0,
    @ColumnInfo(name = "favorite_timestamp")
    var favoriteTimestamp: Long = 0,
    @ColumnInfo(name = "recent_open_timestamp")
    var recentOpenTimestamp: Long = 0,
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
    val backupString2: String = "",
    @ColumnInfo(defaultValue = "")
    val backupString3: String = "",
) {

    /**
     * id and the backup columns stay behind, so the resulting FileItem cannot be traced back to
     * this row.
     */
    fun toEntry(): FileItem {
        val entry = FileItem()
        // The file type is detected from fileName only.
        entry.fileType = FileItem.FileTypeDetector.fileTypeOf(fileName)
        entry.favoriteTimestamp = favoriteTimestamp
        entry.recentOpenTimestamp = recentOpenTimestamp
        entry.modifiedTimestamp = modifiedTimestamp
        entry.setFileName(fileName)
        entry.setFilePath(filePath)
        entry.fileLength = fileLength
        return entry
    }
}
