/*
 * Decides whether the viewer's more button is visible by resolving the current file model on the
 * IO dispatcher. The file manager cache is used only when useFileManager is set and the key is
 * cached. Otherwise the loaded files are scanned for the URI path, and any load failure is logged
 * and yields null. The button is hidden when no model is found.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.view.View
import com.compat.dr.ll.ExceptionLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseViewerActivity.showMoreView() {
    val fileModel = withContext(Dispatchers.IO) {
        if (useFileManager && FileManagerRepo.instance.manager(this@showMoreView).isCached(fileKey)) {
            FileManagerRepo.instance.manager(this@showMoreView).findFile(fileId)
        } else {
            val path = fileUri?.path ?: ""
            try {
                val list = LoadFileRepo.instance.loader(this@showMoreView).loadAll()
                list.forEachIndexed { i, fileModel ->
                    if (i < list.size) {
                        if (fileModel.path == path) return@withContext fileModel
                    }
                }
            } catch (e: Throwable) {
                ExceptionLogger.log(e, "")
            }
            null
        }
    }
    moreButton?.visibility = if (fileModel == null) View.GONE else View.VISIBLE
}
