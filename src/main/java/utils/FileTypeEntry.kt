package utils

/** Document MIME types and the extension a received file gets when its name lacks one. */
enum class FileTypeEntry(val mimeType: String, val extension: String) {
    PDF("application/pdf", ".pdf"),
    DOC("application/msword", ".doc"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx"),
    XLS("application/vnd.ms-excel", ".xls"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx"),
    PPT("application/vnd.ms-powerpoint", ".ppt"),
    PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx"),
    TXT("text/plain", ".txt"),
    RTF("application/rtf", ".rtf"),
    CSV("text/csv", ".csv")
}
