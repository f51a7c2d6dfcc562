package aspect

/**
 * A camera picture or preview size in pixels (callers name it `aspect.AspectRatio`,
 * `app.camera.model.AspectRatio`, `app.camera.size.AspectRatio` and `size.AspectRatio`: one class).
 */
data class AspectRatio(val width: Int, val height: Int) {
    /** Width over height. */
    fun ratio(): Float = width.toFloat() / height
}
