/*
 * One shared tracker, returned whatever context is passed, keeps the wall-clock milliseconds of
 * the last start call; startTime reads 0 before any start.
 */
package session

import android.content.Context

/** Marks when the current app session began. */
class SessionTracker private constructor() {
    var startTime = 0L
        private set

    fun start() {
        startTime = System.currentTimeMillis()
    }

    companion object {
        private val instance = SessionTracker()

        @JvmStatic
        fun getInstance(context: Context): SessionTracker = instance
    }
}
