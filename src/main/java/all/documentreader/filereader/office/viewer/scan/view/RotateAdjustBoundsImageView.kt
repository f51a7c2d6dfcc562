/*
 * Sizes the view to the drawable's aspect ratio within the measure constraints, then fills its
 * bounds with the image through a centered image matrix. Any new image set while the view is
 * attached requests a layout. onMeasure then recomputes the size, and onLayout rebuilds the matrix
 * when the bounds change. rotateBitmap turns the current bitmap 90 degrees into a new bitmap,
 * shows it, and asks the parent to lay out again so the rotated proportions are measured.
 */
package all.documentreader.filereader.office.viewer.scan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class RotateAdjustBoundsImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    init {
        // MATRIX scale type makes the imageMatrix built in onLayout control placement; other scale
        // types ignore it.
        scaleType = ScaleType.MATRIX
    }

    /**
     * Null for any drawable that is not a BitmapDrawable, in which case rotateBitmap returns null
     * without changing anything.
     */
    private val bitmap: Bitmap?
        private get() {
            val drawable = drawable
            return if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else null
        }

    fun rotateBitmap():Bitmap? {
        val matrix = Matrix()
        // A positive angle rotates clockwise in Android's y-down coordinates.
        matrix.postRotate(90f)
        val originBitmap = bitmap ?: return null
        val rotatedBitmap = try {
            // Creates a new bitmap and leaves the source unchanged; any Throwable, including
            // errors such as OutOfMemoryError, yields null.
            Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true)
        } catch (_: Throwable) {
            null
        } ?: return null
        // Goes through the override below, which also requests a layout of this view while
        // attached.
        setImageBitmap(rotatedBitmap)
        (parent as? ViewGroup)?.let { viewGroup ->
            viewGroup.post {
                // The parent's relayout is posted, so it runs after the current call returns.
                viewGroup.requestLayout()
            }
        }
        return rotatedBitmap
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The matrix is rebuilt only when the view's bounds change.
        if (changed) {
            drawable?.let { d ->
                val intrinsicWidth = d.intrinsicWidth.toFloat()
                val intrinsicHeight = d.intrinsicHeight.toFloat()
                val viewWidth = width.toFloat()
                val viewHeight = height.toFloat()
                if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return@let
                val matrix = Matrix()
                val scaleX = viewWidth / intrinsicWidth
                val scaleY = viewHeight / intrinsicHeight
                // Center-crop scale: the larger ratio covers both axes, and near-equal ratios are
                // averaged. For example, a 1000x500 image in a 500x300 view gives scaleX 0.5 and
                // scaleY 0.6, so scale 0.6 draws 600x300, shifted by -50 px horizontally.
                val scale =
                    if (abs(scaleX - scaleY) < 0.001f) (scaleX + scaleY) / 2 else max(scaleX, scaleY)
                matrix.setScale(scale, scale)
                matrix.postTranslate(
                    (viewWidth - intrinsicWidth * scale) / 2,
                    (viewHeight - intrinsicHeight * scale) / 2
                )
                imageMatrix = matrix
            }
        }
    }

    /**
     * Rounds half away from zero: 2.5 becomes 3, -2.5 becomes -3, and 2.4 becomes 2.
     */
    private val Float.round: Int get() = if (this < ZERO) (this - POS_NEGATIVE).toInt() else (this + POS_NEGATIVE).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val intrinsicWidth = d.intrinsicWidth.toFloat()
        val intrinsicHeight = d.intrinsicHeight.toFloat()
        // A drawable with no intrinsic size, such as a ColorDrawable, takes whatever sizes the
        // specs give.
        if (intrinsicWidth <= ZERO || intrinsicHeight <= ZERO) {
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)
            )
            return
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val finalWidth: Int
        val finalHeight: Int

        when {
            (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) -> {
                // Width is fixed and height follows the aspect ratio; for example, a width of 600
                // with a 1000x500 image gives a height of 300.
                val calculatedHeight = (widthSize * (intrinsicHeight / intrinsicWidth)).round

                // If the derived height exceeds an AT_MOST limit, the height is capped and the
                // width shrinks to keep the ratio, so the result can be narrower than the exact
                // width requested.
                if (heightMode == MeasureSpec.AT_MOST && calculatedHeight > heightSize) {
                    finalHeight = heightSize
                    finalWidth = (finalHeight * (intrinsicWidth / intrinsicHeight)).round
                } else {
                    finalWidth = widthSize
                    finalHeight = calculatedHeight
                }
            }

            (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) -> {
                // Mirror of the fixed-width case, with height fixed and width derived.
                val calculatedWidth = (heightSize * (intrinsicWidth / intrinsicHeight)).round

                if (widthMode == MeasureSpec.AT_MOST && calculatedWidth > widthSize) {
                    finalWidth = widthSize
                    finalHeight = (finalWidth * (intrinsicHeight / intrinsicWidth)).round
                } else {
                    finalWidth = calculatedWidth
                    finalHeight = heightSize
                }
            }

            (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) -> {
                // When both sizes are exact, the image is fitted inside, so one axis can end up
                // smaller than requested; for example, 400x400 specs with a 1000x500 image give
                // 400x200.
                val scale =
                    min(widthSize / intrinsicWidth, heightSize / intrinsicHeight)
                finalWidth = (intrinsicWidth * scale).round
                finalHeight = (intrinsicHeight * scale).round
            }

            else -> {
                // An UNSPECIFIED axis imposes no limit.
                val maxWidth = if (widthMode == MeasureSpec.AT_MOST) widthSize.toFloat() else Float.MAX_VALUE
                val maxHeight = if (heightMode == MeasureSpec.AT_MOST) heightSize.toFloat() else Float.MAX_VALUE

                // An image within the limits keeps its intrinsic size; a larger one is scaled down
                // to fit, and images are never scaled up here.
                if (intrinsicWidth <= maxWidth && intrinsicHeight <= maxHeight) {
                    finalWidth = intrinsicWidth.round
                    finalHeight = intrinsicHeight.round
                } else {
                    val scale = min(maxWidth / intrinsicWidth, maxHeight / intrinsicHeight)
                    finalWidth = (intrinsicWidth * scale).round
                    finalHeight = (intrinsicHeight * scale).round
                }
            }
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }


    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Relayout lets onMeasure adopt the new image's proportions; it is skipped while the view
        // is detached.
        if (isAttachedToWindow) {
            requestLayout()
        }
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
        if (isAttachedToWindow) {
            requestLayout()
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        if (isAttachedToWindow) {
            requestLayout()
        }
    }

    private companion object {
        const val POS_NEGATIVE = 0.5f
        const val ZERO = 0
    }
}
