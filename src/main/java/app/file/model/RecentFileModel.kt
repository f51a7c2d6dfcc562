/*
 * Stores a recently opened file as a row of the Room table t_rfm. It has the same columns and the
 * same toFileItem mapping as FavoriteFileModel, but keeps them in a separate table.
 */
package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import model.FileItem

/**
 * Because a separate table keeps these rows, one file can have a recent row and a favorite row,
 * and each has its own generated id.
 */
@Entity(tableName = "t_rfm")
data class RecentFileModel(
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
     * Always returns a new FileItem. favoriteTimestamp goes to favoriteId and recentOpenTimestamp
     * goes to recentId, and the id and the bl and bs columns are dropped.
     */
    fun toFileItem(): FileItem {
        val entry = FileItem()
        // The type comes from fileName before the name is applied to the item.
        entry.fileType = FileItem.getFileType(fileName)
        entry.favoriteId = favoriteTimestamp
        entry.recentId = recentOpenTimestamp
        entry.modifiedTimestamp = modifiedTimestamp
        // Name and path are set through update methods, not direct field writes.
        entry.updateFileName(fileName)
        entry.updateFilePath(filePath)
        entry.fileLength = fileLength
        return entry
    }
}
