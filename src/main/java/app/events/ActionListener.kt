package app.events

/** An action run on request that gives back its result. */
interface ActionListener {
    fun invoke(): Any?
}
