/*
 * Packs one of four deferred actions into the same generic fields, and run picks the action from
 * mode. The grid constructor sets mode 0: run scrolls a GridLayoutManager and then invokes a
 * callback, and GridScrollLayoutListener posts it this way. The ad-config constructor sets mode 1
 * and hands its values to ia_2.a. The adapter constructor takes mode from variant: 2 pads a
 * FileListAdapter3 footer, and any value above 2 schedules a CropSizeUpdater for a
 * CropPagerAdapter page.
 */
package unnamed

import adapter.FileListAdapter3
import adjust.CropPagerAdapter
import adjust.CropSizeUpdater
import all.documentreader.filereader.office.viewer.R
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper
import app.editor.task.TaskRunner
import app.viewer.base.LazyActionRunner2
import com.bt.crop.widget.CropImageView
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.N9_2
import com.inmobi.media.ia_2
import logging.Logger2

class DeferredTask : Runnable {
    @JvmField val target: Any
    /**
     * Scroll position, session state, header padding or page position, depending on mode.
     */
    @JvmField val firstArg: Int
    /**
     * Scroll offset, extra value, footer padding or sequence snapshot, depending on mode.
     */
    @JvmField val secondArg: Int
    @JvmField val payload: Any?
    @JvmField val mode: Int

    constructor(layoutManager: GridLayoutManager, position: Int, offset: Int, callback: LazyActionRunner2<*>?) {
        this.mode = 0
        this.target = layoutManager
        this.firstArg = position
        this.secondArg = offset
        this.payload = callback
    }

    /**
     * variant must not be 0 or 1, because those modes would cast target to GridLayoutManager or
     * OmidConfig.
     */
    constructor(adapter: RecyclerView.Adapter<*>, holder: Any, headerPadding: Int, footerPadding: Int, variant: Int) {
        this.mode = variant
        this.target = adapter
        this.payload = holder
        this.firstArg = headerPadding
        this.secondArg = footerPadding
    }

    constructor(config: AdConfig.OmidConfig, sessionState: Int, adConfig: N9_2, extra: Int) {
        this.mode = 1
        this.target = config
        this.firstArg = sessionState
        this.payload = adConfig
        this.secondArg = extra
    }

    override fun run() {
        when (mode) {
            0 -> {
                (target as GridLayoutManager).scrollToPositionWithOffset(firstArg, secondArg)
                val cb: LazyActionRunner2<*>? = payload as LazyActionRunner2<*>?
                cb?.invoke()
            }

            1 -> {
                ia_2.a(
                    target as AdConfig.OmidConfig,
                    firstArg,
                    payload as N9_2,
                    secondArg,
                )
            }

            2 -> {
                val listAdapter: FileListAdapter3 = target as FileListAdapter3
                val holder: RecyclerView.ViewHolder = payload as FileListAdapter3.FooterViewHolder
                val headerPadding: Int = firstArg
                val footerPadding: Int = secondArg
                // A failure is printed and swallowed, so the footer keeps its previous padding.
                try {
                    // Nothing happens when the adapter has no RecyclerView.
                    if (listAdapter.recyclerView != null) {
                        // t is the footer's top in the RecyclerView parent's coordinates, and p is
                        // both paddings plus the button height.
                        val t: Int = holder.itemView.top + listAdapter.recyclerView!!.top
                        val p: Int =
                            ((headerPadding + footerPadding + holder.itemView.context.resources.getDimensionPixelSize(
                                R.dimen.app_butt_height
                            ))) / 1
                        Logger2.debug(AppHelper.decodeString("", "") + t + AppHelper.decodeString("", "") + p + AppHelper.decodeString("", "") + listAdapter.recyclerView!!.bottom + AppHelper.decodeString("", "") + headerPadding + AppHelper.decodeString("", "") + footerPadding)

                        // Example: with recyclerView.bottom 1000, t 700, header 40, footer 60 and
                        // button 100, p is 200. The check 900 < 1000 passes, so the top padding
                        // becomes 1000 − 700 − 200 + 40 = 140, which pushes the footer content to
                        // the bottom. A footer with a top of 0 or less is not moved.
                        if (t + p < listAdapter.recyclerView!!.bottom && (holder.itemView.top > 0)) {
                            holder.itemView.setPadding(
                                0,
                                (listAdapter.recyclerView!!.bottom - t - p) + headerPadding,
                                0,
                                footerPadding,
                            )
                        } else {
                            // Resetting to the plain paddings keeps padding from a previous run
                            // from carrying over.
                            holder.itemView.setPadding(0, headerPadding, 0, footerPadding)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            else -> {
                val snapshot: Int = secondArg
                val adapter: CropPagerAdapter = target as CropPagerAdapter
                val pos: Int = firstArg
                val largeW: CropImageView = payload as CropImageView
                // The updater receives the snapshot plus one and is posted through TaskRunner onto
                // the image view's queue.
                val nextSeq: Int = snapshot + 1
                val updater =
                    CropSizeUpdater(adapter, pos, largeW, false, nextSeq)
                largeW.post(TaskRunner(updater, 27))
            }
        }
    }
}
