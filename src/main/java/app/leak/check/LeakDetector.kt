package app.leak.check

/** The helpers that the Flutter side switches on and off by key through its channel. */
object LeakDetector {
    @JvmField
    val handlers = HashMap<String, ButtonClickHelper>()
}
