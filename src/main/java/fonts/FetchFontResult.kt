package fonts

import java.io.File

/**
 * Kết quả của việc tải font.
 *
 * @param file File font, có thể null.
 * @param errorType Loại lỗi, có thể null.
 */
data class FetchFontResult(
    val file: File?,
    val errorType: DownloadError?
)
