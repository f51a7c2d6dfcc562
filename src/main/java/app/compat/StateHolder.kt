package app.compat

/** A flag that a posted task clears once the deferred work it stands for has run. */
class StateHolder {
    @Volatile var isPending: Boolean = false
}
