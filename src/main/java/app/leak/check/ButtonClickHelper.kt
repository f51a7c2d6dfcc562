package app.leak.check

/** A helper that the Flutter side switches on or off (see [LeakDetector]). */
interface ButtonClickHelper {
    fun activate()

    fun deactivate()
}
