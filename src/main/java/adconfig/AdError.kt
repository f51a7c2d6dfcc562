package adconfig

/**
 * A placement's key with its format code (`AdError("I_Template", 5)`), which also names the
 * placement's unit; the same pair carries a load failure's message and code
 * (`AdError("Free RAM Low, can't load ads.", 4)`).
 */
class AdError(val key: String, val code: Int) {
    val unitId: String get() = key
    val positionKey: String get() = key
    val message: String get() = key

    override fun toString(): String = "$key ($code)"
}
