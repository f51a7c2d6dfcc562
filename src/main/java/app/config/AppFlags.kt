package app.config

/** App-wide switches: [variantEnabled] marks the second variant of an experiment, whose events carry their own suffix. */
object AppFlags {
    @JvmField
    var variantEnabled = false

    /** The template list showed its back ad; it goes back once the ad closes. */
    @JvmField
    var backPending = false

    /** A template screen waits to open (cleared when the template list starts afresh). */
    @JvmField
    var pendingTemplateLaunch = false
}
