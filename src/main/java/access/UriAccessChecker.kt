package access

/** The PDF screen's rename state: whether a rename of the open file still waits for its result. */
object UriAccessChecker {
    @Volatile
    @JvmStatic
    var renamePending = false

    /** The viewer's delete callback's name for the file checker's busy flag (m1.UriAccessChecker.isBusy). */
    var inProgress: Boolean
        get() = m1.UriAccessChecker.isBusy
        set(value) { m1.UriAccessChecker.isBusy = value }
}
