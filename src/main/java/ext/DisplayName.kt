package ext

/** A file name as the result screen shows it: without its extension. */
fun String.toDisplayName(): String = substringBeforeLast('.')
