package style

/** Chooses between the recall notification's two heads-up layouts; no setting turns the second on yet. */
object StyleSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = false
}
