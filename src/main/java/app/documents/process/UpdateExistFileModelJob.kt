/*
 * Copies lastModified from the given item onto the first item in FileRepoState's list with the
 * same path, then stops; when no path matches, nothing changes.
 */
package app.documents.process

import app.ui2.BaseActivity
import loadfile.FileRepoState
import filemodel.FileItem

fun updateExistFileModelList(context: BaseActivity, fileModel: FileItem) {
    val list = FileRepoState.getInstance(context).getItems()
    for (model in list) {
        if (fileModel.path == model.path) {
            model.lastModified = fileModel.lastModified
            return
        }
    }
}
