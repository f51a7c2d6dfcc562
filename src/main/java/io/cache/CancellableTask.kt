package io.cache

/** A queued page job that does nothing once it has been cancelled. */
abstract class CancellableTask : Runnable {
    @Volatile
    var cancelled = false
}
