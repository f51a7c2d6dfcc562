/*
 * Serializable record of a file, with an optional FileModel2 and an optional URI string.
 */
package all.documentreader.filereader.office.viewer.bean


import app.core2.AppHelper
data class ThirdPartFile(
    val fileName: String = "",
    val fileModel: FileModel2? = null,
    val thirdUriString: String? = null,
    val fromType: String = AppHelper.decodeString("", ""),
    val canDeleteCopy: Boolean = false,
    val isFromApp: Boolean = true,
) : java.io.Serializable
