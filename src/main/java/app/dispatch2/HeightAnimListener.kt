/*
 * On each animator frame, scales the height of three activity views by the animated fraction. The
 * status bar spacer follows `panelHeight`, and both toolbars follow `toolbarHeight`. Views that
 * are absent or have no layout params are skipped.
 */
package app.dispatch2

import android.animation.ValueAnimator
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.callbacks2.CallbackDispatcher

class HeightAnimListener(
    private val panelHeight: Int,
    private val activity: JaldeTro2Activity,
    private val toolbarHeight: Int,
    private val minHeight: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = CallbackDispatcher.animatedValueFor("", "", animation) as Float

        // Example with panelHeight 80 and fraction 0.5: the spacer height becomes 40. The
        // conversion to Int truncates toward zero.
        val v1 = (panelHeight * fraction).toInt()
        activity.statusBarSpacer?.let {
            val lp = it.layoutParams
            if (lp != null) {
                lp.height = v1
                // Assigning the layout params back requests a new layout, and without it the new
                // height would not be applied.
                it.layoutParams = lp
            }
        }

        val v2 = (toolbarHeight * fraction).toInt()
        activity.toolbarView?.let {
            val lp = it.layoutParams
            if (lp != null) {
                // Only the top toolbar is held at `minHeight`. With toolbarHeight 120, fraction
                // 0.25 and minHeight 48, it gets 48 while the bottom toolbar gets 30.
                lp.height = maxOf(minHeight, v2)
                it.layoutParams = lp
            }
        }
        activity.bottomToolBar?.let {
            val lp = it.layoutParams
            if (lp != null) {
                lp.height = v2
                it.layoutParams = lp
            }
        }
    }
}
