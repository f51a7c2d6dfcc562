/*
 * Draws the selection decoration of a rectangle item. From the item's box and rotation it places
 * two handles at opposite edge midpoints, rotated about the box centre. It calls drawCorner when
 * isOutOfBounds reports the box against the clip rectangle, and draws the label on a canvas turned
 * by the same angle. The locked and hidden flags suppress all of this decoration and together make
 * up isLockedOrHidden.
 */
package app.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.lib.templatelib.editor.BaseTemplateItemView
import kotlin.math.cos
import kotlin.math.sin

class RectangleShapeView(context: Context) : TemplateShapeView(context) {
    var locked: Boolean = false
    var hidden: Boolean = false

    /**
     * Reused on every draw call and refilled with the unrotated box before the bounds check.
     */
    private val bounds: RectF = RectF()

    override fun drawRotatedShape(
        view: BaseTemplateItemView, canvas: Canvas, left: Float, top: Float, width: Float, height: Float, rotation: Float,
        showOutline: Boolean, showHandles: Boolean, clipRect: RectF, minSize: Float, maxSize: Float
    ) {
        val halfW = width / 2f
        val halfH = height / 2f
        val cy = top + halfH
        val cx = left + halfW
        val right = left + width
        val bottom = top + height
        bounds.set(left, top, right, bottom)

        val matchParent = 0f
        val rad = Math.toRadians(rotation.toDouble())
        val cosA = cos(rad).toFloat()
        val sinA = sin(rad).toFloat()

        // Determine handle endpoints
        val halfSize = if (maxSize > minSize) matchParent else halfW
        val otherHalf = if (maxSize > minSize) halfH else matchParent
        val unrotatedY = if (maxSize > minSize) -height / 2f else 0f
        val unrotatedX = if (maxSize > minSize) matchParent else -width / 2f
        val posX1 = (unrotatedX * cosA) - (unrotatedY * sinA) + cx
        val posY1 = (unrotatedX * sinA) + (unrotatedY * cosA) + cy
        val posX2 = (halfSize * cosA) - (otherHalf * sinA) + cx
        val posY2 = (halfSize * sinA) + (otherHalf * cosA) + cy

        // The two endpoints are symmetric about the centre, so this midpoint equals (cx, cy) up to
        // float rounding.
        val hx = (posX1 + posX2) / 2f
        val hy = (posY1 + posY2) / 2f
        // Nothing is decorated while dragging, editing, locked or hidden is set.
        if (showOutline && !dragging && !locked && !hidden && !editing) {
            drawHandle(canvas, posX1, posY1)
            drawHandle(canvas, posX2, posY2)
            val points = computeHandlePoints(
                rotationMatrix(left, top, right, bottom, cx, cy, rotation),
                clipRect, left, top, right, bottom, cx, cy, rotation,
                handleOffset + (handleSize / 2f), isPortrait(view)
            )
            val labelX = points[0]
            val labelY = points[1]
            val isOut = isOutOfBounds(bounds, rotation, clipRect)
            if (isOut) drawCorner(canvas, labelX, labelY)
            // Save, rotate around shape center, draw label normally, restore
            canvas.save()
            canvas.rotate(rotation, hx, hy)
            drawLabel(canvas, points[2], points[3])
            // Restoring here keeps the label rotation from affecting later drawing on the same
            // canvas.
            canvas.restore()
        }
    }

    override fun setHighlighted(highlighted: Boolean) {
    }

    companion object {
        /**
         * Strictly taller than wide; a square item does not count as portrait.
         */
        fun isPortrait(view: BaseTemplateItemView): Boolean {
            return view.contentHeight > view.contentWidth
        }
    }

    override val isLockedOrHidden: Boolean
        get() = locked || hidden
}
