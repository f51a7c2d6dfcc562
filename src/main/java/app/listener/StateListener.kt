package app.listener

interface StateListener {
    fun onStateChanged(isDirty: Boolean)
}
