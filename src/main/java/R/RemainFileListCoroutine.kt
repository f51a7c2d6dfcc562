/*
 * Builds a new list from existingList, leaving out every entry whose path appears in
 * remainingCandidates and every type-100 placeholder. If any placeholder was present, it then
 * inserts one fresh placeholder.
 */
package R

import core.AppHelper
import model.FileItem

class RemainFileListCoroutine(
    val existingList: ArrayList<FileItem>,
    val remainingCandidates: List<FileItem>
) {

    fun getRemainFileList(): ArrayList<FileItem> {
        val result = ArrayList<FileItem>()
        try {
            var hasAdSlot = false
            for (index in 0 until existingList.size) {
                if (index < existingList.size) {
                    val item = existingList[index]
                    // Each item is checked against the whole candidate list, so the cost grows
                    // with both list sizes.
                    val isDuplicate = remainingCandidates.any { item.path == it.path }
                    if (item.type == 100) {
                        hasAdSlot = true
                    }
                    if (!isDuplicate && item.type != 100) {
                        result.add(item)
                    }
                }
            }
            // Puts the ad placeholder back at position 3, or at the end of a shorter non-empty list
            if (hasAdSlot) {
                val adItem = FileItem().apply { type = 100 }
                // For example, 5 kept items put the placeholder at index 3, before the fourth
                // item; 2 kept items get it appended third; an empty result gets none.
                if (result.size >= 4) {
                    result.add(3, adItem)
                } else if (result.size > 0) {
                    result.add(adItem)
                }
            }
        } catch (t: Throwable) {
            // On any exception the partial list built so far is returned.
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
        }
        return result
    }
}
