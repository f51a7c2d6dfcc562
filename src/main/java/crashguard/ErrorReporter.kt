package crashguard

/**
 * Guards the attribution code's objects: an object that once threw is switched off, and what it
 * throws is logged (through app.crash.ErrorReporter) instead of ending the app.
 */
object ErrorReporter {
    @JvmStatic
    fun isDisabled(owner: Any): Boolean = app.crash.ErrorReporter.isCrashing(owner)

    @JvmStatic
    fun report(owner: Any, error: Throwable) = app.crash.ErrorReporter.handle(owner, error)

    @JvmStatic
    fun isObjectCrashing(owner: Any): Boolean = isDisabled(owner)

    @JvmStatic
    fun handleThrowable(owner: Any, error: Throwable) = report(owner, error)
}
