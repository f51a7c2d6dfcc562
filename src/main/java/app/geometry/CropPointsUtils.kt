package app.geometry

/** Crop corners: four x, y pairs in parts of the width and height: top left, top right, bottom left, bottom right (AppUtils.rotatePoints). */
object CropPointsUtils {
    /** Turns [points] in place with the picture by [degrees] (a multiple of 90) clockwise. */
    @JvmStatic
    fun rotate(points: MutableList<Float>, degrees: Int) {
        if (points.size != 8) return
        repeat(((degrees % 360 + 360) % 360) / 90) {
            val turned = ArrayList<Float>(8)
            // The corner that was bottom left becomes the top left one.
            for (i in 0 until 4) {
                val from = intArrayOf(2, 0, 3, 1)[i]
                val x = points[from * 2]
                val y = points[from * 2 + 1]
                turned.add(1f - y)
                turned.add(x)
            }
            for (i in 0 until 8) points[i] = turned[i]
        }
    }

    @JvmStatic
    fun isSame(a: List<Float>?, b: List<Float>?): Boolean {
        if (a == null || b == null || a.size != b.size) return a == b
        return a.indices.all { Math.abs(a[it] - b[it]) < 1e-4f }
    }
}
