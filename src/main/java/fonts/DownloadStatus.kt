package fonts

/** Where a PDF font stands on this device. */
enum class DownloadStatus {
    NOT_EXIST,
    DOWNLOADING,
    EXIST,
    /** Downloaded, but too large to embed in every document. */
    OVERSIZE_EXIST,
    DOWNLOAD_ERROR
}
