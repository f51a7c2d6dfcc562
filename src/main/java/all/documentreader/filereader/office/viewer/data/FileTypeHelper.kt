package all.documentreader.filereader.office.viewer.data

import utils.ViewClickUtils

/** Event names for file actions: the page a file was acted on from and the file's type (see model.FileItem.type). */
object FileTypeHelper {
    fun fileTypeLabel(pageType: Int): String = if (pageType in 0..12) "page$pageType" else ""

    fun fileTypeSuffix(fileType: Int): String = "type$fileType"

    fun logBookmarkAdded(pageId: Int, fileType: Int) =
        ViewClickUtils.logEvent("bookmark_add_${fileTypeLabel(pageId)}_${fileTypeSuffix(fileType)}")

    fun logBookmarkRemoved(pageId: Int, fileType: Int) =
        ViewClickUtils.logEvent("bookmark_remove_${fileTypeLabel(pageId)}_${fileTypeSuffix(fileType)}")

    fun logMoreClicked(pageId: Int, fileType: Int) =
        ViewClickUtils.logEvent("more_${fileTypeLabel(pageId)}_${fileTypeSuffix(fileType)}")
}
