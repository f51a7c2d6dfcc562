/*
 * Draws one thumb drawable at a fraction between 0 and 1 along the view's height and lets the user
 * drag it there. setThumbPosition sets that fraction from outside and shows the view. Each call
 * that makes the view visible restarts a 2-second timer on the main looper, after which the view
 * hides itself as GONE. Touch handling and drawing share thumbPosition and the drawable's bounds:
 * a drag has to start inside the bounds set by the last draw.
 */
package all.documentreader.filereader.office.viewer.organize

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class VerticalScrollThumb @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_VALUE
) : View(context, attrs, defStyleAttr) {

    interface OnThumbMoveListener

    private val thumbDrawable: Drawable
    private val thumbWidth: Int
    private val thumbHeight: Int

    /**
     * Fraction of the track, kept in 0..1 by both the touch path and the setter.
     */
    private var thumbPosition = 0f

    private val handler = Handler(context.mainLooper)
    /**
     * Goes through the overridden setVisibility, which turns any non-visible value into GONE.
     */
    private val hideRunnable = Runnable { visibility = View.GONE }

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollThumb)
        // Without the styled attribute, a red oval sized by the _12s dimension is used, so the
        // intrinsic size read below is defined.
        thumbDrawable = styledAttrs.getDrawable(R.styleable.VerticalScrollThumb_thumbDrawable) ?: GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
            setSize(
                context.resources.getDimensionPixelSize(R.dimen._12s),
                context.resources.getDimensionPixelSize(R.dimen._12s)
            )
        }
        styledAttrs.recycle()

        thumbWidth = thumbDrawable.intrinsicWidth
        thumbHeight = thumbDrawable.intrinsicHeight
        // Initial bounds sit at the top-left; onDraw moves them to the real position.
        thumbDrawable.setBounds(0, 0, thumbWidth, thumbHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewHeight = measuredHeight.toFloat()
        // The track is the height minus the thumb, so a position of 1 sits flush with the bottom;
        // a height of 500, a thumb of 20 and a position of 0.5 give a top of 240.
        val scrollTrackHeight = viewHeight - thumbHeight
        val yPosition = (scrollTrackHeight * thumbPosition).toInt()

        // Centers the thumb horizontally within the view's width.
        val left = (width - thumbWidth) / 2
        val top = yPosition
        val right = left + thumbWidth
        val bottom = top + thumbHeight

        thumbDrawable.setBounds(left, top, right, bottom)
        thumbDrawable.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width wraps the thumb plus horizontal padding, within the spec, while the height
        // always takes the full size from the spec.
        val desiredWidth = thumbWidth + paddingLeft + paddingRight
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchY = event.y
        val maxTrackHeight = measuredHeight - thumbHeight
        // When the view is no taller than the thumb there is no room to move, so touches are
        // declined.
        if (maxTrackHeight <= 0) return false

        when (event.action) {
            // A press outside the drawn thumb is rejected; returning false on down means the rest
            // of that gesture is not delivered to this view.
            MotionEvent.ACTION_DOWN -> if (!thumbDrawable.bounds.contains(event.x.toInt(), event.y.toInt())) return false
            MotionEvent.ACTION_MOVE -> {}
        }

        // The finger's y is mapped onto the track; y = 300 on a 480-pixel track gives 0.625.
        val newPosition = (touchY / maxTrackHeight).coerceIn(0f, 1f)
        thumbPosition = newPosition
        invalidate()
        return true
    }

    fun setOnThumbMoveListener(listener: OnThumbMoveListener) {}

    fun setThumbPosition(position: Float) {
        thumbPosition = position.coerceIn(0f, 1f)
        this.setVisibility(View.VISIBLE)
        invalidate()
    }

    /**
     * Removing the pending hide before reposting it makes repeated calls extend the display,
     * instead of the view hiding 2 seconds after the first call.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            super.setVisibility(View.VISIBLE)
            handler.removeCallbacks(hideRunnable)
            handler.postDelayed(hideRunnable, 2000L)
        } else {
            super.setVisibility(View.GONE)
        }
    }

    companion object {
        internal const val DEFAULT_VALUE = 0
    }
}
