/*
 * Measures the span as plain text with the same paint, then draws it with a horizontal gradient
 * that spans exactly the text's width.
 */
package ui

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/** Draws its text with a left-to-right gradient from [startColor] to [endColor]. */
class GradientSpan(private val startColor: Int, private val endColor: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's metrics keeps the line height as for unspanned text.
        if (fm != null) paint.getFontMetricsInt(fm)
        return paint.measureText(text ?: "", start, end).roundToInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val source = text ?: return
        val width = paint.measureText(source, start, end)
        val previous = paint.shader
        paint.shader = LinearGradient(x, 0f, x + width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawText(source, start, end, x, y.toFloat(), paint)
        // The earlier shader is put back so text after the span draws without the gradient.
        paint.shader = previous
    }
}
