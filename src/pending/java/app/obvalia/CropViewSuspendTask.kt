package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import app.core2.AppHelper
import app.logging.Logger2
import app.scan.adjust.BitmapCache
import app.util.CollectionUtils

/**
 * Suspend task that commits the pending changes of every item
 * and refreshes the adapters afterwards.
 */
suspend fun cropViewSuspendTask(activity: ObvaLiaActivity) {

    var needReloadMain = false
    for ((ci, item) in BitmapCache.pictures.withIndex()) {
        val shouldCommit = item.version != item.targetVersion || item.hasChanges()
        val prefix = StringBuilder().append("").append(ci).append(AppHelper.decodeString("", "")).append(shouldCommit).toString()
        Logger2.logDebug(prefix)
        if (!shouldCommit) continue
        if (activity.isQuickMode) item.dirty = true
        val needVersion = item.version != item.targetVersion
        val hasCrop = item.hasChanges()
        val before = StringBuilder().append("").append(ci)
            .append(AppHelper.decodeString("", ""))
            .append(shouldCommit)
            .append(AppHelper.decodeString("", ""))
            .append(hasCrop).toString()
        Logger2.logDebug(before)
        item.previousLocked = item.locked
        item.version = item.targetVersion
        item.savedPoints = CollectionUtils.copyList(item.cropPoints)
        if (needVersion) {
            BitmapCache.editPending.remove(item.id)
            BitmapCache.rotatePending.remove(item.id)
        }
        if (hasCrop) {
            needReloadMain = item == BitmapCache.currentInfo
            BitmapCache.resultCache.remove(item.id)
        }
        BitmapCache.removeFromCaches(item)
        BitmapCache.cropPending.remove(item.id)
        BitmapCache.reloadSuspend(activity, item.id, true)
        BitmapCache.loadCache.remove(item.id)
        BitmapCache.queue.clear()
        BitmapCache.recycle(activity, item)
    }
    activity.thumbnailAdapter?.refreshAll()
    val tAdapter = activity.pageAdapter
    if (tAdapter != null) {
        val pending = tAdapter.thumbnailLoader.pending
        if (pending != null) pending.cancelAll(true)
        tAdapter.notifyItemRangeChanged(0, tAdapter.items.size)
    }
    if (needReloadMain) {
        activity.mainHandler.postDelayed(DelayedAction(activity, 2), 300L)
    }
    val opt = activity.pendingDismiss
    if (opt != null) {
        activity.mainHandler.removeCallbacks(opt)
        activity.pendingDismiss = null
    }
    val d = activity.loadingDialog
    if (d != null && d.isShowing) {
        activity.dismissLoadingAfter(1000L)
    }
    ObvaLiaActivity.animateToolbar(activity, true, 2)
}
