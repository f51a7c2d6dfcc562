package app.features

/** A feature that the device may or may not support, known by its public name. */
interface Feature {
    fun publicName(): String

    fun isSupported(): Boolean
}
