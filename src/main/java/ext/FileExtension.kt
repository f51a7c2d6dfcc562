package ext

/** The text after the last dot of a file name ("" when it has none). */
fun String.fileExtension(): String = substringAfterLast('.', "")
