/*
 * Draws a rounded progress bar that simulates loading. 200 ms after creation, advanceProgress adds
 * a random step, notifies progressListener, redraws, and posts itself again after a random delay
 * of 100 to 1499 ms. It keeps rescheduling while progress is at most 96. setPlanTime changes how
 * large the steps are. onDraw fills a rounded track, then a rounded bar anchored to the left or
 * the right according to the locale's layout direction.
 */
package all.documentreader.filereader.office.viewer.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.common.LocaleUtils
import kotlin.random.Random

class FakeLoadingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private val backgroundColor = Color.parseColor("#3389909C")
        private val valueColor = Color.parseColor("#0B61DA")
    }

    private val paint = Paint()

    var progress = 0
    /**
     * The expected total loading time in ms; a longer plan makes each step smaller.
     */
    private var planTime = 5000L

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        val startTime = System.currentTimeMillis()
        this.postDelayed({
            advanceProgress()
        }, 200)
    }

    // Adds a random step scaled to the planned time; progress stays within 5..96.
    fun advanceProgress() {
        if (progress > 96) {
            return
        }
        val delay = Random.nextInt(100, 1500)
        // The step is centred on the share of the plan that the delay covers. For example, a delay
        // of 1000 with a plan of 5000 gives 20, and the step is drawn from 15 to 24 because
        // nextInt excludes its upper bound.
        val basePro = ((delay * 1f) / planTime * 100).toInt()
        var offset = 5
        var minPro = basePro - offset
        var maxPro = basePro + offset
        if (minPro < 0) {
            minPro = 0
        }
        if (maxPro < minPro) {
            maxPro = minPro + 1
        }
        val add = Random.nextInt(minPro, maxPro)
        progress += add
        // Clamping to 5..96 keeps the bar from ever looking empty or complete.
        if (progress < 5) {
            progress = 5
        } else if (progress > 96) {
            progress = 96
        }
        progressListener?.onProgress(progress)
        invalidate()

        this.postDelayed({
            advanceProgress()
        }, delay.toLong())
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = backgroundColor
        val backRect = RectF(0f, 0f, width * 1f, height * 1f)
        canvas.drawRoundRect(backRect, height / 2f, height / 2f, paint)
        paint.color = valueColor
        // Width scales with progress, for example 50 on a 300 px view gives 150 px; in
        // right-to-left locales the bar grows from the right edge.
        val progressWidth = width * progress / 100f
        val locale = if (Build.VERSION.SDK_INT >= 24) LocaleUtils.getConfigLocale(context)
        else context.resources.configuration.locale
        val isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == LAYOUT_DIRECTION_RTL
        val progressRect =
            if (isRtl) RectF(width - progressWidth, 0f, width * 1f, height * 1f)
            else RectF(0f, 0f, progressWidth, height * 1f)
        canvas.drawRoundRect(progressRect, height / 2f, height / 2f, paint)
    }

    var progressListener: ProgressListener? = null

    fun interface ProgressListener {
        fun onProgress(value: Int)
    }

    fun setOnProgressListener(listener: ProgressListener) {
        this.progressListener = listener
    }

    /**
     * Zero or negative values are ignored, which keeps the division in advanceProgress valid.
     */
    fun setPlanTime(ms: Long) {
        if (ms > 0) {
            planTime = ms
        }
    }
}
