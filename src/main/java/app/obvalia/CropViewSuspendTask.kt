/*
 * Commits rotation and crop edits for every cached picture. Items whose rotation or crop points
 * differ from their saved initial values get those values reset to the current ones, their cached
 * bitmaps dropped and the picture rebuilt; then the thumbnail and page adapters are refreshed.
 * Afterwards it schedules a main view reload when the current item's crop changed, cancels the
 * pending runnable from AdjustClickHandler and closes a showing loading dialog.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import app.core2.AppHelper
import app.logging.Logger2
import app.scan.adjust.BitmapCache
import app.geometry.CropPointsUtils
import app.util.ListUtils

/**
 * Suspend task that commits the pending changes of every item
 * and refreshes the adapters afterwards.
 */
suspend fun cropViewSuspendTask(activity: ObvaLiaActivity) {

    var needReloadMain = false
    for ((ci, item) in BitmapCache.pictures.withIndex()) {
        // An item needs a commit when its rotation or crop points differ from the values saved at
        // its last commit; unchanged items are only logged.
        val shouldCommit = item.initialRotation != item.rotation || !CropPointsUtils.isSame(item.cropPoints, item.initialCropPoints)
        val prefix = StringBuilder().append("").append(ci).append(AppHelper.decodeString("", "")).append(shouldCommit).toString()
        Logger2.logDebug(prefix)
        if (!shouldCommit) continue
        if (activity.isQuickMode) item.dirty = true
        // Both flags must be computed before the initial values are overwritten below, otherwise
        // both would read false.
        val needVersion = item.initialRotation != item.rotation
        val hasCrop = !CropPointsUtils.isSame(item.cropPoints, item.initialCropPoints)
        val before = StringBuilder().append("").append(ci)
            .append(AppHelper.decodeString("", ""))
            .append(shouldCommit)
            .append(AppHelper.decodeString("", ""))
            .append(hasCrop).toString()
        Logger2.logDebug(before)
        item.initialAutoCrop = item.autoCrop
        item.initialRotation = item.rotation
        item.initialCropPoints = ListUtils.copy(item.cropPoints)
        // A rotation change also drops the loading task and output bitmap for this id, and a crop
        // change on the current item flags a main view reload after the loop.
        if (needVersion) {
            BitmapCache.loadingTasks.remove(item.id)
            BitmapCache.outputCache.remove(item.id)
        }
        if (hasCrop) {
            if (item == BitmapCache.currentInfo) needReloadMain = true
            BitmapCache.resultCache.remove(item.id)
        }
        BitmapCache.removeFromCaches(item)
        BitmapCache.resultCache.remove(item.id)
        BitmapCache.buildPicture(activity, item)
        BitmapCache.previewCache.remove(item.id)
        // The whole queue is cleared for each committed item, not only this item's entries.
        BitmapCache.queue.clear()
        BitmapCache.removeBitmap(item.id)
    }
    activity.thumbnailAdapter?.refreshAll()
    val tAdapter = activity.pageAdapter
    if (tAdapter != null) {
        val pending = tAdapter.thumbnailLoader.queue
        // Pending thumbnail loads are cancelled before every page is rebound.
        if (pending != null) pending.cancelAll(true)
        tAdapter.notifyItemRangeChanged(0, tAdapter.items.size)
    }
    if (needReloadMain) {
        activity.mainHandler.postDelayed(DelayedAction(activity, 2), 300L)
    }
    // Removing the runnable here means it fires only when this task outlasts the 300 ms delay set
    // by AdjustClickHandler.
    val opt = activity.pendingDismiss
    if (opt != null) {
        activity.mainHandler.removeCallbacks(opt)
        activity.pendingDismiss = null
    }
    val d = activity.loadingDialog
    // The loading dialog is closed after 1000 ms only if it is showing.
    if (d != null && d.isShowing) {
        activity.dismissLoadingAfter(1000L)
    }
    ObvaLiaActivity.animateToolbar(activity, true, 2)
}
