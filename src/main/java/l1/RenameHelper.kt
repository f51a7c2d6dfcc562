package l1

/** Names in a rename: the old and the new name are each taken apart into base name and extension. */
object RenameHelper {
    /** The name without its extension, and the extension (lower case, no dot; "" when none). */
    @JvmStatic
    fun handleName(name: String): Pair<String, String> {
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) to name.substring(dot + 1).lowercase() else name to ""
    }
}
