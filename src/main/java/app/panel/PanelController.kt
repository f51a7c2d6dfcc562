package app.panel

/** The state of a sliding panel; [changeState] moves it to a new state and tells [onStateChanged]. */
class PanelController(private val onStateChanged: ((Int) -> Unit)? = null) {
    var state: Int = 0
        private set

    fun changeState(newState: Int) {
        if (state == newState) return
        state = newState
        onStateChanged?.invoke(newState)
    }
}
