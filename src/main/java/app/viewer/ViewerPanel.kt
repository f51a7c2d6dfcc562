package app.viewer

/** A viewer panel that a posted task asks to refresh its contents. */
interface ViewerPanel {
    fun update()
}
