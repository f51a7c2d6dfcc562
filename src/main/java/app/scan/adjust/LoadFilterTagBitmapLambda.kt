/*
 * Prepares cached bitmaps for the current picture, or for it and its neighbours when loadAll is
 * set, reporting each through onLoaded. It reads BitmapCache.currentInfo and pictures, reloads the
 * final and display bitmaps only when they are absent or recycled, then always calls
 * cacheBitmapForPicture per item. After the items, onLoaded(null) marks the end, except when the
 * activity is gone, where nothing is reported.
 */
package app.scan.adjust

import android.content.Context
import helpers.AppHelper
import app.ui2.BaseActivity

/**
 * 加载滤镜小图
 */
class LoadFilterTagBitmapLambda(
    private val scope: BaseActivity,
    private val onLoaded: (CropItem?) -> Unit,
    private val loadAll: Boolean,
    private val appContext: Context
) {
    suspend operator fun invoke(): Any? {
        if (AppHelper.isDestroyedOrFinishing(scope)) {
            return Unit
        }

        val current = BitmapCache.currentInfo

        // Filter type 13 skips all loading and only sends the null end signal.
        if (current?.filterType == 13) {
            onLoaded(null)
            return Unit
        }

        val doList = mutableListOf<CropItem>()
        if (loadAll) {
            val photos = BitmapCache.pictures
            // A current item not in the list falls back to index 0; the order is current,
            // previous, next, so index 0 yields only items 0 and 1.
            val initIdx = photos.indexOf(current).let { if (it == -1) 0 else it }
            listOf(initIdx, initIdx - 1, initIdx + 1).forEach { idx ->
                if (idx >= 0 && idx < photos.size) doList.add(photos[idx])
            }
        } else {
            if (current == null) {
                onLoaded(null)
                return Unit
            }
            doList.add(current)
        }

        doList.forEach { photo ->
            val existing = BitmapCache.finalCache.get(photo.id)
            if (existing == null || existing.isRecycled) {
                BitmapCache.loadFinalBitmap(appContext, photo.id)
            }
            val filterCached = BitmapCache.getBitmap(photo.id)
            if (filterCached == null || filterCached.isRecycled) BitmapCache.loadBitmapForShow(
                appContext, photo.id, false
            )

            // Called for every item regardless of the cache hits above.
            BitmapCache.cacheBitmapForPicture(appContext, BitmapCache.loadCachedBitmap(appContext, photo.id), photo)
            onLoaded(photo)
        }

        onLoaded(null)
        return Unit
    }
}
