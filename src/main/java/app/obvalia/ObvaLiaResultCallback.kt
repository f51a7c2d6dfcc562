/*
 * Acts as a callback for ObvaLiaActivity with three actions picked by actionType. 0 shows a
 * PromoDialog for a crop item, sets a MixedTaskHolder wrapping an ActivityAction for that item as
 * its adManager, and then records an action. 1 records an action and launches
 * ImgToPDFChooseActivity with the activity's sourceType. Any other value refreshes views after an
 * item changes.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.view.View
import app.core2.AppHelper
import app.dialog3.PromoDialog
import app.dispatch2.ActivityAction
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.tasks2.MixedTaskHolder
import app.util2.AppUtils

class ObvaLiaResultCallback(val activity: ObvaLiaActivity, val actionType: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        val act = activity
        when (actionType) {
            0 -> {
                // The argument must be a non-null CropItem; null or any other type throws on the
                // cast.
                val item = arg as CropItem
                val closer = MixedTaskHolder(13, act, ActivityAction(4, act, item))
                AppHelper.decodeString("", "")
                val dialog = PromoDialog(act)
                dialog.setUpContent()
                dialog.adManager = closer
                dialog.show()
                act.trackAction(AppHelper.decodeString("", ""))
            }

            1 -> {
                val v = arg as View
                act.trackAction(AppHelper.decodeString("", ""))
                ImgToPDFChooseActivity.launch(act.sourceType, act)
            }

            else -> {
                val cacheItem = arg as CropItem?
                if (helpers.AppHelper.isDestroyedOrFinishing(act)) return
                // Only a change to the current item redraws its filter, page and thumbnail. A
                // change to any other non-null item triggers no refresh.
                if (cacheItem == BitmapCache.currentInfo) {
                    act.filterAdapter?.refresh()
                    act.pageAdapter?.let { it.notifyItemChanged(it.selectedIndex) }
                    act.thumbnailAdapter?.let {
                        val pos = act.currentIndex
                        // The bounds check keeps notifyItemChanged from receiving a position
                        // outside the thumbnail list, such as a negative index.
                        if (pos >= 0 && pos < it.items.size) {
                            it.notifyItemChanged(pos, 10)
                        }
                    }
                } else if (cacheItem == null) {
                    // A null item cancels pending thumbnail loads and redraws every page and
                    // thumbnail.
                    act.pageAdapter?.let {
                        val queue = it.thumbnailLoader.queue
                        queue?.cancelAll(true)
                        it.notifyItemRangeChanged(0, it.items.size)
                    }
                    act.thumbnailAdapter?.refreshAll()
                }
            }
        }
    }

}
