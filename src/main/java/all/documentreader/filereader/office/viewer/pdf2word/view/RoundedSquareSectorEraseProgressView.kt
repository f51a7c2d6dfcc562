package all.documentreader.filereader.office.viewer.pdf2word.view

import all.documentreader.filereader.office.viewer.pdf2word.R

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.hypot

class RoundedSquareSectorEraseProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progressAnimator: ValueAnimator? = null

    private var backgroundColorInt = Color.parseColor("")
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    private var cornerRadiusPx = resources.displayMetrics.densityDpi / 160f * 12f
        set(value) {
            field = value
            invalidate()
        }

    /** Progress 0..1 – tăng dần thì phần “ruột” quạt sẽ bị XÓA ra để lộ nền (trong suốt) */
    var progress = 0f
        set(value) {
            val v = value.coerceIn(0f, 1f)
            if (v != field) {
                field = v
                invalidate()
            }
        }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColorInt
    }

    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            blendMode = BlendMode.CLEAR
        } else {
            @Suppress("DEPRECATION")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private val bounds = RectF()
    private val arcBounds = RectF() // bounds cho hình tròn rộng để vẽ quạt

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedSquareSectorEraseProgressView,
            0,
            0
        ).apply {
            backgroundColorInt = getColor(R.styleable.RoundedSquareSectorEraseProgressView_backgroundColor, backgroundColorInt)
            cornerRadiusPx = getDimension(R.styleable.RoundedSquareSectorEraseProgressView_cornerRadiusDp, cornerRadiusPx)
        }.also { it.recycle() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Mặc định 56dp nếu cha không chỉ định
        val defaultSize = (resources.displayMetrics.densityDpi / 160f * 56f).toInt()
        val w = resolveSize(defaultSize, widthMeasureSpec)
        val h = resolveSize(defaultSize, heightMeasureSpec)
        val size = minOf(w, h) // luôn vuông
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            w - paddingRight.toFloat(),
            h - paddingBottom.toFloat()
        )
        // Hình tròn rộng để vẽ quạt có cạnh đủ lớn, bao trọn bounds nền
        val cx = bounds.centerX()
        val cy = bounds.centerY()
        val diag = hypot(bounds.width() / 2f, bounds.height() / 2f)
        arcBounds.set(cx - diag, cy - diag, cx + diag, cy + diag)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Dùng layer để các phần bị xóa thật sự trong suốt khi vẽ lên app có màu phía sau
        val save = canvas.saveLayer(bounds, null)

        // 1) Nền bo góc
        canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, backgroundPaint)

        // 2) Xóa phần quạt ở ruột theo progress
        if (progress <= 0f) {
            // chưa xóa gì cả
        } else if (progress >= 1f) {
            // xóa toàn bộ hình vuông → ra nền trong suốt
            canvas.drawRect(bounds, erasePaint)
        } else {
            val sweep = 360f * progress
            // Vẽ sector CLEAR để “đào” lỗ quạt
            canvas.drawArc(arcBounds, -90f, sweep, true, erasePaint)
        }

        canvas.restoreToCount(save)
    }

    // Hiệu ứng đẹp mắt với ValueAnimator
    fun animateProgress(target: Float, duration: Long = 300L) {
        val accelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
        val t = target.coerceIn(0f, 1f)
        if (progress == 0f && t > 0f) {
            progress = 0.001f
        }
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofFloat(progress, t).apply {
            this.duration = duration
            interpolator = accelerateDecelerateInterpolator
            addUpdateListener { va -> progress = va.animatedValue as Float }
            start()
        }
    }

    fun reset() {
        progressAnimator?.cancel()
        progressAnimator = null
        progress = 0f
        invalidate()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
