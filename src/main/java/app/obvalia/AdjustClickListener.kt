/*
 * Handles clicks for an ObvaLiaActivity, with clickType choosing the action: 0 goes back, and any
 * other value toggles whether the current cached crop item is selected. A toggle marks the
 * activity as edited and enables the done button. When the item becomes selected, its detected
 * points are rotated into cropPoints, or loaded on a background coroutine if none are known. When
 * it is deselected, cropPoints is reset to the full-image points. The thumbnail adapter then
 * restores the current page's points.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.view.View
import app.core2.AppHelper
import app.util2.AppUtils as PointUtils
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import kotlinx.coroutines.Dispatchers

class AdjustClickListener(val activity: ObvaLiaActivity, val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val act = activity
        when (clickType) {
            0 -> act.onBackPressed()

            else -> {
                act.hasEdits = true
                act.doneButton?.isEnabled = true
                act.doneButton?.alpha = 1f
                // With no current item, the done button is still enabled but nothing is toggled.
                val cacheItem = BitmapCache.currentInfo ?: return
                cacheItem.isSelected = !cacheItem.isSelected
                act.updateToggleButton(cacheItem.isSelected)

                if (cacheItem.isSelected) {
                    if (cacheItem.detectedPoints != null) {
                        val rotated = helpers.AppHelper.copyList(cacheItem.detectedPoints!!)
                        PointUtils.rotatePoints(rotated as ArrayList<Any?>, cacheItem.rotation)
                        cacheItem.cropPoints = rotated
                        act.thumbnailAdapter?.restoreCropPoints(act.currentIndex)
                    } else {
                        // Points are not known yet, so they are loaded in the background
                        AppHelper.startCoroutine(act, Dispatchers.Default, { CropLoadCoroutine(cacheItem, act).run() }, 2)
                    }
                } else {
                    cacheItem.cropPoints = CropItem.FULL_POINTS
                    act.thumbnailAdapter?.restoreCropPoints(act.currentIndex)
                }
            }
        }
    }

}
