package app.text

object CollectionUtils {
    /** A link as the browser takes it: one without a scheme is taken as a web address. */
    @JvmStatic
    fun normalize(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.contains("://") || trimmed.startsWith("mailto:") || trimmed.startsWith("tel:")) trimmed
        else "http://$trimmed"
    }
}
