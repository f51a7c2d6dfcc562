/*
 * A full-screen overlay that dims everything beneath it, cuts rounded clear holes over up to two
 * highlighted views, and draws the finger mark and the OK button above that. A caller sets the
 * highlights, the corner radius and the callbacks, attaches the overlay with show(container), and
 * moves the finger with setTranslation. A tap on the overlay itself calls onDismiss, and the OK
 * button is wired through ClickDispatcher(this, 15).
 */
package all.documentreader.filereader.office.viewer.convert.guide

import all.documentreader.filereader.office.viewer.R
import app.base.EdgeToEdgeActivity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ClickDispatcher

/**
 * The photo-pick guide over ImgToPDFChooseActivity: dims the screen except the two photos it
 * points at, moves a finger mark along the drag path (GuideController) and closes on its button
 * (onGuideClick) or on a tap elsewhere (onDismiss).
 */
class PhotosSelectGuideLayout(val activity: EdgeToEdgeActivity) : FrameLayout(activity) {

    var onGuideClick: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    private var highLight: View? = null
    private var highLight2: View? = null
    private var highLightRound = 0f
    /**
     * 0x99 alpha makes the dim about 60% opaque black.
     */
    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
    /**
     * CLEAR sets the covered pixels to fully transparent, which is what makes the holes.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val finger = View(context).apply { setBackgroundResource(R.drawable.guide_finger_mark) }
    private val okButton = TextView(context).apply {
        setText(R.string.ok)
        setTextColor(Color.WHITE)
        textSize = 16f
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad * 2, pad, pad * 2, pad)
    }

    init {
        setWillNotDraw(false)
        // The overlay is drawn on a software layer, so the CLEAR-painted pixels come out
        // transparent and show the views underneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The finger is 40 dp square, which is 120 px at density 3.
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(finger, LayoutParams(size, size))
        addView(okButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (64 * resources.displayMetrics.density).toInt()
        })
        okButton.setOnClickListener(ClickDispatcher(this, 15))
        // This listener only receives taps on the layout itself; the OK button has its own
        // listener.
        setOnClickListener { onDismiss?.invoke() }
    }

    fun setHighLightRound(round: Int) {
        highLightRound = round.toFloat()
    }

    fun setOnOkClick(action: (() -> Unit)?) {
        onGuideClick = action
    }

    fun setOnOutsideClick(action: (() -> Unit)?) {
        onDismiss = action
    }

    fun setHighLight(view: View?) {
        highLight = view
    }

    fun setHighLight2(view: View?) {
        highLight2 = view
    }

    /** Puts the finger mark's centre at (x, y) of this layout. */
    fun setTranslation(x: Float, y: Float) {
        // The offset is half the finger's size; with a 120 px finger, x = 300 gives translationX
        // 240. Before layout the width is 0, so no offset is applied.
        finger.translationX = x - finger.width / 2f
        finger.translationY = y - finger.height / 2f
    }

    fun show(container: ViewGroup) {
        (parent as? ViewGroup)?.removeView(this)
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        // Each hole is the view's screen position minus this layout's; a view at screen (100, 400)
        // under a layout at (0, 80) gets a hole at (100, 320).
        val own = IntArray(2)
        getLocationOnScreen(own)
        for (view in listOf(highLight, highLight2)) {
            // A null or detached view gets no hole.
            if (view == null || !view.isAttachedToWindow) continue
            val at = IntArray(2)
            view.getLocationOnScreen(at)
            val left = (at[0] - own[0]).toFloat()
            val top = (at[1] - own[1]).toFloat()
            canvas.drawRoundRect(RectF(left, top, left + view.width, top + view.height), highLightRound, highLightRound, clearPaint)
        }
        // Children are drawn after the dim and the holes, so the finger and the button stay fully
        // visible.
        super.dispatchDraw(canvas)
    }
}
