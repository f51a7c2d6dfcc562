package all.documentreader.filereader.office.viewer.pdf2word.view

import all.documentreader.filereader.office.viewer.pdf2word.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SectorProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var maxValue: Float = 100f
        set(value) {
            field = if (value <= 0f) 100f else value
            invalidate()
        }

    private var progressValue: Float = 0f
        set(value) {
            field = value.coerceIn(0f, maxValue) // clamp trong [0..max] để không lỗi dữ liệu
            invalidate()
        }

    private var startAngleDegrees: Float = -90f // bắt đầu từ 12h
        set(value) {
            field = value
            invalidate()
        }

    private var ringMode: Boolean = false // true: vẽ ring, false: vẽ sector tô đầy
        set(value) {
            field = value; updatePaintStyle(); requestLayout(); invalidate()
        }

    private var strokeWidthPx: Float = 12f * resources.displayMetrics.density // độ dày ring theo px
        set(value) {
            field = value
            updatePaintStyle()
            requestLayout()
            invalidate()
        }

    private var backgroundColorInt: Int = Color.parseColor("")// màu nền
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    private var progressColorInt: Int = Color.parseColor("")// màu tiến độ
        set(value) {
            field = value
            progressPaint.color = value
            invalidate()
        }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColorInt
        style = Paint.Style.FILL
    } // khử răng cưa cho mượt

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = progressColorInt
        style = Paint.Style.FILL
    } // khử răng cưa cho mượt

    private val bounds = RectF() // vùng vẽ

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SectorProgressView, 0, 0).apply {
            maxValue =
                getFloat(R.styleable.SectorProgressView_maxValue, maxValue) // đọc thuộc tính XML cho dễ cấu hình
            progressValue = getFloat(2, progressValue)
            startAngleDegrees =
                getFloat(R.styleable.SectorProgressView_startAngleDeg, startAngleDegrees)
            ringMode = getBoolean(R.styleable.SectorProgressView_ringMode, ringMode)
            strokeWidthPx = getDimension(R.styleable.SectorProgressView_strokeWidthDp, strokeWidthPx)
            backgroundColorInt = getColor(
                R.styleable.SectorProgressView_backgroundColor,
                backgroundColorInt
            )
            progressColorInt = getColor(3, progressColorInt)
            recycle()
        }
        updatePaintStyle()
    }

    fun updatePaintStyle() {
        if (ringMode) {
            // nền ring + tiến độ ring
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.strokeWidth = strokeWidthPx
            backgroundPaint.strokeCap = Paint.Cap.BUTT
            progressPaint.style = Paint.Style.STROKE
            progressPaint.strokeWidth = strokeWidthPx
            progressPaint.strokeCap = Paint.Cap.ROUND // cho bo tròn 2 đầu cung
        } else {
            // nền tròn + quạt tô đầy
            backgroundPaint.style = Paint.Style.FILL
            progressPaint.style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 1) vẽ nền
        if (ringMode) {
            canvas.drawArc(bounds, 0f, 360f, false, backgroundPaint) // ring nền
        } else {
            canvas.drawArc(bounds, 0f, 360f, true, backgroundPaint) // đĩa nền
        }

        // 2) vẽ tiến độ ngược chiều kim đồng hồ (sweep âm)
        val sweep = (progressValue / maxValue) * 360f
        if (sweep > 0f) {
                canvas.drawArc(bounds, startAngleDegrees, -sweep, !ringMode, progressPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultDp = 120f // kích cỡ mặc định
        val wDefault = (defaultDp * resources.displayMetrics.density).toInt()
        val hDefault = (defaultDp * resources.displayMetrics.density).toInt()
        val w = resolveSize(wDefault, widthMeasureSpec) // tôn trọng layout params
        val h = resolveSize(hDefault, heightMeasureSpec) // tôn trọng layout params
        val size = minOf(w, h) // luôn vuông
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val l = paddingLeft.toFloat()
        val t = paddingTop.toFloat()
        val r = w - paddingRight.toFloat()
        val b = h - paddingBottom.toFloat()
        bounds.set(l, t, r, b)
        if (ringMode) {
            // thu nhỏ bounds một nửa nét để ring không bị cắt ở viền
            val half = strokeWidthPx / 2f
            bounds.inset(half, half)
        }
    }
}
