package fonts

/** Why a font download failed. */
enum class DownloadError {
    NO_NETWORK,
    ROM_NOT_ENOUGH,
    UNKNOWN
}
