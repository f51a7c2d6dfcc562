/*
 * Looks up the current document's file record. A path with the file-manager prefix is looked up by
 * category; any other document is matched by URI path against the cached loaded files, giving the
 * first match or null.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import model.FileItem

internal suspend fun BaseViewer2Activity.loadFileModel(): FileItem? {
    val fileManagerRepo = FileManagerRepo.getInstance(this)
    if (fileManagerRepo.hasPrefix(filePath)) {
        return fileManagerRepo.getFileItem(fileCategory)
    }
    var path = fileUri?.path ?: ""
    return try {
        val loadCacheFiles = LoadFileRepo.getInstance(this).getCachedFiles()
        var i = 0
        val size = loadCacheFiles.size
        while (i < size) {
            // Stops early if the cached list has become shorter than the size read before the
            // loop.
            if (i >= loadCacheFiles.size) break
            val f = loadCacheFiles[i]
            if (f.path == path) {
                return f
            }
            ++i
        }
        return null
    } catch (e: Throwable) {
        // Any failure while reading the cache is logged and reported as no item.
        ErrorLogger.log(e, "")
        null
    }
}
