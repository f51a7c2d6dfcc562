package f6

/** Switches of the debug panel. */
object AdDebugFlags {
    /** When on, caught errors are also written to the debug log file. */
    @JvmField
    var enabled = false
}
