/*
 * Draws a horizontal track with rounded ends, fills it up to progress/maxProgress, and draws a
 * circular thumb with an inner ring at the fill's end. Dragging maps the touch x to a progress
 * value, and both drawing and touch are mirrored when the layout direction is right-to-left. The
 * listener gets onStart on touch down, onProgressChanged on every setProgress call, including
 * calls from code, and onStop on up or cancel.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import strings.AppHelper
import app.base.GradientStyleable

class CustomProgressBar : View {
    private val backgroundPath: Path
    private var backgroundColor: Int
    /**
     * Thumb diameter. The track runs from barHeight/2 to width − barHeight/2, so the thumb stays
     * inside the view at both ends.
     */
    private val barHeight: Int
    /**
     * Half the track thickness, and also how far the quadratic end caps reach.
     */
    private val curveInset: Int
    private var dragging = false
    private val paint: Paint
    private val progressPath: Path
    private var progressListener: ProgressChangeListener? = null
    private var progressColor: Int
    private var progress: Int
    private var maxProgress: Int
    /**
     * -1 as an ARGB int is opaque white.
     */
    private val ringColor: Int
    private val thumbColor: Int
    /**
     * Makes the inner ring smaller than the thumb by this much on each side.
     */
    private val thumbInset: Int
    private val thumbRect: RectF

    interface ProgressChangeListener {
        fun onStart()
        fun onProgressChanged(progress: Int)
        fun onStop()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.backgroundPath = Path()
        this.progressPath = Path()
        this.thumbRect = RectF()
        this.ringColor = -1
        val theme: Resources.Theme = context.theme
        var typedArray = theme.obtainStyledAttributes(attrs, GradientStyleable.progressBar, 0, 0)
        // The typed array is recycled in finally even if a read throws.
        try {
            this.progressColor = typedArray.getColor(3, context.resources.getColor(2131034264))
            this.backgroundColor = typedArray.getColor(2, context.resources.getColor(2131034263))
            this.progress = typedArray.getInt(1, 0)
            // Defaults: progress 0 out of 100.
            this.maxProgress = typedArray.getInt(0, 100)
        } finally {
            typedArray.recycle()
        }
        // Flag 1 is ANTI_ALIAS_FLAG.
        this.paint = Paint(1).apply {
            style = Paint.Style.FILL
            isDither = true
        }

        this.curveInset = resources.getDimensionPixelSize(2131100207)
        resources.getDimensionPixelSize(2131100291)
        this.barHeight = resources.getDimensionPixelSize(2131100188)
        this.thumbColor = Color.parseColor(AppHelper.decodeString("", ""))
        this.thumbInset = resources.getDimensionPixelSize(2131100269)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = measuredHeight / 2.0f
        var barStart = barHeight / 2
        var barEnd = measuredWidth - (barHeight / 2)
        val barWidth = (measuredWidth - barHeight).toFloat()
        // Example: width 300, barHeight 20, progress 40 of 100 gives barWidth 280 and progressEnd
        // 0.4 × 280 + 10 = 122.
        var progressEnd = this.progress.toFloat() / this.maxProgress.toFloat() * barWidth + barStart
        // Direction 1 is right-to-left. With the same numbers, barStart 290, barEnd 10 and
        // progressEnd 0.6 × 280 + 10 = 178, so the fill grows leftward from 290.
        if (this.resources.configuration.layoutDirection == 1) {
            barStart = measuredWidth - (barHeight / 2)
            barEnd = barHeight / 2
            progressEnd = (1 - (this.progress.toFloat() / this.maxProgress.toFloat())) * (measuredWidth - barHeight).toFloat() + barEnd
        }
        this.paint.color = this.backgroundColor
        this.backgroundPath.reset()
        if (this.resources.configuration.layoutDirection == 1) {
            // In RTL, the cap control points sit outside both ends (barStart + curveInset on the
            // right, barEnd − curveInset on the left), so each cap bulges outward.
            this.backgroundPath.moveTo(barStart.toFloat(), (centerY - curveInset.toFloat()).toFloat())
            this.backgroundPath.quadTo((barStart + curveInset).toFloat(), centerY, barStart.toFloat(), (centerY + curveInset.toFloat()).toFloat())
            this.backgroundPath.lineTo(barEnd.toFloat(), (centerY + curveInset.toFloat()).toFloat())
            this.backgroundPath.quadTo((barEnd - curveInset).toFloat(), centerY, barEnd.toFloat(), (centerY - curveInset.toFloat()).toFloat())
        } else {
            // In LTR, the left cap bulges to barStart − curveInset, and the right edge stops
            // curveInset short of barEnd, with its cap bulging back out to barEnd.
            this.backgroundPath.moveTo(barStart.toFloat(), (centerY - curveInset.toFloat()).toFloat())
            this.backgroundPath.quadTo((barStart - curveInset).toFloat(), centerY, barStart.toFloat(), (centerY + curveInset.toFloat()).toFloat())
            this.backgroundPath.lineTo((barEnd - curveInset).toFloat(), (centerY + curveInset.toFloat()).toFloat())
            this.backgroundPath.quadTo(barEnd.toFloat(), centerY, (barEnd - curveInset).toFloat(), (centerY - curveInset.toFloat()).toFloat())
        }
        this.backgroundPath.close()
        canvas.drawPath(this.backgroundPath, this.paint)
        this.paint.color = this.progressColor
        this.progressPath.reset()
        if (this.resources.configuration.layoutDirection == 1) {
            // The fill keeps the rounded start cap and ends in a straight vertical edge at
            // progressEnd, which the thumb drawn next covers.
            this.progressPath.moveTo(barStart.toFloat(), (centerY - curveInset.toFloat()).toFloat())
            this.progressPath.quadTo((barStart + curveInset).toFloat(), centerY, barStart.toFloat(), (centerY + curveInset.toFloat()).toFloat())
            this.progressPath.lineTo(progressEnd, (centerY + curveInset.toFloat()).toFloat())
            this.progressPath.lineTo(progressEnd, (centerY - curveInset.toFloat()).toFloat())
        } else {
            this.progressPath.moveTo(barStart.toFloat(), (centerY - curveInset.toFloat()).toFloat())
            this.progressPath.quadTo((barStart - curveInset).toFloat(), centerY, barStart.toFloat(), (centerY + curveInset.toFloat()).toFloat())
            this.progressPath.lineTo(progressEnd, (centerY + curveInset.toFloat()).toFloat())
            this.progressPath.lineTo(progressEnd, (centerY - curveInset.toFloat()).toFloat())
        }
        this.progressPath.close()
        canvas.drawPath(this.progressPath, this.paint)
        this.paint.color = this.thumbColor
        canvas.drawCircle(progressEnd, centerY, barHeight / 2.0f, this.paint)

        // Draw thumb ring
        this.paint.color = this.ringColor
        // Example: progressEnd 122, centerY 15, barHeight 20, thumbInset 4 gives rect 116..128 by
        // 9..21. A 360° arc with its centre drawn fills this as a disc of radius 6.
        val left = progressEnd - barHeight / 2.0f + thumbInset
        val top = centerY - barHeight / 2.0f + thumbInset
        val right = barHeight / 2.0f + progressEnd - thumbInset
        val bottom = barHeight / 2.0f + centerY - thumbInset
        this.thumbRect.set(left, top, right, bottom)
        canvas.drawArc(this.thumbRect, 0.0f, 360.0f, true, this.paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x.toInt()
        var progressStart = barHeight / 2
        // This is the track length in pixels, not the x of the track's end.
        val barEnd = width - barHeight
        val isRtl = resources.configuration.layoutDirection == 1
        var progressValue = 0

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Touch x is shifted by the thumb radius and clamped to 0..barEnd. Example: width
                // 300, barHeight 20, touch 160 gives offset 150 of 280, so progress 53 in LTR and
                // 46 in RTL after truncation.
                progressStart = if (touchX - progressStart >= 0) touchX - progressStart else 0

                if (progressStart > barEnd) {
                    progressStart = barEnd
                }

                progressValue =
                    if (isRtl) {
                        ((1 - (progressStart.toFloat() / barEnd.toFloat())) * this.maxProgress).toInt()
                    } else {
                        ((progressStart.toFloat() / barEnd.toFloat()) * this.maxProgress).toInt()
                    }
                // onStart comes before the first onProgressChanged that setProgress sends.
                progressListener?.onStart()
                this.setProgress(progressValue)
                this.dragging = true
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored unless a down on this view started the drag.
                if (dragging) {
                    progressStart = if (touchX - (barHeight / 2) >= 0) touchX - (barHeight / 2) else 0
                    if (progressStart > barEnd) {
                        progressStart = barEnd
                    }

                    progressValue =
                        if (isRtl) {
                            ((1 - (progressStart.toFloat() / barEnd.toFloat())) * this.maxProgress).toInt()
                        } else {
                            ((progressStart.toFloat() / barEnd.toFloat()) * this.maxProgress).toInt()
                        }
                    this.setProgress(progressValue)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.dragging = false
                // onStop is sent on every up or cancel.
                progressListener?.onStop()
            }
        }

        // Returning true for every event, down included, keeps the rest of the gesture coming to
        // this view.
        return true
    }

    /**
     * Sets only the track colour without calling super, so the view's own background is not
     * changed; it does not invalidate, so the colour appears on the next draw.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    fun setMaxProgress(maxProgress: Int) {
        // Neither clamps progress nor redraws.
        this.maxProgress = maxProgress
    }

    /**
     * Stores the value without clamping, notifies the listener, and schedules a redraw.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        this.progressListener?.onProgressChanged(progress)
        this.invalidate()
    }

    fun setProgressChangeListener(progressChangeListener: ProgressChangeListener?) {
        this.progressListener = progressChangeListener
    }

    fun setProgressColor(progressColor: Int) {
        // Not redrawn until the next invalidate.
        this.progressColor = progressColor
    }
}
