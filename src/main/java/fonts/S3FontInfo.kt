package fonts

/**
 * Thông tin một font S3.
 *
 * @param fontName Tên font
 * @param tagName Tên tag
 * @param fontInnerInfo Tên các file của font
 * @param displayNameRes Resource ID cho tên hiển thị
 * @param displayNameImgRes Resource ID cho ảnh tên hiển thị
 * @param firstChar Ký tự đầu tiên
 * @param fontUrl URL của font
 * @param fontPath Đường dẫn font
 * @param regular Font regular
 * @param bold Font bold (optional)
 * @param italic Font italic (optional)
 * @param boldItalic Font bold-italic (optional)
 */
data class S3FontInfo(
    val fontName: String,
    val tagName: String,
    val fontInnerInfo: FontInnerInfo,
    val displayNameRes: Int,
    val displayNameImgRes: Int,
    val firstChar: String,
    val fontUrl: String,
    val fontPath: String,
    val regular: String,
    val bold: String? = null,
    val italic: String? = null,
    val boldItalic: String? = null
)
