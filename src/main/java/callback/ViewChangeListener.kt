package callback

/** A viewer's content view changed size or place. */
interface ViewChangeListener {
    fun onViewChanged()
}
