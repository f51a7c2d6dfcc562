/*
 * Removes a list of file items from the app's cached records: the load-file lists and the
 * favorite, recent and saved-page stores.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import androidx.appcompat.app.b.DBDataRepo
import base.BaseActivity
import com.zaldadex.pdfscanner.loglib.log
import model.FileItem

internal fun deleteCachedFileEntries(
    fileModelList: List<FileItem>,
    activity: BaseActivity,
) {
    try {
        // Items whose path has the repo prefix only get their flags applied here; deleteRealFiles
        // skips these same items on disk.
        fileModelList.forEach { model ->
            if (FileManagerRepo.getInstance(activity).hasPrefix(model.path)) {
                FileManagerRepo.getInstance(activity).applyItemFlags(model)
            }
        }
        LoadFileRepo.getInstance(activity).deleteFileList(fileModelList)
        LoadFileRepo.getInstance(activity).removeMatchingFiles(fileModelList)
        DBDataRepo.getInstance(activity).removeFavoriteFile(fileModelList)
        DBDataRepo.getInstance(activity).removeRecentFile(fileModelList)
        DBDataRepo.getInstance(activity).removeSavePageFile(fileModelList)
    } catch (t: Throwable) {
        t.log(AppHelper.decodeString("", ""))
    }
}
