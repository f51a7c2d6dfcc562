/*
 * Copies each incoming FileItem into a new FileItem that gets only type, path, name, size and
 * lastModified, appends the copies to fileCache under its lock, then calls loadFileUpdate. Any
 * Throwable is logged and swallowed.
 */
package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import model.FileItem
import coroutineutils.CoroutineUtil

suspend fun LoadFileRepo.createFilesList(newCreateFileModelList: List<FileItem>) {
    try {
        val tempList = ArrayList<FileItem>()
        newCreateFileModelList.forEach { d ->
            val dd = FileItem().apply {
                type = d.type
                path = d.path
                name = d.name
                size = d.size
                lastModified = d.lastModified
            }
            tempList.add(dd)
        }

        // The copies are built before locking, so the lock covers only the append.
        synchronized(fileCache) {
            fileCache.addAll(tempList)
        }

        loadFileUpdate()
    } catch (e: Throwable) {
        ErrorLogger.log(e, CoroutineUtil.decode("", ""))
    }
}
