package app.decode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

/** Cuts a four-cornered part out of a picture and straightens it into a rectangle. */
object BitmapCropper {
    /**
     * [points] are four x, y pairs in parts of the width and height, top left, top right, bottom left, bottom right.
     * Null when the corners don't make a picture.
     */
    @JvmStatic
    fun crop(bitmap: Bitmap, points: List<Float>): Bitmap? {
        if (points.size < 8 || bitmap.isRecycled) return null
        val src = FloatArray(8) { i -> points[i] * if (i % 2 == 0) bitmap.width else bitmap.height }
        fun edge(a: Int, b: Int) = hypot(src[b] - src[a], src[b + 1] - src[a + 1])
        val width = max(edge(0, 2), edge(4, 6)).roundToInt()
        val height = max(edge(0, 4), edge(2, 6)).roundToInt()
        if (width <= 0 || height <= 0) return null
        val w = width.toFloat()
        val h = height.toFloat()
        val matrix = Matrix()
        if (!matrix.setPolyToPoly(src, 0, floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h), 0, 4)) return null
        return try {
            val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(out).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            out
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
