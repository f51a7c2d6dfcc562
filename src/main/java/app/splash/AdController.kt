package app.splash

/** Load state of the start screen's ad: whether a load is running and when the last one ended. */
open class AdController {
    @JvmField
    var isLoading: Boolean = false

    companion object {
        /** Time (ms) at which the last ad load finished; 0 before the first. */
        @JvmStatic
        var lastLoadTime: Long = 0L
    }
}
