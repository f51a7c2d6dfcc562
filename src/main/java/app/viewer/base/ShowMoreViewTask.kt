/*
 * Finds the FileItem behind the viewer's current file on the IO dispatcher, then shows the error
 * view when an item was found and hides it when none was. A local default file is built from its
 * category. Otherwise a restored activity first waits on the load state, then the file is looked
 * up by its URI path.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import android.view.View
import app.util3.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.LoadFileDataUtil
import model.FileItem
import app.filedata.FileManagerRepo

class ShowMoreViewTask(private val activity: BaseViewer2Activity) {
    suspend operator fun invoke() {
        val a = activity
        val e = withContext<FileItem?>(Dispatchers.IO) {
            with(a) {
            if (isLocalFile) {
                FileManagerRepo.getInstance(this)
                if (FileManagerRepo.isDefaultFile(filePath)) {
                    return@withContext FileManagerRepo.getInstance(this)
                        .buildItem(fileCategory)
                }
            }
            if (isRestored) {
                // Give the file state up to a second to become ready, polling every 20 ms
                TimeUtils.waitForTrue(LazyActionRunner2<Boolean>(a, 0), 1000L, 20L)
            }
            // A null URI or path becomes an empty string instead of skipping the lookup.
            LoadFileDataUtil.findFileByPath(
                this,
                (fileUri?.path ?: "")
            )
            }
        }
        a.errorView?.visibility = e?.let { View.VISIBLE } ?: View.GONE
    }
}
