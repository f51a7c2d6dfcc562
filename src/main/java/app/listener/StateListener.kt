package app.listener

/**
 * A state change: the office search's result ([onStateChanged]) or the main screen's full-screen
 * ad shown and dismissed (MainAdCallback); a listener overrides those it hears.
 */
interface StateListener {
    fun onStateChanged(isDirty: Boolean) {}
    fun onAdShown() {}
    fun onAdDismissed() {}
}
