package fonts

/**
 * Sự kiện thông báo thay đổi trạng thái font.
 *
 * @param pdfFont Font có trạng thái thay đổi
 * @param applyFont Có apply font không
 * @param isAutoApply Có tự động apply không
 * @param isFromDownloadSuccess Có từ download success không
 */
data class FontStateEvent(
    val pdfFont: PdfFont,
    val applyFont: Boolean,
    val isAutoApply: Boolean,
    val isFromDownloadSuccess: Boolean
)
