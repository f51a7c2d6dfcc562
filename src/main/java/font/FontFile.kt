package font

/** A font file on disk ([path]) and the font name it holds. */
class FontFile(val path: String?, val name: String)
