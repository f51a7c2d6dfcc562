/*
 * Draws an SVG vector as a template editor item, with an optional tint color and an alpha. When
 * the target is a ScaledCanvas, the vector is first drawn into an offscreen bitmap at four times
 * the content size, fitted and centered inside the content, and the bitmap is then drawn back
 * rotated about the view's center. Any other canvas passes the content rectangle straight to
 * SvgRenderer. Setting svgData, tintColor or itemAlpha calls invalidate, so the next drawItem uses
 * the new value.
 */
package android.lib.templatelib.editor

import android.lib.templatelib.R
import render.ScaledCanvas
import svg.Svg.SvgData
import svg.SvgRenderer
import svg.VectorDrawer
import util.LayoutUtils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import kotlin.math.ceil
import kotlin.math.min

/**
 * Item vector trong editor template.
 * Vẽ nội dung vector và có thể thay đổi màu sắc
 */
class TemplateVectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplateItemView(context, attrs, defStyleAttr) {
    var originalWidth = 0F

    var originalHeight = 0F

    /**
     * Nội dung vector
     */
    var svgData: SvgData? = null
        set(value) {
            field = value
            invalidate()
        }

    // Thuộc tính để điều khiển thay đổi màu sắc vector
    var tintColor: Int? = null
        set(value) {
            field = value
            invalidate()
        }

    // Kích thước nhỏ nhất mà vector có thể được scale về
    val templateVectorViewMinScaleSize =
        context.resources.getDimensionPixelSize(R.dimen.templatelib_vector_view_min_scale_size)

    // Alpha
    var itemAlpha = 1F
        set(value) {
            field = value
            invalidate()
        }

    // Đối tượng chứa kích thước vùng vẽ của item view
    private val bounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // The content starts at 100 by 100 until a caller sets another size, and the drawn vector
        // is fitted to this size.
        contentWidth = 100F
        contentHeight = 100F
        isSelectable = true
    }

    override fun drawContent(canvas: Canvas) {
        svgData?.let { svgData ->
            val alpha = (255 * itemAlpha.coerceIn(0F, 1F)).toInt()
            if (canvas is ScaledCanvas) {
                // Vẽ vào bitmap với tỉ lệ gấp 4 lần kích thước nội dung
                val width = ceil(contentWidth * 4F).toInt()
                val height = ceil(contentHeight * 4F).toInt()
                // If the content size rounds to zero or less, nothing is drawn for this frame.
                if (width > 0 && height > 0) {
                    val bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (error: Throwable) {
                        error.printStackTrace()
                        // If bitmap allocation throws, including an OutOfMemoryError, the error is
                        // logged and drawItem returns without drawing this item.
                        return
                    }
                    try {
                        Canvas(bitmap).also {
                            it.scale(4F, 4F)
                            val viewBox = svgData.viewBox
                            // The viewBox must hold four values with a positive width and height.
                            // Otherwise the vector is drawn in its own units with no fitting. For
                            // example, content of 100 by 50 with a 24 by 24 viewBox gives a factor
                            // of min(4.17, 2.08) = 2.08, so the vector fills 50 by 50.
                            if (viewBox.size == 4 && viewBox[2] > 0 && viewBox[3] > 0) {
                                // Tính tỉ lệ scale sao cho vẽ xong nằm gọn trong layer image
                                val scaleLayerFactor = min(
                                    contentWidth / viewBox[2], contentHeight / viewBox[3]
                                )
                                // Căn giữa theo trục tọa độ
                                it.translate(
                                    LayoutUtils.centerOffset(
                                        viewBox[2], scaleLayerFactor, contentWidth, 2F
                                    ), LayoutUtils.centerOffset(
                                        viewBox[3], scaleLayerFactor, contentHeight, 2F
                                    )
                                )
                                it.scale(scaleLayerFactor, scaleLayerFactor)
                                // Translating after the scale moves the viewBox origin (minX,
                                // minY) onto the centered origin.
                                it.translate(-viewBox[0], -viewBox[1])
                            }
                            VectorDrawer.draw(it, svgData, tintColor, alpha, paint)
                        }
                        // Vẽ bitmap ra màn hình
                        canvas.save()
                        // Moves to the view's center so that the rotation turns about it, then
                        // moves back to the top-left before drawing.
                        canvas.translate(
                            viewX + measuredWidth / 2F, viewY + measuredHeight / 2F
                        )
                        if (rotation != 0F) {
                            canvas.rotate(rotation)
                        }
                        canvas.translate(-measuredWidth / 2F, -measuredHeight / 2F)
                        // Sets bounds to (0, 0, contentWidth, contentHeight). The bitmap, which is
                        // four times that size, is scaled down into it.
                        bounds[0F, 0F, contentWidth] = contentHeight
                        canvas.drawBitmap(bitmap, null, bounds, null)
                        canvas.restore()
                    } catch (error: Throwable) {
                        error.printStackTrace()
                    } finally {
                        // The bitmap is recycled after every draw, including when drawing threw.
                        if (bitmap.isRecycled.not()) bitmap.recycle()
                    }
                }
            } else {
                bounds[0F, 0F, contentWidth] = contentHeight
                SvgRenderer.instance.draw(canvas, svgData, bounds, tintColor, alpha)
            }
        }
    }
}
