/*
 * Shows an overlay guide that points an arrow at a highlighted view and offers enter and skip
 * buttons. On attach it inflates the guide layout to fill itself, looks up the inner views and
 * wires the buttons to the caller's callbacks. The highlighted view comes from setHighLight and is
 * lined up once after layout and again whenever onDraw runs. dismiss hides the overlay and
 * detaches it, logging any failure instead of throwing.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.Unit
import kotlin.jvm.functions.Function0 as Action0
import app.errors.AppHelper

@SuppressLint("ViewConstructor")
class ShowEditEnterGuideLayout(context: Context) : FrameLayout(context) {

    @JvmField
    var highLight: View? = null
    @JvmField
    var container: View? = null
    @JvmField
    var arrow: View? = null

    @JvmField
    var contentView: View? = null
    @JvmField
    var enterButton: View? = null
    @JvmField
    var skipButton: View? = null

    var onBackPressed: Action0<Unit>? = null
    var onOutsideClicked: Action0<Unit>? = null
    var onEditEnterPressed: Action0<Unit>? = null

    // Moves the arrow so that its bottom lines up with the bottom of the highlighted view.
    fun alignArrow() {
        val highLight = this.highLight
        val arrow = this.arrow
        if (highLight != null && arrow != null) {
            // With highLight.y 100, height 60 and arrow height 20, arrowTop is 140, so the arrow's
            // bottom sits at 160.
            val arrowTop = highLight.y + highLight.measuredHeight - arrow.measuredHeight
            // Comparing whole pixels ignores sub-pixel drift, so repeated calls from onDraw don't
            // keep reassigning y.
            if (arrow.y.toInt() != arrowTop.toInt()) {
                arrow.y = arrowTop
            }
        }
    }

    fun setShowing(show: Boolean) {

    }

    fun hide() = dismiss()

    fun dismiss() {
        try {
            // Hiding first means the overlay disappears even when it has no parent.
            visibility = View.GONE
            (parent as? ViewGroup)?.removeView(this)
        } catch (e: Throwable) {
            AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Clearing first stops a reattach from stacking a second copy of the layout.
            removeAllViews()
            val layoutContent = LayoutInflater.from(context).inflate(R.layout.guide_edit_layout, this, false)
            // The layout is inflated unattached, then added filling this view in both directions.
            addView(layoutContent, LayoutParams(-1, -1))
            container = layoutContent.findViewById(R.id.container)
            contentView = container?.findViewById(R.id.contentView)
            arrow = container?.findViewById(R.id.arrow)
            enterButton = container?.findViewById(R.id.enterButton)
            skipButton = container?.findViewById(R.id.skipButton)
            enterButton?.setOnClickListener { onEditEnterPressed?.invoke() }
            skipButton?.setOnClickListener { onBackPressed?.invoke() }
            // Posting waits until layout, so the measured heights are set.
            contentView?.post { alignArrow() }
        } catch (e: Throwable) {
            AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            val highLight = this.highLight ?: return
            val highLightWidth = highLight.width
            val highLightHeight = highLight.height
            alignArrow()
        } catch (e: Throwable) {
            AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
        }
    }

    fun setHighLight(view: View?) {
        // The arrow isn't moved here; the next draw lines it up.
        highLight = view
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
