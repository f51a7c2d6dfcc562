/*
 * Layout-change listener that starts auto-crop for a crop page when its view actually changes
 * size. Before dispatching, it checks that the size changed, the holder is still bound to the same
 * position, the view's tag is this item's Long id, the view still has a listener registered under
 * that id, filterType is 13, a drawable is loaded and the loading view is visible.
 */
package adjust

import app.core2.AppHelper
import android.view.View
import com.bt.crop.widget.CropImageView
import logging.Logger2
import app.scan.adjust.CropItem
import strings.StringCipher
class CropLayoutListener(
    private val holder: CropPagerAdapter.CropViewHolder,
    private val position: Int,
    private val item: CropItem,
    private val adapter: CropPagerAdapter
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val newW = right - left
        val newH = bottom - top
        val oldW = oldRight - oldLeft
        val oldH = oldBottom - oldTop
        // Layout passes that keep the same width and height, such as a pure move, are ignored.
        if (newW == oldW && newH == oldH) return

        val cv = v as CropImageView
        // A position of -1 means the holder is no longer bound, so the event belongs to a recycled
        // page.
        if (holder.bindingAdapterPosition == -1 || holder.bindingAdapterPosition != position) return
        val tag = cv.tag
        if (tag !is Long || item.id != tag) return

        // A missing entry for this item id in layoutChangeListeners makes the event return without
        // dispatching.
        if (cv.layoutChangeListeners[item.id] == null) return
        if (item.filterType != 13) return
        if (cv.drawable == null) return
        if (holder.loadingView.visibility != View.VISIBLE) return

        Logger2.log(
            StringCipher.decode("", "") + position +
                StringCipher.decode("", "") + newW +
                StringCipher.decode("", "") + newH
        )
        CropPagerAdapter.dispatchAutoCrop(adapter, cv, position, false)
    }
}
