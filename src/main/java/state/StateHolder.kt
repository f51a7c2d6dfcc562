package state

/** A state that a deferred task switches on and then redraws. */
interface StateHolder {
    var isActive: Boolean
    fun update()
}
