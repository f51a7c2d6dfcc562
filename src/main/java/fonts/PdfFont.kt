package fonts

/**
 * Một font PDF.
 *
 * @param s3FontInfo Thông tin font S3
 */
class PdfFont(
    val s3FontInfo: S3FontInfo
) {
    /** Trạng thái hiện tại của font */
    var status: DownloadStatus = DownloadStatus.NOT_EXIST

    var localPath: String = ""

    var fileName: String = ""

    /** Bold, italic and bold-italic files of a downloaded font; empty when the font has none. */
    var boldPath: String = ""
    var italicPath: String = ""
    var boldItalicPath: String = ""

    var checksum: String = ""

    var downloadUrl: String = ""

    var previewUrl: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PdfFont) return false
        if (s3FontInfo != other.s3FontInfo) return false
        return true
    }

    override fun hashCode(): Int {
        return s3FontInfo.hashCode()
    }

    override fun toString(): String {
        return "PDFFont(s3FontInfo=$s3FontInfo)"
    }
}
