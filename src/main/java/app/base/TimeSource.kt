package app.base

/** A clock that counts from boot. */
interface TimeSource {
    fun elapsedRealtime(): Long
}
