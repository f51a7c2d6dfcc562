package fonts

/**
 * Sự kiện thông báo khi tải font thất bại.
 *
 * @param pdfFont Font bị lỗi
 * @param errorType Loại lỗi xảy ra
 */
data class FontDownloadErrorEvent(
    val pdfFont: PdfFont,
    val errorType: DownloadError
)
