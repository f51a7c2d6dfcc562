package app.imaging

/** Told when a service failed to start, with the reason. */
interface ImageActionListener {
    fun onInitFailed(message: String?)
}
