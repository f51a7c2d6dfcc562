/*
 * Stores a favorited file as a row of the Room table t_ffm and turns it into a FileItem through
 * toFileItem. That method copies the file fields and maps the two timestamps onto the item's ids.
 */
package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import model.FileItem

@Entity(tableName = "t_ffm")
data class FavoriteFileModel(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0,
    @ColumnInfo(name = "favoriteTimestamp")
    @JvmField var favoriteTimestamp: Long = 0,
    @ColumnInfo(name = "recentOpenTimestamp")
    @JvmField var recentOpenTimestamp: Long = 0,
    @ColumnInfo(name = "modifiedTimestamp")
    @JvmField var modifiedTimestamp: Long = 0,
    @ColumnInfo(name = "fileName")
    @JvmField var fileName: String = "",
    @ColumnInfo(name = "filePath")
    @JvmField var filePath: String = "",
    @ColumnInfo(name = "fileLength")
    @JvmField var fileLength: Long = 0,
    @ColumnInfo(name = "bl_1")
    @JvmField var bl_1: Long = 0,
    @ColumnInfo(name = "bl_2")
    @JvmField var bl_2: Long = 0,
    @ColumnInfo(name = "bs_1")
    @JvmField var bs_1: String = "",
    @ColumnInfo(name = "bs_2")
    @JvmField var bs_2: String = "",
) {

    /**
     * Always returns a new FileItem. The row's id and the bl_1, bl_2, bs_1 and bs_2 columns are
     * not carried over.
     */
    fun toFileItem(): FileItem {
        val entry = FileItem()
        // The type is derived from the stored fileName, independent of the updateFileName call
        // below.
        entry.fileType = FileItem.getFileType(fileName)
        entry.favoriteId = favoriteTimestamp
        entry.recentId = recentOpenTimestamp
        entry.modifiedTimestamp = modifiedTimestamp
        // Name and path go through update methods rather than plain assignment.
        entry.updateFileName(fileName)
        entry.updateFilePath(filePath)
        entry.fileLength = fileLength
        return entry
    }
}
