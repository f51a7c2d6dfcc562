package ad.core

/** The setting an ad is requested and shown in; DEFAULT when the caller names none. */
class AdContext(val name: String) {
    companion object {
        @JvmField
        val DEFAULT = AdContext("default")
    }
}
