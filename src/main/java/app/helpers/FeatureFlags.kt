package app.helpers

object FeatureFlags {
    /** Off while an office document is exported to PDF. */
    @JvmField
    var enabled = true
}
