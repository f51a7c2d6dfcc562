/*
 * Joins strings with no separator; a null part adds nothing.
 */
package text

object TextConcat {
    @JvmStatic
    fun join(vararg parts: String?): String = parts.joinToString("") { it ?: "" }
}
