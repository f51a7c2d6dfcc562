package analytics

/** Whether events held back at the first open are kept for later; analytics are off here. */
object AnalyticsFlags {
    @JvmField
    var enabled = false
}
