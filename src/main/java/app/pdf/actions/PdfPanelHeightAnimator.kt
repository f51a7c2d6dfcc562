/*
 * Resizes two views in JaldeTro2Activity on each animation frame: the status bar spacer grows
 * linearly with the animated value, while the toolbar follows fullHeight but never drops below
 * minHeight. The animator must produce Float values, or the cast throws ClassCastException.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.animation.ValueAnimator

class PdfPanelHeightAnimator(
  val targetHeight: Int,
  val activity: JaldeTro2Activity,
  val fullHeight: Int,
  val minHeight: Int
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animation: ValueAnimator) {
    val fraction = animation.animatedValue as Float
    val statusBarSpacer = activity.statusBarSpacer
    if (statusBarSpacer != null) {
      val layoutParams = statusBarSpacer.layoutParams
      if (layoutParams != null) {
        // targetHeight 60 at fraction 0.5 gives a 30-pixel spacer; reassigning layoutParams makes
        // the view lay out again at that height.
        layoutParams.height = (targetHeight * fraction).toInt()
        activity.statusBarSpacer?.layoutParams = layoutParams
      }
    }
    val toolbarView = activity.toolbarView
    if (toolbarView != null) {
      val layoutParams = toolbarView.layoutParams
      if (layoutParams != null) {
        // With fullHeight 200 and minHeight 48, fraction 0.1 gives 20, which is raised to 48, and
        // fraction 0.5 gives 100.
        layoutParams.height = (maxOf(minHeight, (fullHeight * fraction).toInt()))
        activity.toolbarView?.layoutParams = layoutParams
      }
    }
  }
}
