/*
 * Draws a gray track and a round thumb, and turns touches into steps of max. Down and move put the
 * thumb under the finger and round the step down. Up or cancel rounds to the nearest step, stores
 * it in targetProgress and animates the thumb there over 120 ms. Setting progress clamps it and
 * moves the thumb at once.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.pdf.actions.SeekBarCallback
import app.pdf.actions.ViewAnimatorListener
import app.pdf.actions.ViewAnimatorUpdateListener

/**
 * A seek bar in whole steps (0..[max]): the thumb follows the finger and, on release, slides to the
 * nearest step, then tells [seekBarCallback] the new progress.
 */
class PreviewSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var seekBarCallback: SeekBarCallback? = null
    var max = 100

    /** The thumb's distance from the track's start, in pixels. */
    var dragOffset = 0.0f

    /** The step under the thumb while it moves. */
    var stepIndex = 0
        set(value) {
            field = value
            invalidate()
        }

    /** The step the thumb slides to after a release. */
    var targetProgress = 0

    var progress = 0
        set(value) {
            // Out-of-range values are clamped: with max 100, 150 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0, max)
            stepIndex = field
            dragOffset = field * stepWidth
            invalidate()
        }

    /**
     * This is pixels per step: width 220, padding 10 on each side and max 100 give 200 / 100 = 2.
     * Both coerceAtLeast(1) calls keep it positive before layout or when max is 0.
     */
    val stepWidth: Float
        get() = (width - paddingLeft - paddingRight).coerceAtLeast(1) / max.coerceAtLeast(1).toFloat()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 6f }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x2F, 0x6E, 0xF6) }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before layout the width is 0, so stepWidth is wrong; the offset is worked out again once
        // the real size is known.
        dragOffset = progress * stepWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        val start = paddingLeft.toFloat()
        canvas.drawLine(start, cy, (width - paddingRight).toFloat(), cy, trackPaint)
        canvas.drawCircle(start + dragOffset, cy, height / 4f, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        // The finger is clamped to the track: with stepWidth 2 and max 100 it stays within 0..200
        // px.
        val offset = (event.x - paddingLeft).coerceIn(0f, stepWidth * max)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                seekBarCallback?.onSeekBarBound(this)
                dragOffset = offset
                stepIndex = (offset / stepWidth).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset = offset
                stepIndex = (offset / stepWidth).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Rounds where the move rounded down: offset 7 with stepWidth 2 is 3.5, which
                // gives step 3 while moving and 4 here.
                targetProgress = Math.round(offset / stepWidth).coerceIn(0, max)
                ValueAnimator.ofFloat(offset, targetProgress * stepWidth).apply {
                    duration = 120L
                    addUpdateListener(ViewAnimatorUpdateListener(this@PreviewSeekBar, 0))
                    addListener(ViewAnimatorListener(this@PreviewSeekBar, 0))
                    start()
                }
            }
        }
        // Handles every event while enabled, so the move and up events keep arriving.
        return true
    }
}
