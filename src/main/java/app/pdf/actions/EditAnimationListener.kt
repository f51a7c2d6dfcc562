/*
 * Prepares the reader for an edit-menu animation and restores it afterwards. At start it shows the
 * activity's mask and placeholder views, sets the placeholder's height to targetHeight and tells
 * the PDF view wrapper to skip loading. At end it enables rendering and lets loading resume. The
 * three-argument constructor drops provider.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class EditAnimationListener(
    private val activity: JaldeTro2Activity,
    private val targetHeight: Int
) : AnimatorListenerAdapter() {

    /** The edit menu's hide task builds it with the provider of the page views it waits for. */
    constructor(activity: JaldeTro2Activity, targetHeight: Int, provider: Any?) : this(activity, targetHeight)

    override fun onAnimationStart(animation: Animator) {
        activity.maskView?.visibility = View.VISIBLE
        val emptyView = activity.placeholderView
        if (emptyView != null) {
            val params = emptyView.layoutParams
            if (params != null) {
                params.height = targetHeight
                // Reassigning the params makes the view apply the new height. A placeholder
                // without layout params keeps its size but is still shown.
                activity.placeholderView?.layoutParams = params
            }
        }
        activity.placeholderView?.visibility = View.VISIBLE
        activity.pdfViewWrapper?.setSkipLoad(true)
    }

    override fun onAnimationEnd(animation: Animator) {
        val isRender = true
        activity.setRenderEnabled(isRender)
        activity.pdfViewWrapper?.setSkipLoad(false)
    }
}
