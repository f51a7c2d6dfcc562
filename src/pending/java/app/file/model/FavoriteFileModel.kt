package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_file_table")
data class FavoriteFileModel(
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
     * Builds a FileItem from the stored row. id and the backup columns are not carried over.
     */
    fun toEntry(): FileItem {
        val entry = FileItem()
        // The type comes from the stored file name alone, not from the path or the file contents.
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
