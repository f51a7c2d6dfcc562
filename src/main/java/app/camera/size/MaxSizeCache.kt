package app.camera.size

/** The largest picture side the camera may save, worked out once from the GPU and memory limits and kept for the process. */
object MaxSizeCache {
    @JvmStatic
    var cachedMaxSize: Int? = null
}
