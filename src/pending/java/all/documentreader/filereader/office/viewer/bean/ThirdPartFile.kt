package all.documentreader.filereader.office.viewer.bean

import util.CoroutineUtil

data class ThirdPartFile(
    val fileName: String = "",
    val fileModel: FileModel2? = null,
    val thirdUriString: String? = null,
    val fromType: String = CoroutineUtil.decode("", ""),
    val canDeleteCopy: Boolean = false,
    val isFromApp: Boolean = true,
) : java.io.Serializable
