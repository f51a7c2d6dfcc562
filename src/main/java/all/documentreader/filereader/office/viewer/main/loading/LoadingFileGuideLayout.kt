/*
 * Shows an overlay in the activity's content frame, filled with a solid colour except for a
 * rounded clear rectangle over a given target view, with a guide panel placed just below that
 * rectangle. show attaches it and stores the target; onAttachedToWindow inflates the guide and
 * wires its next button to dismiss. Each onDraw recomputes the target's bounds by adding up
 * hit-rect offsets to the content view, clears that area and moves the panel under it.
 * onTouchEvent hands an ACTION_DOWN inside the cleared area to the default handling and consumes
 * all other events; dismiss detaches the overlay and notifies an optional listener.
 */
package all.documentreader.filereader.office.viewer.main.loading

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.core2.AppHelper
import app.errors.AppHelper.Companion.logException

@SuppressLint("ViewConstructor")
class LoadingFileGuideLayout(private val activity: FragmentActivity) : FrameLayout(activity)  {
    companion object {
        private const val INITIAL_VALUE = 0
    }

    private var targetView: View? = null

    private var arrowView: View? = null

    /**
     * Fills everything outside the target's hole.
     */
    private val backgroundColor = ContextCompat.getColor(activity, R.color.color2BB5AC)

    private val paint = Paint()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * This initializer also sets up the paint with CLEAR and a software layer during construction.
     * It turns 33 dp into pixels rounded to the nearest whole number: at density 3, 33*3+0.5 =
     * 99.5 truncates to 99. Any throwable leaves the radius at 0, which gives square corners.
     */
    private val cornerRadius = try {
        paint.isAntiAlias = true
        paint.xfermode = xfermode
        this.setLayerType(LAYER_TYPE_SOFTWARE, null)
        this.setWillNotDraw(false)
        val density = activity.resources.displayMetrics.density
        val width = 33f
        (width * density + 0.5).toInt().toFloat()
    } catch (e: Throwable) {
        logException(AppHelper.decodeString("ۗۨ۟ۨۧۧۢۡ۟ۧۨۢۢۘۨۧۡۢۦۜۥۡۙ", ""), e)
        0f
    }


    // Reused rect objects to avoid allocations in onDraw
    private val targetRect = RectF()
    private val scratchRect = android.graphics.Rect()
    /**
     * hitRect adds up the target's offset; tempRect holds the hit rect of each view on the way up.
     */
    private val hitRect = Rect()
    private val tempRect = Rect()

    private var shown = false
    val isShowing: Boolean get() = shown

    /** Dims the screen over the activity's content, leaving [target] clear; the guide's button dismisses it. */
    fun show(target: View) {
        // While shown, later calls are ignored and the first target is kept.
        if (shown) return
        targetView = target
        setWillNotDraw(false)
        activity.findViewById<FrameLayout>(android.R.id.content)?.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        visibility = View.VISIBLE
        shown = true
    }
    fun dismiss(){
        try {
            // The state is reset before removal, so isShowing turns false even if a later step
            // throws; a throw before the listener call means the listener isn't notified.
            shown = false
            visibility = View.GONE
            val parent = parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
            dismissListener?.onDismiss()
        } catch (e: Throwable) {
            logException(AppHelper.decodeString("۟۟۟ۧۤۖۛ۠ۨۤۦ۠ۧۜۘ", ""), e)
        }
    }

    // Optional external dismiss listener
    private var dismissListener: DismissListener? = null
    interface DismissListener { fun onDismiss() }
    fun setOnDismissListener(listener: DismissListener) { dismissListener = listener }



    // Computes the target's bounds relative to the content view
    fun computeTargetBounds(target: View, out: RectF) {
        // Throws if the activity has no content frame; onDraw catches and logs it.
        val decor = activity.findViewById<FrameLayout?>(android.R.id.content)!!
        val decorView = activity.window.decorView

        val onScreenRect = hitRect
        onScreenRect.setEmpty()

        val offsetRect = tempRect
        offsetRect.setEmpty()

        if (target == decor) {
            // When the target is the content frame itself, its own hit rect in its parent's
            // coordinates is used.
            target.getHitRect(onScreenRect)
        } else {
            var view = target as View
            // Each hit rect's left and top give a view's position in its parent. Summing them up
            // to the content frame gives the target's offset inside it: a target at (10,20) in a
            // parent at (0,300) ends at (10,320).
            while (view != decorView && view != decor) {
                view.getHitRect(offsetRect)
                onScreenRect.left += offsetRect.left
                onScreenRect.top += offsetRect.top
                // The cast throws if the chain reaches a non-View parent before the content frame.
                view = view.parent as View
            }
            // Width and height come from the target's measured size, not its hit rect.
            onScreenRect.right = onScreenRect.left + target.measuredWidth
            onScreenRect.bottom = onScreenRect.top + target.measuredHeight
        }

        val s = scratchRect
        s.set(onScreenRect)
        out.left = s.left.toFloat()
        out.top = s.top.toFloat()
        out.right = s.right.toFloat()
        out.bottom = s.bottom.toFloat()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Clearing first keeps a re-attach from stacking a second inflated guide.
            removeAllViews()
            val view = LayoutInflater.from(context).inflate(R.layout.layout_guild_loading_file, this, false)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // The panel that onDraw moves below the hole; the next button is looked up inside it.
            arrowView = view.findViewById<View>(R.id.content)

            arrowView?.apply {
                findViewById<View?>(R.id.layout_next)?.apply {
                    setOnClickListener {
                        dismiss()
                    }
                }
            }

        }catch (throwable: Throwable){
            logException(AppHelper.decodeString("", ""), throwable)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val target = targetView
        try {
            canvas.drawColor(backgroundColor)
            // Returning here ends onDraw with only the solid fill.
            if (target == null) return
            val targetWidth = (target as View).width
            val targetHeight = target.height

        }catch (throwable: Throwable){
            logException(AppHelper.decodeString("", ""), throwable)
            return
        }
        targetRect.setEmpty()
        try {
            // Bounds are recomputed on every draw, so the hole follows the target if it moves.
            computeTargetBounds(target, targetRect)
            val r = targetRect
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint)
            arrowView?.apply {
                // The panel's top is set to the hole's bottom: a hole from 400 to 520 puts the
                // panel at y 520.
                val nextY = r.top + r.height()
                // Compared as whole pixels so the panel moves only when its top really changes,
                // because setting y from inside onDraw causes another redraw.
                if(y.toInt() != nextY.toInt()){
                    y = nextY
                }
            }
        } catch (e: Throwable) {
            logException(AppHelper.decodeString("", ""), e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The target's clear area as onDraw placed it, in this layout's coordinates (those of the event)
        val tvLeft = targetRect.left
        val tvTop = targetRect.top
        val tvRight = tvLeft + (targetView?.width ?: 0)

        // These bounds are the hole drawn last, shifted by verticalOffset: with the offset at 0, a
        // 200x100 target at (50,400) accepts touches from (50,400) to (250,500).
        val tvBottom = tvTop + verticalOffset + (targetView?.height ?: 0)


        if (event?.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y


            // Nếu chạm vào target view -> coi như bấm trúng
            if (x in tvLeft..tvRight && y in tvTop + verticalOffset..tvBottom) {
                // The press gets the default FrameLayout handling instead of being consumed
                // outright.
                return super.onTouchEvent(event)
            }
        }

        // Chặn các vùng khác
        return true
    }

    /**
     * Added to both the top and the bottom of the touch area in onTouchEvent; it starts at 0.
     */
    private var verticalOffset = INITIAL_VALUE
}
