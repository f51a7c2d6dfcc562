/*
 * Performs the same frame-by-frame height animation as ViewHeightUpdater. The spacer gets
 * targetHeight and both toolbars get otherHeight, each scaled by the animated fraction and
 * truncated to Int. For example, 75 times 0.33 gives 24.
 */
package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import android.animation.ValueAnimator

class ViewHeightUpdaterAlt(
    val targetHeight: Int,
    val activity: ImageViewer2Activity,
    val otherHeight: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Requires an animator of Float values; an Int animator makes this cast throw.
        val fraction = animation.animatedValue as Float
        val statusHeight = (targetHeight * fraction).toInt()
        val toolbarHeight = (otherHeight * fraction).toInt()

        activity.statusBarSpacer?.let { view ->
            view.layoutParams?.apply {
                height = statusHeight
                // Setting layoutParams again triggers a relayout, so the new height shows on this
                // frame.
                activity.statusBarSpacer?.layoutParams = this
            }
        }

        activity.toolbarView?.let { view ->
            view.layoutParams?.apply {
                height = toolbarHeight
                activity.toolbarView?.layoutParams = this
            }
        }

        activity.bottomToolBar?.let { view ->
            view.layoutParams?.apply {
                height = toolbarHeight
                activity.bottomToolBar?.layoutParams = this
            }
        }
    }
}
