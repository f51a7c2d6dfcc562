/*
 * Drives the activity's views through a switch between the group view and the tool view. While the
 * animation runs editMode is 2; on end or cancel updateViews settles it at 0 for the group view or
 * 1 for the tool view. At start the incoming toolbar or tool row is made visible with alpha 0,
 * together with its pager, so both pagers are visible during the transition. The final step hides
 * the outgoing row and pager and brings the incoming pager to the front.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.animation.Animator
import android.view.View
import app.core2.AppHelper
import android.animation.AnimatorListenerAdapter as AnimatorListenerBase

/**
 * Handles animation lifecycle for tool/group toggle transitions.
 */
class ToggleAnimatorListener(private val showGroupView: Boolean, private val activity: ObvaLiaActivity) : AnimatorListenerBase() {

    override fun onAnimationCancel(animator: Animator) {
        updateViews()
    }

    override fun onAnimationEnd(animator: Animator) {
        updateViews()
    }

    override fun onAnimationStart(animator: Animator) {
        val a = activity
        // editMode stays 2 until updateViews sets 0 or 1.
        a.editMode = 2
        val show = showGroupView
        if (show) {
            a.toolbarView?.visibility = View.VISIBLE
            val v = a.toolbarView
            // Alpha 0 makes the view visible but fully transparent at the start.
            if (v != null) v.alpha = 0f
            val vp = a.mainPager
            if (vp != null) vp.visibility = View.VISIBLE
        } else {
            val v = a.toolRowB
            if (v != null) v.visibility = View.VISIBLE
            val v2 = a.toolRowB
            if (v2 != null) v2.alpha = 0f
            val vp2 = a.secondaryPager
            if (vp2 != null) vp2.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the final layout for the target view; cancel and end both call it, and since
     * Animator.cancel also triggers onAnimationEnd it can run twice and must give the same result.
     */
    fun updateViews() {
        val a = activity
        val show = showGroupView
        if (show) {
            a.editMode = 0
            a.toolbarView?.visibility = View.VISIBLE
            a.toolRowB?.visibility = View.GONE
            a.moreView?.visibility = View.VISIBLE
            a.doneButton?.visibility = View.GONE
            val dc = a.doneButton
            if (dc != null) {
                // Returning to the group view disables the Done button at 30% alpha and clears
                // hasEdits and hasCrops, the flags AdjustClickHandler reports on its next Done
                // click.
                dc.isEnabled = false
                dc.alpha = 0.3f
            }
            a.hasEdits = false
            a.hasCrops = false
            a.thumbnailAdapter?.refreshItem(a.currentIndex)
            val dp2 = a.secondaryPager
            if (dp2 != null) dp2.visibility = View.INVISIBLE
            val mp = a.mainPager
            if (mp != null) {
                // The main pager is raised above the secondary one and asked to recompute its
                // transform.
                mp.bringToFront()
                mp.requestTransform()
            }
        } else {
            a.editMode = 1
            a.toolbarView?.visibility = View.GONE
            a.toolRowB?.visibility = View.VISIBLE
            a.moreView?.visibility = View.GONE
            a.doneButton?.visibility = View.VISIBLE
            // INVISIBLE hides the main pager but keeps its layout space, while the secondary pager
            // is drawn on top.
            a.mainPager?.visibility = View.INVISIBLE
            a.secondaryPager?.bringToFront()
            a.trackAction(AppHelper.decodeString("", ""))
        }
    }
}
