/*
 * Builds the viewer's FileItem. For a default file, it builds a fresh item for the category and
 * fills its favorite and recent ids from the database; otherwise it looks the file up by the URI's
 * path, using an empty path when there is no URI.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import loadfile.LoadFileDataUtil
import app.filedata.FileManagerRepo
import model.FileItem
import androidx.appcompat.app.b.DBDataRepo

class FileModelFetcher(val activity: BaseViewer2Activity) {
    suspend operator fun invoke(): FileItem? {
        FileManagerRepo.provider.getInstance(activity)
        val fileItem = if (FileManagerRepo.isDefaultFile(activity.filePath)) {
            val refreshed = FileManagerRepo.provider.getInstance(activity).buildItem(activity.fileCategory)
            refreshed.favoriteId = DBDataRepo.getInstance(activity).findFavoriteFileId(refreshed)
            val cachedPages = DBDataRepo.getInstance(activity).getRecentFileId(refreshed)
            // A recent id of zero or less is ignored, so the item keeps its own value.
            if (cachedPages > 0) refreshed.recentId = cachedPages
            refreshed
        } else {
            LoadFileDataUtil.findFileByPath(activity, activity.fileUri?.path ?: "")
        }
        return fileItem
    }
}
