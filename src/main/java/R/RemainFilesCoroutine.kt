/*
 * Builds the list of entries in oldFiles whose path no longer appears in currentFiles. Type-100
 * entries are never copied. If any existed, one fresh type-100 item is placed back into the
 * result.
 */
package R

import filedata.FileItem
import helpers.AppHelper
class RemainFilesCoroutine(
    @JvmField val oldFiles: ArrayList<FileItem>,
    @JvmField val currentFiles: List<FileItem>
) {

    /**
     * Each old entry scans all of currentFiles, so the cost grows with the product of the two
     * sizes. Any Throwable is logged, and the list built up to that point is returned.
     */
    fun remainFiles(): ArrayList<FileItem> {
        val arrayList = oldFiles
        val newList = ArrayList<FileItem>()
        try {
            val size: Int = arrayList.size
            var hasAd = false
            var i = 0
            while (i < size) {
                // The size was read once before the loop, so this guard skips indexes if oldFiles
                // shrinks while the loop runs.
                if (i < arrayList.size) {
                    val fileItem: FileItem = arrayList.get(i)
                    var isStillExisting = false
                    for (file2 in currentFiles) {
                        if (fileItem.path == file2.path) {
                            isStillExisting = true
                            break
                        }
                    }
                    if (fileItem.type == 100) {
                        hasAd = true
                    }
                    if (!isStillExisting && fileItem.type != 100) {
                        newList.add(fileItem)
                    }
                }
                i++
            }
            if (hasAd) {
                val fileItem2 = FileItem()
                fileItem2.type = 100
                // Example: with 5 remaining files the new item goes to index 3. With 2 files it is
                // appended. With 0 files none is added, even though one existed.
                if (newList.size >= 4) {
                    newList.add(3, fileItem2)
                } else if (newList.size > 0) {
                    newList.add(fileItem2)
                }
            }
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
        return newList
    }
}
