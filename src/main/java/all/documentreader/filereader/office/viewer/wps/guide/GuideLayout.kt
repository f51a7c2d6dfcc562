/*
 * Dims the screen with a layer on top of the activity's window, leaves a rounded hole over an
 * anchor view and inflates a tip layout chosen by orientation. Callers set options, pick the
 * anchor with attachTo or highlight, then call show, which adds the overlay to the decor view and
 * starts a GuideLayoutTimer. dismiss stops the timer, removes the view and tells the listener.
 * Each draw measures the anchor again, so the hole follows it.
 */
package all.documentreader.filereader.office.viewer.wps.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import tasks.GuideLayoutTimer

/**
 * A full-screen guide overlay: dims the screen, cuts a rounded hole around the attached view and
 * shows the tip layout for the current orientation. A tap anywhere dismisses it.
 */
@SuppressLint("ViewConstructor")
class GuideLayout(
    val activity: Activity,
    @LayoutRes val tipLayoutId: Int,
    @LayoutRes val landscapeLayoutId: Int,
    @LayoutRes val portraitLayoutId: Int,
    val listener: Listener?
) : FrameLayout(activity) {

    interface Listener {
        fun onDismiss(layout: GuideLayout)
        fun onShow(layout: GuideLayout, view: View)
    }

    companion object {
        /**
         * Only records the anchor and its size without redrawing, which is why highlight adds a
         * postInvalidate.
         */
        @JvmStatic
        fun attachTo(layout: GuideLayout, view: View) {
            layout.attachedView = view
            layout.updateAttachedViewState()
        }

        /** Moves the hole onto a new anchor, e.g. after the anchor was re-laid out. */
        @JvmStatic
        fun highlight(layout: GuideLayout, view: View) {
            attachTo(layout, view)
            layout.postInvalidate()
        }
    }

    var attachedView: View? = null
    var attachedViewWidth: Int? = null
    var attachedViewHeight: Int? = null

    /** When set, the tip is pushed down if the anchor sits too close to the top bar. */
    @JvmField
    var adjustPadding: Boolean = false

    private var withAnima = false
    private var holePadding = 0
    private var round = 0
    private var highLightAllTransparent = true
    private var timer: GuideLayoutTimer? = null

    private val maskColor = 0xB2000000.toInt()
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val viewRect = Rect()
    private val holeRect = RectF()

    init {
        // The software layer gives onDraw an offscreen bitmap, so the CLEAR paint erases mask
        // pixels and lets the anchor show through.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // FrameLayout skips onDraw by default; without this, the mask and hole would never be
        // drawn.
        setWillNotDraw(false)
        setOnClickListener { dismiss() }
    }

    fun setWithAnima(withAnima: Boolean) {
        this.withAnima = withAnima
    }

    fun setPadding(padding: Int) {
        holePadding = padding
    }

    fun setRound(round: Int) {
        this.round = round
    }

    fun setHighLightAllTransparent(transparent: Boolean) {
        highLightAllTransparent = transparent
    }

    /** Records the anchor's current size, so the timer can redraw when it changes. */
    fun updateAttachedViewState() {
        attachedViewWidth = attachedView?.width
        attachedViewHeight = attachedView?.height
    }

    fun show() {
        val root = activity.window.decorView as ViewGroup
        // Adding a view that already has a parent throws, so a second show only replays the fade
        // and starts a timer.
        if (parent == null) {
            root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        if (withAnima) {
            alpha = 0f
            animate().alpha(1f).setDuration(300L).start()
        }
        timer = GuideLayoutTimer(this).also { it.start() }
    }

    fun dismiss() {
        timer?.cancel()
        timer = null
        // When the overlay is not attached, dismiss returns here, so onDismiss fires only for an
        // overlay that was actually removed.
        val parentView = parent as? ViewGroup ?: return
        parentView.removeView(this)
        listener?.onDismiss(this)
    }

    private fun inflateTip(orientation: Int) {
        removeAllViews()
        // A landscape id of 0 falls back to the portrait layout; if that is 0 too, no tip is added
        // and onShow is not called.
        val layoutId = if (landscapeLayoutId != 0 && orientation == Configuration.ORIENTATION_LANDSCAPE) landscapeLayoutId else portraitLayoutId
        if (layoutId == 0) return
        val view = LayoutInflater.from(activity).inflate(layoutId, this, false)
        addView(view)
        listener?.onShow(this, view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        inflateTip(resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        inflateTip(newConfig?.orientation ?: resources.configuration.orientation)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(maskColor)
        // With no anchor, or a hidden one, the whole screen stays dimmed with no hole.
        val anchor = attachedView ?: return
        if (!anchor.isShown) return
        anchor.getGlobalVisibleRect(viewRect)
        val origin = IntArray(2)
        getLocationOnScreen(origin)
        // The anchor's visible rect is shifted by this overlay's screen position and grown by
        // holePadding on every side: left 100, overlay at x 0 and padding 8 give a hole starting
        // at 92.
        holeRect.set(
            (viewRect.left - origin[0] - holePadding).toFloat(),
            (viewRect.top - origin[1] - holePadding).toFloat(),
            (viewRect.right - origin[0] + holePadding).toFloat(),
            (viewRect.bottom - origin[1] + holePadding).toFloat()
        )
        // A fully transparent hole shows the anchor as it is; otherwise a light veil stays on it.
        if (highLightAllTransparent) {
            holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            holePaint.color = 0
        } else {
            // SRC replaces the mask pixels instead of blending over them, so the hole shows only
            // the lighter 0x33000000 veil.
            holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            holePaint.color = 0x33000000
        }
        canvas.drawRoundRect(holeRect, round.toFloat(), round.toFloat(), holePaint)
    }
}
