/*
 * Picks the file item for the open document. For a managed path it fetches the item by key and
 * refreshes its favorite flag from the database. Otherwise it searches all loaded files for one
 * whose path equals the URI path.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import androidx.appcompat.app.b.DBDataRepo
import com.compat.dr.ll.LogUtil
import model.FileItem

internal class NewFileModelLoader(
    private val activity: BaseViewerActivity,
    private val fileModel: FileItem
) {
    operator fun invoke(): FileItem {
        if (FileManagerRepo.getInstance(activity).isManagedPath(activity.filePath)) {
            val d = FileManagerRepo.getInstance(activity).getFileModel(activity.fileKey)
            d.setFavorite(DBDataRepo.a(activity).m(d))
            return d
        }
        val uri = activity.fileUri
        // A missing URI or path becomes an empty string for the comparison.
        val path = uri?.path ?: ""
        var found: FileItem? = null
        try {
            val list = LoadFileRepo.getInstance(activity).getAllFiles()
            val size = list.size
            for (i in 0 until size) {
                if (i >= list.size) break
                val item = list[i]
                if (item.path == path) {
                    found = item
                    break
                }
            }
        } catch (e: Throwable) {
            LogUtil.log(e, "")
        }
        // If the scan finds no match or throws, the item passed in is returned, so the result is
        // never null.
        return found ?: fileModel
    }
}
