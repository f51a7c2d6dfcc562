package viewer

/** Told when a page view's zoom changes; [scale] is the zoom factor (1 = 100 %). */
interface ScaleListener {
    fun onScaleChanged(scale: Float)
}
