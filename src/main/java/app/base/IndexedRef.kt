package app.base

/**
 * One ad unit entry of a placement's config, as the ad source lists take it: the unit id ([obj],
 * read as [value]) and the entry's kind [code].
 */
open class IndexedRef(@JvmField val obj: Any?, @JvmField val code: Int) {
    /** The unit id; "" when the entry holds none. */
    val value: String get() = obj as? String ?: ""
}
