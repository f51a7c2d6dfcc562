/*
 * Pairs a font's catalog entry with its mutable on-device file state.
 */
package app.fendaren

data class FontDownInfoState(
    val fontDownloadInfo: FontDownloadInfo,
    var fontState: FontFileState,
)
