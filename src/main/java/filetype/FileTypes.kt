package filetype

/**
 * The image extensions: a file of unknown type whose name holds one of them gets the image icon
 * (FileItem gives images type 6).
 */
object FileTypes {
    @JvmField
    val EXTENSIONS: List<String> = listOf(".jpg", ".jpeg", ".jpe", ".jps", ".png", ".webp")
}
