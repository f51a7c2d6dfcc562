package app.crash

import app.errors.AppHelper

/**
 * Guards callbacks of the attribution code: a callback runs unless its object already crashed,
 * and what it throws is logged instead of ending the app.
 */
object ErrorReporter {
    private val crashed = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun isCrashing(owner: Any): Boolean = synchronized(crashed) { owner in crashed }

    @JvmStatic
    fun handle(owner: Any, error: Throwable) {
        synchronized(crashed) { crashed.add(owner) }
        AppHelper.logException("ErrorReporter", error)
    }
}
