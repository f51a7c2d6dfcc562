package filetypes

/** File name extensions (lower case, no dot) that the storage list shows with one icon. */
object ExtensionGroups {
    @JvmField
    val ARCHIVE_EXTENSIONS = arrayOf("zip", "rar", "7z", "tar", "gz")
}
