/*
 * Renames the file behind rawFileModel and, only when the rename reports success, removes
 * retroRenameFileModel from the load-file repo's matching entries; a failed rename changes nothing
 * there.
 */
package all.documentreader.filereader.office.viewer.process

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import base.BaseActivity
import files.FileDeleter
import model.FileItem

fun isRenameSuccess(
    activity: BaseActivity,
    rawFileModel: FileItem,
    newName: String,
    retroRenameFileModel: FileItem
): Boolean {
    val isSuccess = FileDeleter.renameFile(activity, rawFileModel.toFile(), newName)
    if (isSuccess) {
        LoadFileRepo.getInstance(
            activity
        ).removeMatchingFiles(listOf(retroRenameFileModel))
    }
    return isSuccess
}
