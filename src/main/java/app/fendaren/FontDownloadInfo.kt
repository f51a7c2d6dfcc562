/*
 * One font catalog entry: names, download and cover links, bundled cover drawable.
 */
package app.fendaren

data class FontDownloadInfo(
    val fontName: String,
    val fontDisplayName: String,
    val fontDownloadUrl: String,
    val fontCoverUri: String,
    val fontCoverResId: Int,  // 插画资源 ID
    val fontCoverAspectRatio: Float,  // 宽高比（宽/高）
)
