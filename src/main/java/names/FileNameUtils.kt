package names

object FileNameUtils {
    /** The part of [fileName] after its last dot; "" when it has none. */
    @JvmStatic
    fun getExtension(fileName: String): String = fileName.substringAfterLast('.', "")

    @JvmStatic
    fun isOneOf(value: String, choices: Array<String>): Boolean = value in choices
}
