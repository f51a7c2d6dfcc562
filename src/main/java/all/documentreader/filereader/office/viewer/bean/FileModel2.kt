/*
 * Converts a file record between this immutable, serializable model and the mutable FileItem,
 * copying all eight fields one to one in each direction. The two timestamps become FileItem's
 * favoriteId and recentId, so those ids hold the same numbers.
 */
package all.documentreader.filereader.office.viewer.bean

import model.FileItem

data class FileModel2(
    val fileType: Int = 0,
    val favoriteTimestamp: Long = 0,
    val recentOpenTimestamp: Long = 0,
    val isSelected: Boolean = false, //点击选择状态
    val modifiedTimestamp: Long = 0,
    val fileName: String = "",//文件名
    val filePath: String = "", //文件路径
    val fileLength: Long = 0,//文件长度，byte
) : java.io.Serializable {

    /**
     * Builds a new FileItem on every call, so later changes to it leave this model as it was.
     */
    fun toFileModel(): FileItem {
        return FileItem().apply {
            fileType = this@FileModel2.fileType
            favoriteId = this@FileModel2.favoriteTimestamp
            recentId = this@FileModel2.recentOpenTimestamp
            isChecked = this@FileModel2.isSelected
            modifiedTimestamp = this@FileModel2.modifiedTimestamp
            fileName = this@FileModel2.fileName
            filePath = this@FileModel2.filePath
            fileLength = this@FileModel2.fileLength
        }
    }

    companion object {

        /**
         * Inverse of toFileModel. A field added to either class must be copied in both methods, or
         * a round trip drops it.
         */
        fun fromModel(fileItem: FileItem): FileModel2 {
            return FileModel2(
                fileType = fileItem.fileType,
                favoriteTimestamp = fileItem.favoriteId,
                recentOpenTimestamp = fileItem.recentId,
                isSelected = fileItem.isChecked,
                modifiedTimestamp = fileItem.modifiedTimestamp,
                fileName = fileItem.fileName,
                filePath = fileItem.filePath,
                fileLength = fileItem.fileLength,
            )
        }
    }
}
