/*
 * Handles a two-argument callback according to kind, and sends it to one of four targets after
 * casting both arguments to the types that branch expects. Kind 0 shows a font's message beside
 * its row and debounces a follow-up job. Kind 1 marks edits on the activity, and kind 2 rotates a
 * crop item. Any other kind stores page progress and posts a RegionProvider to the holder's
 * handler.
 */
package app.ui3

import adjust.AdjustPageAdapter
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.lib.fendaren.views.FontsManagerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.dispatch3.ProgressTick
import app.photo.ReaderStateHolder
import app.photo.RegionProvider
import app.scan.adjust.CropItem

class ActionHandler(
    val target: Any,
    val kind: Int,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val fontPath = p1 as String
                val position = p2 as Int
                val fmv = target as FontsManagerView
                fmv.fontLoader?.setSelectedPosition(position)
                val rv = fmv.fontListView
                val lm = rv?.layoutManager as? LinearLayoutManager
                val itemView = lm?.findViewByPosition(position)
                // y is the vertical centre of the row in the parent. It comes from the laid-out
                // item view when that view is on screen. Otherwise it is estimated by splitting
                // the padded list height evenly: height 300, padding 10 and 10, and 7 fonts give
                // rows of 40, so position 2 is 20 + 80 + 10 = 110 plus the list's y.
                val y: Float
                if (itemView != null) {
                    val r = itemView.top + itemView.height / 2
                    y = r + (rv?.y ?: (rv?.top ?: 0).toFloat())
                } else {
                    val rvH = (rv?.height ?: 0).toFloat()
                    val padT = (rv?.paddingTop ?: 0).toFloat()
                    val padB = (rv?.paddingBottom ?: 0)
                    val itemH = (rvH - padT - padB) / fmv.fontItems.size
                    y = itemH / 2f + (itemH * position + padT) + (rv?.y ?: (rv?.top ?: 0).toFloat())
                }
                fmv.showMessage(fontPath, y)
                fmv.scrollToFont(fontPath)
                // The pending job is cancelled first, so ProgressTick runs only for the last
                // selection within 500 ms.
                val runnable = fmv.downloadJob
                if (runnable != null) {
                    fmv.delayHandler.removeCallbacks(runnable)
                }
                val newRunnable = ProgressTick(fmv, 12)
                fmv.downloadJob = newRunnable
                fmv.delayHandler.postDelayed(newRunnable, 500)
            }
            1 -> {
                val ignored = p1 as Int
                p2 as List<*>
                val activity = target as ObvaLiaActivity
                activity.hasEdits = true
                activity.doneButton?.isEnabled = true
                activity.doneButton?.alpha = 1f
            }
            2 -> {
                val itemId = p1 as Long
                val newAngle = p2 as Int
                val adapter = target as AdjustPageAdapter
                // If no crop has the given id, every item is left unchanged.
                var found: CropItem? = null
                for (crop in adapter.items) {
                    if (crop.id == itemId) {
                        found = crop
                        break
                    }
                }
                found?.rotation = newAngle
            }
            else -> {
                val current = p1 as Int
                val total = p2 as Int
                val host = target as ReaderStateHolder
                host.currentPage = current
                host.pageCount = total
                host.handler.post(RegionProvider(host, current, total))
            }
        }
    }
}
