package timing

/** The last reading of the app's clock: callers keep their timestamps strictly increasing against it. */
object Logger2 {
    @JvmStatic
    var lastTimestamp: Long = 0L
}
