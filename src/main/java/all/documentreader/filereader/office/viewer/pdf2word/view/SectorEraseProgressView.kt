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
import kotlin.math.min

class SectorEraseProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progressAnimator: ValueAnimator? = null

    private var backgroundColorInt = Color.parseColor("")
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    /** Tiến độ 0..1 – tăng dần thì phần quạt sẽ bị XOÁ ra (lộ nền ngoài) */
    var progress = 0f
        set(value) {
            val v = value.coerceIn(0f, 1f) // clamp 0..1 để hợp lệ
            if (v != field) {
                field = v
                invalidate()
            }
        }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColorInt // màu nền ban đầu
    }

    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        if (Build.VERSION.SDK_INT >= 29) {
            blendMode = BlendMode.CLEAR
        } else {
            @Suppress("DEPRECATION")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private val bounds = RectF() // vùng hiển thị chính

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.SectorEraseProgressView,
            0,
            0
        ).apply {
            backgroundColorInt = getColor(R.styleable.SectorEraseProgressView_backgroundColor, backgroundColorInt)
        }.also { it.recycle() }
    }

    fun reset() {
        progressAnimator?.cancel()
        progressAnimator = null
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Dùng layer để phần xoá thực sự trong suốt khi vẽ lên app có màu phía sau
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        // 1) Nền tròn
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(bounds.width(), bounds.height()) / 2f
        canvas.drawCircle(cx, cy, radius, backgroundPaint)

        // 2) Xoá phần quạt ở ruột theo progress
        val p = progress
        if (p >= 1f) {
            canvas.drawRect(bounds, erasePaint) // đủ 1 → xoá toàn bộ để thành trong suốt tuyệt đối
        } else if (p > 0f) {
            val sweep = 360f * p
            canvas.drawArc(bounds, -90f, sweep, true, erasePaint) // xoá quạt từ 12h theo chiều kim đồng hồ
        }

        canvas.restoreToCount(layer)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Kích thước cha đưa ra nếu > 0, nếu không thì mặc định 48dp
        val w = View.MeasureSpec.getSize(widthMeasureSpec).takeIf { it > 0 }
            ?: (resources.displayMetrics.densityDpi / 160f * 48f).toInt()
        val h = View.MeasureSpec.getSize(heightMeasureSpec).takeIf { it > 0 }
            ?: (resources.displayMetrics.densityDpi / 160f * 48f).toInt()
        val size = minOf(w, h) // buộc vuông
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val l = paddingLeft.toFloat()
        val t = paddingTop.toFloat()
        val r = w - paddingRight.toFloat()
        val b = h - paddingBottom.toFloat()
        bounds.set(l, t, r, b)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
