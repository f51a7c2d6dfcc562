package all.documentreader.filereader.office.viewer.wps.guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The PDF preview's edit guide: a layer over the screen that points at [attachedView] and shows
 * its steps in [guideView]; GuideCountdownTimer redraws it when the attached view's size changes.
 */
class PreviewEditGuideLayout(context: Context) : FrameLayout(context) {
    var attachedView: View? = null
    var attachedViewWidth = 0
    var attachedViewHeight = 0
    var guideView: View? = null
    /** Whether the pointer is drawn on the other side (the guide's animation runs the other way). */
    var isMirrored = false
    /** The guide's current step. */
    var step = 0

    /** Remembers the attached view's size, so a later change redraws the layer. */
    fun updateAttachedViewState() {
        attachedViewWidth = attachedView?.width ?: 0
        attachedViewHeight = attachedView?.height ?: 0
    }

    /** Goes to the next step; after the last one the guide closes. */
    fun next() {
        step++
        if (step >= childCount) dismissGuide() else for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == step) View.VISIBLE else View.GONE
        }
    }

    fun dismissGuide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
