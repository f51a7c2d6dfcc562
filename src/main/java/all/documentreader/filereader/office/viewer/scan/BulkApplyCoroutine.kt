/*
 * Prepares every crop item with BitmapCache and applies the default filter mode. InitDataCoroutine
 * uses it for lists of more than 100 items.
 */
package all.documentreader.filereader.office.viewer.scan

import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem

class BulkApplyCoroutine(
    private val list: ArrayList<CropItem>,
    private val activity: ObvaLiaActivity,
    private val defaultMode: Int,
    private val selected: Boolean,
    private val fallbackMode: Int,
) {
    fun run() {
        for (item in list) {
            BitmapCache.initPictureInfo(activity, item)
            item.presetFilter = defaultMode
            // A nonzero default always wins. With a default of 0, filterType changes only when
            // selected is true.
            if (defaultMode != 0) {
                item.filterType = defaultMode
            } else if (selected) {
                item.filterType = fallbackMode
            }
        }
    }
}
