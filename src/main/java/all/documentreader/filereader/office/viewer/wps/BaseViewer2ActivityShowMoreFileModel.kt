/*
 * Finds the FileItem for the viewer's current file. Files under the FileManagerRepo prefix are
 * rebuilt from the category and tagged with the recent id from the database. Other files are
 * matched by URI path in LoadFileRepo's cached list, which gives null when nothing matches or the
 * lookup throws.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import androidx.appcompat.app.b.DBDataRepo
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import model.FileItem

private suspend fun BaseViewer2Activity.showMoreFileModel(): FileItem? {
    return if (FileManagerRepo.getInstance(this).hasPrefix(filePath)) {
        val item = FileManagerRepo.getInstance(this).getFileItem(fileCategory)
        item.recentId = DBDataRepo.getInstance(this).getRecentFileId(item)
        val favoriteId = DBDataRepo.getInstance(this).findFavoriteFileId(item)
        // Only a positive favorite id is applied through setRecent; zero or less leaves the item
        // as is.
        if (favoriteId > 0) {
            item.setRecent(true, favoriteId)
        }
        item
    } else {
        val filePath = fileUri?.path ?: ""
        try {
            val files = LoadFileRepo.getInstance(this).getCachedFiles()
            files.firstOrNull { it.path == filePath }
        } catch (t: Throwable) {
            ErrorLogger.log(t, "")
            null
        }
    }
}
