/*
 * Copies the password state of the given file item onto the first cached file entry with the same
 * path; entries are changed in place, and nothing happens when no path matches.
 */
package all.documentreader.filereader.office.viewer.process

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import base.BaseActivity
import model.FileItem

/**
 * 更新缓存集合中对应实体状体
 */
internal fun updateExistFileModelList(
    activity: BaseActivity,
    fileModel: FileItem
) {
    val fileItems = LoadFileRepo.getInstance(activity).getCachedFiles()
    val model = fileModel
    for (item in fileItems) {
        if (model.path == item.path) {
            item.pwdState = model.pwdState
            break
        }
    }
}
