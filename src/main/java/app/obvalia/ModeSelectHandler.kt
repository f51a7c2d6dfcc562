/*
 * Dispatches by action code: code 0 applies a filter mode passed as an Int, and any other code
 * toggles select-all. A mode is written to every picture when the select-all button is selected,
 * with all four caches cleared, or else only to the picture at the activity's current index, with
 * just its entries removed. Both branches then update the confirm button and pro badge and call
 * BitmapCache.reload, passing whether all pictures changed and an ObvaLiaResultCallback.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.view.View
import app.logging.Logger2
import app.scan.adjust.BitmapCache

/**
 * Handles filter mode selection (action 0) and the select-all view click (any other action).
 *
 * With select-all active the mode is applied to every item and all pending caches are
 * cleared; otherwise only the current item is changed.
 */
class ModeSelectHandler(private val activity: ObvaLiaActivity, private val action: Int) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        val a = activity

        when (action) {
            0 -> {
                val mode = arg as Int

                if (mode == 13) {
                    Logger2.log("" + 1 + a.logTarget())
                }
                // A missing select-all button counts as not selected, so only the current item
                // changes.
                val allSelected = a.selectAllButton?.isSelected ?: false
                if (allSelected) {
                    for (item in BitmapCache.pictures) {
                        item.filterType = mode
                        // Quick mode also marks each changed item dirty, as cropViewSuspendTask
                        // does for committed edits.
                        if (a.isQuickMode) item.dirty = true
                    }
                    // Clear all pending caches
                    BitmapCache.thumbCache.clear()
                    BitmapCache.resultCache.clear()
                    BitmapCache.loadingTasks.clear()
                    BitmapCache.outputCache.clear()
                } else {
                    val items = BitmapCache.pictures
                    val count = items.size
                    val pos = a.currentIndex
                    // An out-of-range index, such as -1 or one past a shortened list, changes no
                    // item but still reaches the refresh and reload steps below.
                    if (pos >= 0 && pos < count) {
                        val centerItem = items[pos]
                        centerItem.filterType = mode
                        if (a.isQuickMode) centerItem.dirty = true
                        BitmapCache.removeFromCaches(centerItem)
                        val id = centerItem.id
                        BitmapCache.loadingTasks.remove(id)
                    }
                }


                a.updateConfirmButton()
                a.updateProBadge()
                BitmapCache.reload(a, allSelected, ObvaLiaResultCallback(a, 2))
            }
            else -> {
                val btn = arg as View
                a.toggleSelectAll()
            }
        }
    }
}
