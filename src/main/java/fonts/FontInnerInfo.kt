package fonts

/**
 * Tên các file của một font.
 *
 * @param regularName Tên file regular
 * @param boldName Tên file bold (null nếu không có)
 * @param italicName Tên file italic (null nếu không có)
 * @param boldItalicName Tên file bold-italic (null nếu không có)
 */
data class FontInnerInfo(
    val regularName: String,
    val boldName: String? = null,
    val italicName: String? = null,
    val boldItalicName: String? = null
)
