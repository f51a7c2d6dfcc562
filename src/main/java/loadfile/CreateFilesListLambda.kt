/*
 * Copies each item of the given list into a fresh FileItem, appends the copies to the repository's
 * file cache, then starts a storage scan. Any failure is logged and swallowed.
 */
package loadfile

import errors.AppHelper
import model.FileItem

class CreateFilesListLambda(

    private val list: ArrayList<FileItem>,

    private val repo: FileRepoState,
) {
    suspend operator fun invoke() {
        try {
            val cachedList = ArrayList<FileItem>()
            list.forEach {
                val item = FileItem()
                item.apply {
                    name = it.name
                    path = it.path
                    type = it.type
                    size = it.size
                    lastModified = it.lastModified
                }
                cachedList.add(item)
            }
            // Locking on the cache object serializes this addAll with any other code that
            // synchronizes on the same cache.
            synchronized(repo.getFileCache()) {
                repo.getFileCache().addAll(cachedList)
            }
            repo.scanStorage(null)
        } catch (t: Throwable) {
            app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), t)
        }
    }


}
