package aspect

/**
 * A camera picture or preview size in pixels (callers name it `aspect.AspectRatio`,
 * `app.camera.model.AspectRatio`, `app.camera.size.AspectRatio` and `size.AspectRatio`: one class).
 */
data class AspectRatio(@JvmField val width: Int, @JvmField val height: Int) {
    /** Width over height. */
    fun ratio(): Float = width.toFloat() / height
}
