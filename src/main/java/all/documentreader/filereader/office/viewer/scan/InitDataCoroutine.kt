/*
 * Prepares crop items for the filter screen and binds them to the activity's pager and adapters.
 * It fills in missing corner points, then applies a cached default filter mode to each item. It
 * then sets BitmapCache.currentInfo to the target item. Finally it either refills the existing
 * adapters and jumps to that item, or shows the empty view and submits fresh lists.
 */
package all.documentreader.filereader.office.viewer.scan

import android.view.View
import app.common.PrefsHelper
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui4.PreferenceCache
import app.obvalia.ObvaLiaTaskRunnable
import helpers.AppHelper

class InitDataCoroutine(
    private val activity: ObvaLiaActivity,
    private val list: ArrayList<CropItem>,
    private val targetItem: CropItem?,
    private val mode: Int,
    private val selectedFlag: Boolean,
) {
    suspend fun run() {
        if (AppHelper.isDestroyedOrFinishing(activity)) return

        // Only the first two items get points here. A null result from loadFileData falls back to
        // CropItem.FULL_POINTS.
        for (item in list.take(2)) {
            if (item.detectedPoints == null) {
                val pages = activity.loadFileData(item.path)
                item.detectedPoints = ArrayList((pages as List<Float>?) ?: CropItem.FULL_POINTS)
            }
        }

        val selected = activity.selectAllButton?.isSelected ?: false
        val prefs = PreferenceCache.getInstance(activity)
        // The stored default mode is read once and then kept in the cache
        if (prefs.cachedIntC == null) {
            prefs.cachedIntC = PrefsHelper.getInstance(prefs.context).getInt(0, PreferenceCache.modeKey)
        }
        val quality = prefs.cachedIntC ?: 11

        // Large lists are prepared off the main thread
        if (list.size > 100) {
            withContext(Dispatchers.Default) {
                BulkApplyCoroutine(list, activity, quality, selected, mode).run()
            }
        } else {
            for (item in list) {
                BitmapCache.initPictureInfo(activity, item)
                item.presetFilter = quality
                // Example: with a stored mode of 0 and select-all selected, filterType becomes the
                // passed mode. With mode 0 and select-all not selected, filterType is left
                // unchanged.
                if (quality != 0) {
                    item.filterType = quality
                } else if (selected) {
                    item.filterType = mode
                }
            }
        }

        BitmapCache.currentInfo = targetItem

        // With no target item, nothing is loaded or bound, and only the badge is refreshed.
        if (targetItem == null) {
            activity.updateProBadge()
            return
        }

        BitmapCache.loadPicture(activity, targetItem) { activity.filterAdapter?.refresh() }
        activity.updateSelectAllVisibility()

        if (selectedFlag) {
            activity.pageAdapter?.let {
                it.items.clear()
                it.items.addAll(BitmapCache.pictures)
            }
            activity.thumbnailAdapter?.let {
                it.items.clear()
                it.items.addAll(BitmapCache.pictures)
            }
            // indexOf returns -1 when the target item is not in the cached list, and the pager
            // then stays where it is.
            val idx = BitmapCache.pictures.indexOf(targetItem)
            if (idx >= 0) activity.mainPager?.setCurrentItem(idx, false)
            activity.pageAdapter?.let { it.notifyItemChanged(it.selectedIndex) }
            activity.filterAdapter?.bindItem(targetItem)
            activity.dismissLoadingAfter(500L)
        } else {
            activity.emptyView?.visibility = View.VISIBLE
            activity.pageAdapter?.setItems(BitmapCache.pictures)
            activity.filterAdapter?.bindItem(targetItem)
            activity.thumbnailAdapter?.submitItems(BitmapCache.pictures)
            activity.thumbnailList?.post(ObvaLiaTaskRunnable(activity, 3))
        }

        activity.updateProBadge()
    }
}
