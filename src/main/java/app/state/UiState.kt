package app.state

/** The conversion module's last download progress (0..100), read when a list row showing it is redrawn. */
object UiState {
    @JvmStatic
    var current: Int = 0
}
