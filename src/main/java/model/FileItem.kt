package model

import java.io.File
import java.util.Locale

/**
 * A document file as the lists, the file index and the database share it. The callers name the
 * same values in two ways (path and filePath, name and fileName, size and fileLength, type and
 * fileType, lastModified and modifiedTimestamp, added and addedDate): each pair is one value.
 */
open class FileItem {
    @JvmField var path: String = ""
    @JvmField var name: String = ""
    @JvmField var size: Long = 0
    /** 0 other or folder, 1 PDF, 2 Word, 3 Excel, 4 PowerPoint, 5 text, 6 image, 7 RTF. */
    @JvmField var type: Int = 0
    @JvmField var lastModified: Long = 0

    /** Time the file was bookmarked (t_ffm.favoriteTimestamp), 0 when it is no favourite. */
    @JvmField var favoriteId: Long = 0
    /** Time the file was last opened (t_rfm.recentOpenTimestamp), 0 when it is no recent file. */
    @JvmField var recentId: Long = 0
    /** 0 not checked, 1 needs a password, -1 needs none, -2 could not be read. */
    @JvmField var pwdState: Int = 0
    @JvmField var recycleTime: Long = 0
    /** Where the file waits in the recycle bin (t_rcfm.recyclePath). */
    @JvmField var recycleInfo: String = ""

    /** Time the file was added from another app (t_adfm.addedTime); the "added_date" sort reads it. */
    @JvmField var added: Long = 0
    var addedDate: Long
        get() = added
        set(value) { added = value }

    /** A folder's number of entries (the storage screen's private folders). */
    @JvmField var childCount: Long = 0

    @JvmField var isChecked: Boolean = false
    /** The row shows the new-file badge: a file added from another app and not opened yet. */
    @JvmField var badgeVisible: Boolean = false

    /** Whether the file still carries its "new" mark when the viewer opens it. */
    fun hasPendingAction(): Boolean = badgeVisible
    @JvmField var isVisible: Boolean = true

    var filePath: String
        get() = path
        set(value) { path = value }
    var fileName: String
        get() = name
        set(value) { name = value }
    var fileLength: Long
        get() = size
        set(value) { size = value }
    var fileType: Int
        get() = type
        set(value) { type = value }
    var modifiedTimestamp: Long
        get() = lastModified
        set(value) { lastModified = value }

    /** A document of a type the app opens. */
    val isValid: Boolean
        get() = path.isNotEmpty() && type != 0

    fun updateFileName(fileName: String) {
        name = fileName
    }

    fun updateFilePath(filePath: String) {
        path = filePath
    }

    /** Marks the file recent (with the id or time of its record) or not recent. */
    fun setRecent(recent: Boolean, id: Long = 0) {
        recentId = if (recent) id else 0
    }

    /** A bookmarked file: the lists show its star as selected. */
    fun isSelected(): Boolean = favoriteId > 0

    /** A password state that was never checked is not stored. */
    fun isPwdIgnored(): Boolean = pwdState == 0

    fun toFile(): File = File(path)

    /** A file on the device's storage, not a content address. */
    fun hasStoragePath(): Boolean = path.startsWith("/")

    /** A copy with all the values of this item (the recycle bin stores one under the original path). */
    fun copy(): FileItem = FileItem().also {
        it.path = path; it.update(this)
        it.favoriteId = favoriteId; it.recentId = recentId; it.pwdState = pwdState
        it.recycleTime = recycleTime; it.recycleInfo = recycleInfo; it.added = added
        it.isChecked = isChecked; it.isVisible = isVisible
        it.badgeVisible = badgeVisible; it.childCount = childCount
    }

    /** Marks the item as waiting in the recycle bin at [recyclePath], from now. */
    fun updateFile(recyclePath: String) {
        recycleInfo = recyclePath
        recycleTime = System.currentTimeMillis()
    }

    /** Whole days the file has waited in the recycle bin. */
    fun daysInBin(): Int = ((System.currentTimeMillis() - recycleTime) / 86_400_000L).toInt()

    /** Days left of the recycle bin's 30 before the file is removed for good. */
    fun remainingDays(): Int =
        (30 - (System.currentTimeMillis() - recycleTime) / 86_400_000L).toInt().coerceAtLeast(0)

    /** Takes the disk values of [other], keeping this item's database marks. */
    fun update(other: FileItem) {
        name = other.name
        size = other.size
        type = other.type
        lastModified = other.lastModified
    }

    override fun toString(): String = "FileItem(path=$path, size=$size, type=$type, lastModified=$lastModified)"

    companion object {
        private val WORD = arrayOf("doc", "docx", "dot", "dotx", "dotm")
        private val EXCEL = arrayOf("xls", "xlsx", "xlt", "xltx", "xlsm", "xltm")
        private val PPT = arrayOf("ppt", "pptx", "pot", "pptm", "potx", "potm")
        private val IMAGE = arrayOf("jpg", "jpeg", "jpe", "jps", "png", "webp")

        /** A viewer's "from" tag as its source's number (the tag carries it); 0 when it holds none. */
        @JvmStatic
        fun sourceType(source: String?): Int = source?.toIntOrNull() ?: 0

        /** The type from the name's extension. */
        @JvmStatic
        fun getFileType(fileName: String): Int =
            when (fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
                "pdf" -> 1
                in WORD -> 2
                in EXCEL -> 3
                in PPT -> 4
                "txt" -> 5
                in IMAGE -> 6
                "rtf" -> 7
                else -> 0
            }

        @JvmStatic
        fun fromFile(file: File): FileItem = FileItem().also {
            it.path = file.path
            it.name = file.name
            // a folder's size is its number of entries: the folder rows show it as "n files"
            it.size = if (file.isDirectory) (file.list()?.size ?: 0).toLong() else file.length()
            it.lastModified = file.lastModified()
            it.type = if (file.isDirectory) 0 else getFileType(file.name)
        }
    }
}
