/*
 * Toggles the favorite state of the current file. It reloads the file item on the IO dispatcher
 * and marks the favorites, recent, all-files and search lists for refresh. It then flips the flag,
 * shows a matching toast and writes the change through the repository.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.ToastHelper
import androidx.appcompat.app.b.DBDataRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem
import refresh.ViewFlags

internal class MoreClickTask(
    private val activity: BaseViewerActivity,
    private val fileModel: FileItem
) {
    suspend fun run() {
        val d = withContext(Dispatchers.IO) {
            NewFileModelLoader(activity, fileModel).invoke()
        }
        ViewFlags.favoritesDirty = true
        ViewFlags.recentDirty = true
        ViewFlags.allFilesDirty = true
        ViewFlags.searchDirty = true
        val l = activity.toolbarView
        if (d.isFavorite()) {
            // The toast sits below the toolbar, offset by the toolbar's height plus a fixed
            // dimension, and a missing toolbar counts as 0; for example, 144 px plus 30 px gives
            // 174.
            val i = (l?.height ?: 0) + activity.resources.getDimensionPixelSize(R.dimen.dp_10)
            ToastHelper.showFavoriteRemoved(activity, i)
            d.setFavorite(false)
            DBDataRepo.a(activity).n(d)
            ViewFlags.favoritesDirty = true
        } else {
            val i = (l?.height ?: 0) + activity.resources.getDimensionPixelSize(R.dimen.dp_10)
            ToastHelper.showFavoriteAdded(activity, i)
            d.setFavorite(true)
            DBDataRepo.a(activity).a(d)
        }
    }
}
