/*
 * Builds the file lists the app shows from the repository's cached files and from the favorites,
 * recent and recycle-bin data in DBDataRepo. The list methods walk the result of
 * FileRepoState.getAllFileList by index and re-check its size on each step, so a list that shrinks
 * during the walk ends the loop early instead of reading past its end. Database entries whose path
 * passes FileManagerRepo.isDefaultFile are merged in, and the first of them with type 1 takes its
 * size and time from findDefaultEntry. Errors are logged under a short tag and return what has
 * been built so far, or null for a lookup.
 */
package loadfile

import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import app.file.model.FavoriteFileModel
import errors.AppHelper
import app.filedata.FileManagerRepo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem
import app.file.model.RecentFileModel

object LoadFileDataUtil {

    /**
     * Collects valid, visible cached files and adds stored favorites that are missing from that
     * list but still exist on disk. It then appends favorites that count as default files, each
     * with its recent id set.
     */
    fun getExistingFileList(context: Context): ArrayList<FileItem> {
        val fileRepo: FileRepoState
        val allFiles: ArrayList<FileItem>
        val ignoreFiles: ArrayList<FavoriteFileModel?>
        val existingFiles = ArrayList<FileItem>()

        // If either source cannot be read, the method returns an empty list.
        try {
            fileRepo = FileRepoState.getInstance(context)
            allFiles = fileRepo.getAllFileList()
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugffl", e)
            return existingFiles
        }
        try {
            ignoreFiles = ArrayList(DBDataRepo.getInstance(context).favoriteFileList)
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugffl", e)
            return existingFiles
        }
        try {
            // indexed walk that also stops if the list shrinks meanwhile
            val size = allFiles.size
            for (i in 0 until size) {
                if (i >= allFiles.size) break
                val cachedFile = allFiles[i]
                if (cachedFile.isValid && cachedFile.isVisible) {
                    // Resets isChecked on the very item that is added to the result.
                    cachedFile.isChecked = false
                    existingFiles.add(cachedFile)
                }
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugffl", e)
            return existingFiles
        }
        // favorites not yet in the list: add the ones whose file exists, drop the others
        for (ignoredFile in ignoreFiles) {
            try {
                var isExisted = false
                for (existingFile in existingFiles) {
                    // Membership is a linear scan, so the loop costs favorites times list size. A
                    // null favorite throws here and ends the method with the partial list.
                    if (ignoredFile!!.filePath == existingFile.path) {
                        isExisted = true
                        break
                    }
                }
                if (isExisted) continue
                val file = File(ignoredFile!!.filePath)
                if (file.exists()) {
                    existingFiles.add(ignoredFile.toFileItem())
                    continue
                }

                val fileManagerRepo = FileManagerRepo.getInstance(context)

                // A favorite whose file is missing is deleted from the database only if it is not
                // a default file. Default ones are kept and handled by the block below.
                if (!FileManagerRepo.isDefaultFile(ignoredFile.filePath)) {
                    DBDataRepo.getInstance(context).removeFavoriteFile(ignoredFile.toFileItem())
                }
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfdugffl", e)
                return existingFiles
            }
        }
        try {
            val localFiles: MutableList<FavoriteFileModel> =
                DBDataRepo.getInstance(context).favoriteFileList

            val defaultFiles = localFiles.filter {
                FileManagerRepo.isDefaultFile(it.filePath)
            }

            val list = defaultFiles.map { it.toFileItem() }
            list.forEach {
                // Each default entry gets its recent id from the database.
                it.recentId = DBDataRepo.getInstance(context).getRecentFileId(it)
            }
            // Only the first type-1 entry is refreshed; with two type-1 defaults, the second keeps
            // its stored size and time.
            val f = list.firstOrNull { it.type == 1 }
            if (f != null) {
                val file = FileManagerRepo.getInstance(context).findDefaultEntry()
                if (file != null) {
                    f.size = file.size
                    f.lastModified = file.time
                }
            }
            existingFiles.addAll(list)
        } catch (e: Throwable) {
            // An error before addAll leaves out every default entry but keeps the files gathered
            // above.
            app.errors.AppHelper.logException("lfdugffl", e)
        }
        return existingFiles
    }


    /**
     * Returns the first cached item whose path equals the given one by Kotlin equality. It returns
     * null when nothing matches or a read fails.
     */
    fun findFileByPath(context: Context, path: String?): FileItem? {
        try {
            val allFiles: ArrayList<FileItem>
            try {
                allFiles = FileRepoState.getInstance(context).getAllFileList()
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfdugfmfp", e)
                return null
            }
            try {
                val size = allFiles.size
                for (i in 0 until size) {
                    if (i >= allFiles.size) break
                    val cached = allFiles[i]
                    if (cached.path == path) {
                        return cached
                    }
                }
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfdugfmfp", e)
                return null
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugfmfp", e)
            return null
        }
        return null
    }

    /**
     * Collects visible cached items with a positive recentId, then appends recent database records
     * that are default files. Each record is rebuilt as a FileItem with its recent flag cleared
     * and its favoriteId taken from a matching default favorite.
     */
    fun getRecentFileList(context: Context): ArrayList<FileItem> {
        val resultList = ArrayList<FileItem>()
        try {
            val cachedList: ArrayList<FileItem>
            try {
                cachedList = FileRepoState.getInstance(context).getAllFileList()
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfdugrfl", e)
                return resultList
            }
            val starredList: List<RecentFileModel>
            try {
                val size = cachedList.size
                for (i in 0 until size) {
                    if (i >= cachedList.size) break
                    val item = cachedList[i]
                    if (item.isVisible) if (item.recentId > 0L) resultList.add(item)
                }
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfdugrfl", e)
                return resultList
            }
            try {
                starredList = DBDataRepo.getInstance(context).recentFileList
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfdugrfl", e)
                return resultList
            }
            try {
                val defaultList = ArrayList<RecentFileModel>()
                for (item in starredList) {
                    if (FileManagerRepo.isDefaultFile(item.filePath)) defaultList.add(
                        item
                    )
                }
                // This is non-empty only when at least one recent record is a default file.
                val recentList = defaultList.map { it.toFileItem() }.toMutableList()
                if (recentList.isNotEmpty()) {
                    // clear all
                    recentList.forEach { file -> file.setRecent(false) }

                    val list = DBDataRepo.getInstance(context).favoriteFileList
                    for (item in list) {
                        if (FileManagerRepo.isDefaultFile(item.filePath)) {
                            for (favFileItem in recentList) {
                                if (item.filePath == favFileItem.path) {
                                    // coerceAtLeast turns a negative timestamp into zero; for
                                    // example -5 becomes 0.
                                    favFileItem.favoriteId = item.favoriteTimestamp.coerceAtLeast(0L)
                                }
                            }
                        }
                    }
                    // This is the same refresh as in getExistingFileList: only the first type-1
                    // entry is updated.
                    val f = recentList.firstOrNull { it.type == 1 }
                    if (f != null) {
                        val file = FileManagerRepo.getInstance(context).findDefaultEntry()
                        if (file != null) {
                            f.size = file.size
                            f.lastModified = file.time
                        }
                    }
                    resultList.addAll(recentList)
                }
            } catch (e: Throwable) {
                // An error in this block drops every default recent but keeps the cached ones
                // already added.
                app.errors.AppHelper.logException("lfdugrfl", e)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugrfl", e)
        }
        return resultList
    }


    /**
     * Unlike the other readers, the repository read sits outside the try, so a failure there
     * reaches the caller. Every visible cached item is included, with no favorite filter.
     */
    fun getStarredFileList(context: Context): ArrayList<FileItem> {
        val cachedList = FileRepoState.getInstance(context).getAllFileList()
        val starredList = ArrayList<FileItem>()
        try {
            val size = cachedList.size
            for (i in 0 until size) {
                if (i >= cachedList.size) break
                val item = cachedList[i]
                if (item.isVisible) starredList.add(item)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugsfml", e)
        }
        return starredList
    }


    /**
     * Reads the recycle-bin cache on Dispatchers.IO and resumes in the caller's context. Any error
     * is logged and yields an empty list.
     */
    suspend fun getRecycleFileList(context: Context): MutableList<FileItem?> {
        var list: MutableList<FileItem?>? = null
        try {
            val repo: DBDataRepo = DBDataRepo.getInstance(context)
            list = withContext(Dispatchers.IO) {
                repo.getCacheRecycleBinList().toMutableList<FileItem?>()
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("lfdugrfl", e)
        }
        return list ?: ArrayList()
    }
}
