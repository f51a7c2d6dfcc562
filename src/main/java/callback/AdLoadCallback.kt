package callback

/** What a list screen hears from one of its ad panels; a screen overrides the events it needs. */
interface AdLoadCallback {
    fun onLoaded(cached: Boolean) {}

    fun onShown() {}

    fun onFailed(s: String) {}

    fun onClosed() {}
}
