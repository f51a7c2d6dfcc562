/*
 * Keeps an in-memory list of files found on device storage in step with a database-backed cache,
 * with file-system events and with rescans. A full load walks the external storage root, an extra
 * storage path and a folder under the app's files directory. It then attaches favorite and recent
 * ids from the database, merges in files that events reported during the scan, and drops files
 * removed meanwhile. Finally it replaces the list and persists both the files and per-folder
 * counts. Event callbacks run as background jobs chained through pendingJob, so they apply in the
 * order they arrive. Faster paths restore the list from the database cache, from a fallback query
 * when that cache is empty, or by rescanning only the known folders for recently modified files.
 */
package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.AppDataStore
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.Context
import android.net.Uri
import android.os.Environment
import app.common.PermissionUtils
import android.os.Build
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.lf.BaseLoadFileRepo
import app.common.PrefsHelper
import androidx.documentfile.provider.DocumentFile
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import g5.ViewClickUtils
import java.io.File
import java.util.Collections
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import m1.UriAccessChecker
import timing.Logger2
import x0.FileItem
import app.file.model.CacheFolderModel
import ya.StoragePaths

/**
 * One shared instance is obtained through getInstance. The lists below are synchronized lists, and
 * every multi-step read or rewrite of them holds the list's own lock.
 */
class LoadFileRepo(context: Context) : BaseLoadFileRepo(context) {
    /**
     * Main file list shown to callers. Loads replace it wholesale with clear and addAll under its
     * lock. Events upsert or remove single entries by path.
     */
    val fileCache: MutableList<FileItem> =
        Collections.synchronizedList(ArrayList<FileItem>())

    /**
     * Files reported created or modified by events. loadAllData and hasCacheData append any of
     * these whose path their own result lacks, so a file reported during a scan is not lost.
     * Entries leave only through removeFileByPath and removeMatchingFiles.
     */
    val updatedFiles: MutableList<FileItem> = Collections.synchronizedList(ArrayList<FileItem>())
    /**
     * Filled only while reOpening or isLoading is true. loadAllData removes matching paths from
     * its scan result and then clears this list.
     */
    val removedFiles: MutableList<FileItem> = Collections.synchronizedList(ArrayList<FileItem>())

    /**
     * Tail of the event job chain: each new job joins the previous one before running, so
     * removals, creations and modifications apply one at a time in submission order.
     */
    var pendingJob: Job? = null

    /**
     * Set to true while hasMediaStoreData runs its fallback query, so a concurrent call returns
     * false at once. Null and false both let a query start.
     */
    @Volatile
    var mediaStoreLoaded: Boolean? = null

    /**
     * True while loadAllData scans, so a second call returns immediately. It also makes
     * removeFileByPath record removals for the running scan. Null and false both count as not
     * loading.
     */
    @Volatile
    var isLoading: Boolean? = null

    /**
     * Appends a FileItem for every regular file under root to out. The recursive form walks all
     * subfolders; the non-recursive form reads only root's direct children. A file is skipped when
     * its full path contains excludePath. Any Throwable is logged and ends the scan, keeping the
     * items already added.
     */
    private fun scanDirectory(
        root: File,
        out: ArrayList<FileItem>,
        recursive: Boolean = true,
        excludePath: String? = null
    ) {
        try {
            // Non-recursive mode: direct files of root only, subfolders are ignored.
            if (!recursive) {
                // Hidden directories are skipped.
                if (root.isDirectory && root.getName().startsWith(".")) return
                // listFiles returns null when root is not a directory or cannot be read, and then
                // nothing is added.
                val files = root.listFiles() ?: return
                for (f in files) {
                    if (f.isFile) {
                        if (excludePath != null && f.getPath().contains(excludePath)) {
                            continue
                        }
                        out.add(FileItem.fromFile(f))
                    }
                }
                return
            }

            // An explicit stack replaces recursion, so deep trees cannot overflow the call stack;
            // the most recently pushed folder is visited next.
            val stack = Stack<File>()
            stack.push(root)
            while (!stack.isEmpty()) {
                val current = stack.pop()
                // The dot-prefix check also applies to root itself, so a hidden root yields
                // nothing. Files whose own names start with a dot are still collected.
                if (current.isDirectory && current.getName().startsWith(".")) continue
                val files = current.listFiles() ?: continue
                for (f in files) {
                    if (f == null) continue
                    if (f.isFile) {
                        // This is a substring test. With excludePath "/x/cache", a file under
                        // "/x/cache2" is skipped as well.
                        if (excludePath != null && f.getPath()
                                .contains(excludePath)
                        ) continue
                        out.add(FileItem.fromFile(f))
                    } else if (f.isDirectory) {
                        stack.push(f)
                    }
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Upserts by path: the first entry with the same path is refreshed in place from a fresh read
     * of the file; otherwise a new entry is appended. Example: with entries for a and b, reporting
     * b updates that entry, while reporting c adds a third.
     */
    fun updatePendingFile(file: File) {
        synchronized(updatedFiles) {
            val size = updatedFiles.size
            var found = false
            var i = 0
            while (i < size) {
                if (i < updatedFiles.size && updatedFiles[i]?.path == file.path) {
                    val fromFile = FileItem.fromFile(file)
                    val fileItem = updatedFiles[i]
                    fileItem.update(fromFile)
                    ViewClickUtils.log(AppHelper.decodeString("", "") + fileItem)
                    found = true
                    break
                }
                i++
            }
            if (!found) {
                updatedFiles.add(FileItem.fromFile(file))
            }
        }
    }

    /**
     * Same path upsert on fileCache, but a newly appended item also gets its favorite and recent
     * ids from the database; these lookups run while the lock is held. Returns the new item when
     * one was appended, and null when an existing entry was refreshed.
     */
    fun addCachedFile(file: File): FileItem? {
        synchronized(fileCache) {
            val size = fileCache.size
            var found = false
            var i = 0
            while (i < size) {
                if (i < fileCache.size && fileCache[i]?.path == file.path) {
                    val fromFile = FileItem.fromFile(file)
                    val fileItem = fileCache[i]
                    fileItem.update(fromFile)
                    ViewClickUtils.log(AppHelper.decodeString("", "") + fileItem)
                    found = true
                    break
                }
                i++
            }
            if (!found) {
                val file2 = FileItem.fromFile(file)
                file2.favoriteId = DBDataRepo.getInstance(context).findFavoriteFileId(file2)
                file2.recentId = DBDataRepo.getInstance(context).getRecentFileId(file2)
                fileCache.add(file2)
                ViewClickUtils.log(AppHelper.decodeString("", "") + file2)
                return file2
            }
            return null
        }
    }

    /**
     * Each item is turned back into a File and read again from disk, so the cached values come
     * from the file system, not from the passed items.
     */
    suspend fun createFilesList(list: List<FileItem>) {
        withContext(Dispatchers.IO) {
            for (fileItem in list) {
                addCachedFile(fileItem.toFile())
            }
        }
    }

    /**
     * Records the removal for a running load, then removes and returns the first updatedFiles
     * entry with this path, or null. fileCache is left untouched; onFileRemoved also calls
     * removeCachedFile.
     */
    fun removeFileByPath(path: String): FileItem? {
        val file = File(path)

        // While a load is running, remember the removal so the fresh result can drop it.
        if (reOpening == true || isLoading == true) {
            synchronized(removedFiles) {
                removedFiles.add(FileItem.fromFile(file))
            }
        }

        synchronized(updatedFiles) {
            val size = updatedFiles.size
            var i = 0
            while (i < size) {
                if (i < updatedFiles.size && updatedFiles[i]?.path == file.path) {
                    val fileItem = updatedFiles.removeAt(i)
                    ViewClickUtils.log(AppHelper.decodeString("", "") + fileItem)
                    return fileItem
                }
                i++
            }
            return null
        }
    }

    /**
     * Queued behind pendingJob. It removes each path from fileCache and then filters all of them
     * out of updatedFiles in one pass.
     */
    fun deleteFileList(list: List<FileItem>) {
        try {
            val job = pendingJob
            pendingJob = GlobalScope.launch(Dispatchers.IO) {
                job?.join()
                for (fileItem in list) {
                    removeCachedFile(fileItem.path)
                }
                removeMatchingFiles(list)
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Rebuilds updatedFiles, keeping only entries whose path matches nothing in list. Example:
     * updated [a, b, c] with list [b] becomes [a, c]. It does not record removals in removedFiles.
     */
    fun removeMatchingFiles(list: List<FileItem>) {
        try {
            val arrayList = ArrayList<FileItem>()
            synchronized(updatedFiles) {
                val size = updatedFiles.size
                for (i in 0 until size) {
                    if (i < updatedFiles.size) {
                        val fileItem = updatedFiles[i]
                        var matched = false
                        for (other in list) {
                            if (fileItem.path == other.path) {
                                matched = true
                                break
                            }
                        }
                        if (!matched) {
                            arrayList.add(fileItem)
                        }
                    }
                }
                // Clear and refill happen under the same lock, so no other thread sees the list
                // empty between the two steps.
                updatedFiles.clear()
                updatedFiles.addAll(arrayList)
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Removes and returns the first fileCache entry with this path, or null when none matches.
     */
    fun removeCachedFile(path: String): FileItem? {
        val file = File(path)
        synchronized(fileCache) {
            val size = fileCache.size
            var i = 0
            while (i < size) {
                if (i < fileCache.size && fileCache[i]?.path == file.path) {
                    val fileItem = fileCache.removeAt(i)
                    ViewClickUtils.log(AppHelper.decodeString("", "") + fileItem)
                    return fileItem
                }
                i++
            }
            return null
        }
    }

    /**
     * Copies the list under its lock so callers can iterate without holding it. The FileItem
     * objects are shared with fileCache, so changes to them show in both.
     */
    fun getCachedFiles(): ArrayList<FileItem> {
        val synchronizedFileCache: ArrayList<FileItem>
        synchronized(fileCache) {
            val arrayList: ArrayList<FileItem> = ArrayList(fileCache.size)
            arrayList.addAll(fileCache)
            synchronizedFileCache = arrayList
        }
        return synchronizedFileCache
    }

    /**
     * Finds the cached item for a document uri, trying looser matches in turn. No display name
     * means lookup by path. Among cached items with the same name, an exact path match wins at
     * once. Otherwise candidates are tried by equal modification time and size, then a lone
     * candidate with equal size, then uri-prefix-specific path checks, then the sibling path.
     * Returns null when nothing matches.
     */
    suspend fun getFileModelByDocumentFile(
        context: Context?,
        path: String?,
        uri: Uri
    ): FileItem? {

        val a = DocumentFile.fromSingleUri(context ?: this.context, uri)
        val s = a?.name
        if (s == null || s.isEmpty()) {
            return withContext(Dispatchers.IO) { getFileModelByPath(path) }
        }
        val allFileList = withContext(Dispatchers.IO) { getCachedFiles() }
        val arrayList = ArrayList<FileItem>()
        for (fileItem in allFileList) {
            if (fileItem.name == s) {
                if (fileItem.path == path) {
                    return fileItem
                }
                // Excluded paths can still win through the exact path match above, but they are
                // left out of every later fallback.
                if (!UriAccessChecker.isExcluded(context, fileItem.path)) {
                    arrayList.add(fileItem)
                }
            }
        }
        // a is non-null here because its name was read above.
        val modified = a?.lastModified()
        val size2 = a?.length()
        for (fileItem3 in arrayList) {
            if (fileItem3.lastModified == modified && fileItem3.size == size2) {
                return fileItem3
            }
        }
        // A single same-name candidate is accepted on size alone, even if its modification time
        // differs.
        if (arrayList.size == 1 && arrayList.first().size == size2) {
            return arrayList.first()
        }
        // In the first uri branch, the first loop's path check is tried before the second's, which
        // gives that path substring priority.
        if (uri.toString().startsWith(AppHelper.decodeString("", ""))) {
            for (fileItem4 in arrayList) {
                if (fileItem4.size == size2 && fileItem4.path
                        .contains(AppHelper.decodeString("", ""))
                ) {
                    return fileItem4
                }
            }
            for (fileItem5 in arrayList) {
                if (fileItem5.size == size2 && fileItem5.path
                        .contains(AppHelper.decodeString("", ""))
                ) {
                    return fileItem5
                }
            }
        } else if (uri.toString().startsWith(AppHelper.decodeString("", ""))) {
            for (fileItem6 in arrayList) {
                if (fileItem6.size == size2 && fileItem6.path
                        .contains(AppHelper.decodeString("", ""))
                ) {
                    return fileItem6
                }
            }
        }
        // Handles a renamed copy in the same folder. Example: path "/d/a.pdf" with uri name "a
        // (1).pdf" looks for a candidate at "/d/a (1).pdf".
        if (path != null && path.isNotEmpty()) {
            val parent = File(path).parent ?: ""
            val filePath = File(parent, s).path
            for (fileItem7 in arrayList) {
                if (fileItem7.path == filePath) {
                    return fileItem7
                }
            }
        }
        return null
    }

    /**
     * Linear search over a snapshot that returns the first item with this exact path. Null path or
     * no match returns null.
     */
    fun getFileModelByPath(path: String?): FileItem? {
        if (path == null) {
            return null
        }
        for (fileItem in getCachedFiles()) {
            if (fileItem.path == path) {
                return fileItem
            }
        }
        return null
    }

    /**
     * Counts, per parent folder, the items that have a storage path, then saves those counts.
     * refreshPartialData rescans exactly this folder list later. Example: /a/x.pdf, /a/y.pdf and
     * /b/z.doc give /a with 2 and /b with 1. Items without a parent folder are skipped.
     */
    suspend fun saveCacheFolderList(list: ArrayList<FileItem>) {
        // Count the cached files per parent folder.
        val hashMap = HashMap<String, Int>()
        for (fileItem in list) {
            if (fileItem.hasStoragePath()) {
                val folderPath = fileItem.toFile().parent ?: continue
                val count = hashMap[folderPath] ?: 0
                hashMap[folderPath] = count + 1
            }
        }

        // HashMap key order is unspecified, so folders are saved in no particular order.
        val keys = ArrayList(hashMap.keys)
        val arrayList = ArrayList<CacheFolderModel>(keys.size)
        for (str in keys) {
            val folderEntry = CacheFolderModel()
            folderEntry.filePath = str
            folderEntry.fileCount = hashMap[str] ?: 0
            arrayList.add(folderEntry)
        }
        val dbDataRepo = DBDataRepo.getInstance(context)
        dbDataRepo.saveCacheFolderList(arrayList)
        ViewClickUtils.log(AppHelper.decodeString("", "") + arrayList.size)
    }

    /**
     * Queued behind earlier events. It removes the path from fileCache and from updatedFiles, and
     * through removeFileByPath also records it for a load in progress.
     */
    override fun onFileRemoved(path: String) {
        try {
            val job = pendingJob
            pendingJob = GlobalScope.launch(Dispatchers.IO) {
                job?.join()
                removeCachedFile(path)
                removeFileByPath(path)
            }

        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Adds or refreshes the file in both lists. The updatedFiles entry makes a load that is
     * already scanning keep the file even if its scan missed it.
     */
    override fun onFileCreated(path: String) {
        try {
            val job = pendingJob
            pendingJob = GlobalScope.launch(Dispatchers.IO) {
                job?.join()
                val file = File(path)
                addCachedFile(file)
                updatePendingFile(file)
            }

        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Handled exactly like creation: both lists get a fresh read of the file by path.
     */
    override fun onFileModified(path: String) {
        try {
            val job = pendingJob
            pendingJob = GlobalScope.launch(Dispatchers.IO) {
                job?.join()
                val file = File(path)
                addCachedFile(file)
                updatePendingFile(file)
            }

        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    override fun onDirCreated(file: File) {
        // No handling needed for this event.
    }

    /** Whether a load has filled the file list yet. */
    fun hasLoadedData(): Boolean = fileCache.isNotEmpty()

    /** Files show although the app lacks full storage access: only what the media store lets it see. */
    fun isPartialAccess(): Boolean {
        // From Android R onward full access means all-files access; earlier versions check the
        // storage permission instead.
        val fullAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else PermissionUtils.hasStoragePermission(context)
        return !fullAccess && fileCache.isNotEmpty()
    }

    /**
     * True whenever the file list holds anything, the same test as hasLoadedData.
     */
    override fun isPaused(): Boolean {
        return fileCache.isNotEmpty()
    }

    /**
     * Full rescan. It does nothing if a scan is already running. A scan within 5 seconds of the
     * stored last refresh, with data present, only reports the load finished. Otherwise it scans,
     * merges event updates, drops recorded removals and replaces fileCache. It then stores the
     * refresh time, reports completion and clears isLoading before persisting, so callers see the
     * new list before the database writes happen.
     */
    override suspend fun loadAllData() {
        if (isLoading == true) {
            return
        }
        // abs makes a stored time that lies ahead of now also count as recent.
        val updateMonotonic = nextTimestamp()
        val lastRefresh = PrefsHelper.getInstance(context).getLong("", 0L)
        if (abs(updateMonotonic - lastRefresh) < 5000L && fileCache.isNotEmpty()) {
            ViewClickUtils.log(AppHelper.decodeString("", ""))
            loadFileFinished(1)
            return
        }
        isLoading = true
        try {
            ViewClickUtils.log(AppHelper.decodeString("", ""))
            val loadStart = nextTimestamp()
            val arrayList = ArrayList<FileItem>()
            val rootPath = Environment.getExternalStorageDirectory().getPath()
            val readToPath = StoragePaths.getExtraStoragePath(context)
            val root = if (rootPath != null && rootPath.isNotEmpty()) File(rootPath) else null
            val readTo = if (readToPath != null && readToPath.isNotEmpty()) File(readToPath) else null
            // Folder under the app's files directory, resolved by resolveCacheDir.
            val excludeDir = File(resolveCacheDir(context), AppHelper.decodeString("", ""))
            if (excludeDir.exists()) {
                // Scanned first and without exclusion, so its files are collected exactly once
                // here.
                scanDirectory(excludeDir, arrayList)
            }
            if (root != null && root.exists()) {
                // excludePath keeps files of that folder from being added a second time when it
                // lies under the scanned root.
                scanDirectory(root, arrayList, excludePath = excludeDir.getPath())
            }
            if (readTo != null && readTo.exists()) {
                scanDirectory(readTo, arrayList, excludePath = excludeDir.getPath())
            }
            for (fileItem in arrayList) {
                if (fileItem != null && fileItem.hasStoragePath()) {
                    val record = DBDataRepo.getInstance(context).findFavoriteFile(fileItem)
                    fileItem.favoriteId = record?.id ?: 0L
                    fileItem.recentId = DBDataRepo.getInstance(context).getRecentFileId(fileItem)
                }
            }
            // Keep files reported while scanning that the scan itself did not find.
            val pending = ArrayList(updatedFiles)
            // Example: the scan finds a and b while updatedFiles holds b and c, so c is appended.
            val missing = ArrayList<FileItem>()
            for (fileItem2 in pending) {
                var found = false
                for (scanned in arrayList) {
                    if (fileItem2.path == scanned.path) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    missing.add(fileItem2)
                }
            }
            if (missing.isNotEmpty()) {
                arrayList.addAll(missing)
            }
            // Drop files deleted while scanning.
            for (fileItem3 in ArrayList(removedFiles)) {
                // Each recorded removal drops at most one scanned item with its path.
                val index = arrayList.indexOfFirst { it.path == fileItem3.path }
                if (index >= 0 && index < arrayList.size) {
                    arrayList.removeAt(index)
                }
            }
            // Cleared after being applied, so old removals do not hide files in later loads.
            synchronized(removedFiles) {
                removedFiles.clear()
            }
            synchronized(fileCache) {
                fileCache.clear()
                fileCache.addAll(arrayList)
            }
            // observing turns true only when the scan found at least one file.
            observing.set(arrayList.isNotEmpty())
            // Written on the main thread. This stored time is what the 5-second check at the start
            // of the next load compares against.
            withContext(Dispatchers.Main) {
                val now = nextTimestamp()
                PrefsHelper.getInstance(context).putLong(now, "")
            }
            loadFileFinished(1)
            isLoading = false
            val dbDataRepo2 = DBDataRepo.getInstance(context)
            dbDataRepo2.saveCacheFileList(arrayList)
            saveCacheFolderList(arrayList)
            // Clearing this local list leaves fileCache intact, because fileCache received its own
            // copies of the references.
            arrayList.clear()
            val loadEnd = nextTimestamp()
            // j is the load duration in milliseconds, used only for logging.
            val j = loadEnd - loadStart
            ViewClickUtils.log(
                AppHelper.decodeString("", "") + j + AppHelper.decodeString("", "")
            )
            DebugSettings.Hooks.update(context)
        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
            isLoading = false
        }
    }

    /**
     * Restores the list from the database cache, attaches ids and appends pending event files the
     * cache lacks. It then replaces fileCache even when the result is empty. The return value
     * counts the appended files too, so a database cache that is empty while one event file is
     * pending still returns true.
     */
    override suspend fun hasCacheData(): Boolean {
        ViewClickUtils.log(AppHelper.decodeString("", ""))
        val updateMonotonic = nextTimestamp()
        val cacheFileList = DBDataRepo.getInstance(context).getCacheFileList()
        for (fileItem in cacheFileList) {
            if (fileItem.hasStoragePath()) {
                val record = DBDataRepo.getInstance(context).findFavoriteFile(fileItem)
                fileItem.favoriteId = record?.id ?: 0L
                fileItem.recentId = DBDataRepo.getInstance(context).getRecentFileId(fileItem)
            }
        }
        val pending = ArrayList(updatedFiles)
        val missing = ArrayList<FileItem>()
        for (fileItem2 in pending) {
            var found = false
            for (cached in cacheFileList) {
                if (fileItem2.path == cached.path) {
                    found = true
                    break
                }
            }
            if (!found) {
                missing.add(fileItem2)
            }
        }
        if (missing.isNotEmpty()) {
            cacheFileList.addAll(missing)
        }
        synchronized(fileCache) {
            fileCache.clear()
            fileCache.addAll(cacheFileList)
        }
        val sb = StringBuilder()
            .append(AppHelper.decodeString("", ""))
            .append(cacheFileList.size)
            .append(AppHelper.decodeString("", ""))
        // Despite its name, loadSpent holds the start time; j minus it is the elapsed time.
        val loadSpent = updateMonotonic
        val j = nextTimestamp()
        ViewClickUtils.log(sb.append(j - loadSpent).toString())
        return !cacheFileList.isEmpty()
    }

    /**
     * Fallback used only when the database cache is empty. It returns false at once while another
     * call is querying, and false when the cache has data. It returns true only when the query
     * finds files, which fill fileCache only if it is still empty, so a load that finished first
     * is not overwritten.
     */
    override suspend fun hasMediaStoreData(): Boolean {
        if (mediaStoreLoaded == true) {
            return false
        }
        val updateMonotonic = nextTimestamp()
        val cacheFileList = DBDataRepo.getInstance(context).getCacheFileList()
        val sb = StringBuilder()
            .append(AppHelper.decodeString("", ""))
            .append(cacheFileList.size)
            .append(AppHelper.decodeString("", ""))
        val j = nextTimestamp()
        sb.append(j - updateMonotonic)
            .append(AppHelper.decodeString("", ""))
            .append(
                if (cacheFileList.isEmpty()) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            )
        ViewClickUtils.log(sb.toString())
        DebugSettings.Hooks.update(context)
        // Returns before mediaStoreLoaded is set, so a call on a filled cache never blocks others.
        if (cacheFileList.isNotEmpty()) {
            return false
        }
        ViewClickUtils.log(AppHelper.decodeString("", ""))
        val appData = AppDataStore.getInstance(context)
        // True until KEY_FIRST_SCAN_REPORTED is stored, which happens only at the end of this
        // method.
        val firstScan =
            !PrefsHelper.getInstance(appData.context).getBoolean(AppDataStore.KEY_FIRST_SCAN_REPORTED, false)
        if (firstScan) {
            ViewClickUtils.logEvent("first_scan_rate", AppHelper.decodeString("", ""))
        }
        // Set before the slow query so concurrent callers take the early return.
        mediaStoreLoaded = true
        val list = androidx.appcompat.app.lf.util.a_2.b(context)
        // Elapsed time of the query alone. Example: 3500 ms falls into the second time bucket
        // because it is not under 2000 but is under 5000.
        val loadSpent = nextTimestamp() - updateMonotonic
        DebugSettings.Hooks.update(context)

        // Bucket the scan duration and file count for the first-scan event.
        val timeTag = if (loadSpent < 2000L) AppHelper.decodeString("", "")
        else if (loadSpent < 5000L) AppHelper.decodeString("", "")
        else if (loadSpent < 10000L) AppHelper.decodeString("", "")
        else if (loadSpent < 60000L) AppHelper.decodeString("", "")
        else AppHelper.decodeString("", "")
        // Example: 15 items fall into the third count bucket, since 15 is above 10 and at most 20.
        val size = list.size
        val countTag = if (size <= 0) AppHelper.decodeString("", "")
        else if (size <= 10) AppHelper.decodeString("", "")
        else if (size <= 20) AppHelper.decodeString("", "")
        else if (size <= 50) AppHelper.decodeString("", "")
        else if (size <= 100) AppHelper.decodeString("", "")
        else if (size <= 200) AppHelper.decodeString("", "")
        else AppHelper.decodeString("", "")
        // Storing the flag here means the first-scan events are sent only once, until the
        // preference is cleared.
        if (firstScan) {
            ViewClickUtils.logEvent("first_scan_rate", AppHelper.decodeString("", ""))
            val itemId = AppHelper.decodeString("", "") + timeTag + "_" + countTag
            ViewClickUtils.logEvent("first_scan", itemId)
            val appData2 = AppDataStore.getInstance(context)
            PrefsHelper.getInstance(appData2.context).putBoolean(AppDataStore.KEY_FIRST_SCAN_REPORTED, true)
        }
        ViewClickUtils.log(
            AppHelper.decodeString("", "") + size + AppHelper.decodeString("", "") + loadSpent
        )
        if (list.isNotEmpty()) {
            for (fileItem in list) {
                if (fileItem.hasStoragePath()) {
                    val record = DBDataRepo.getInstance(context).findFavoriteFile(fileItem)
                    fileItem.favoriteId = record?.id ?: 0L
                    fileItem.recentId = DBDataRepo.getInstance(context).getRecentFileId(fileItem)
                }
            }
            synchronized(fileCache) {
                if (fileCache.isEmpty()) {
                    fileCache.addAll(list)
                }
            }
            // Reset on both return paths so a later call may query again.
            mediaStoreLoaded = false
            return true
        }
        mediaStoreLoaded = false
        return false
    }

    /**
     * Recursively scans only the app's own folder and replaces fileCache with those files alone,
     * dropping every other entry; pending event files are not merged.
     */
    override suspend fun loadTempData() {
        val file = File(resolveCacheDir(context), AppHelper.decodeString("", ""))
        val arrayList = ArrayList<FileItem>()
        scanDirectory(file, arrayList)
        for (fileItem in arrayList) {
            if (fileItem != null && fileItem.hasStoragePath()) {
                val record = DBDataRepo.getInstance(context).findFavoriteFile(fileItem)
                fileItem.favoriteId = record?.id ?: 0L
                fileItem.recentId = DBDataRepo.getInstance(context).getRecentFileId(fileItem)
            }
        }
        synchronized(fileCache) {
            fileCache.clear()
            fileCache.addAll(arrayList)
        }
    }

    /**
     * Light refresh: since becomes the larger of the first stored value minus 50 seconds and the
     * second stored value. Example: 1,000,000 and 900,000 give shifted 950,000, which is not below
     * 900,000, so since is 950,000. Within 5 seconds of since, nothing is done.
     */
    override suspend fun refreshPartialData() {
        val shifted = PrefsHelper.getInstance(context).getLong("", 0L) - 50000L
        var since = PrefsHelper.getInstance(context).getLong("", 0L)
        if (shifted >= since) {
            since = shifted
        }
        if (abs(nextTimestamp() - since) < 5000L) {
            ViewClickUtils.log(AppHelper.decodeString("", ""))
            return
        }
        val now = nextTimestamp()
        // The current time is stored before scanning, so the next refresh window starts here.
        PrefsHelper.getInstance(context).putLong(now, "")
        val list = ArrayList(fileCache)
        val folders = DBDataRepo.getInstance(context).getCacheFolderList()
        val scanned = ArrayList<FileItem>()
        for (folderEntry in folders) {
            val file = File(folderEntry.filePath)
            if (file.exists() && file.isDirectory) {
                // Non-recursive, so only direct files of each known folder are seen; files in
                // folders not yet in the database are missed.
                scanDirectory(file, scanned, false)
            }
        }
        val changed = ArrayList<FileItem>()
        for (fileItem in scanned) {
            // Only files modified after since are compared with the list.
            if (fileItem.lastModified > since) {
                changed.add(fileItem)
            }
        }
        val added = ArrayList<FileItem>()
        for (fileItem in changed) {
            var found = false
            for (existing in list) {
                if (fileItem.path != existing.path) {
                    continue
                }
                // Existing items are updated in place and are the same objects as in fileCache, so
                // the change shows without replacing the list; their ids are read again.
                if (fileItem.lastModified != existing.lastModified) {
                    existing.update(fileItem)
                    val record = DBDataRepo.getInstance(context).findFavoriteFile(existing)
                    existing.favoriteId = record?.id ?: 0L
                    existing.recentId = DBDataRepo.getInstance(context).getRecentFileId(existing)
                }
                found = true
                break
            }
            if (!found) {
                added.add(fileItem)
            }
        }
        // fileCache is replaced and loadFileUpdate is called only when new paths appear. In-place
        // updates send no notification, and deleted files are not removed here.
        if (added.isNotEmpty()) {
            list.addAll(added)
            synchronized(fileCache) {
                fileCache.clear()
                fileCache.addAll(list)
            }
            loadFileUpdate()
        }
    }

    /**
     * Re-reads favorite and recent ids for every item while holding the fileCache lock, so each
     * database lookup blocks other list users.
     */
    override suspend fun refreshFileList() {
        try {
            synchronized(fileCache) {
                for (fileItem in fileCache) {
                    if (fileItem != null && fileItem.hasStoragePath()) {
                        val record = DBDataRepo.getInstance(context).findFavoriteFile(fileItem)
                        fileItem.favoriteId = record?.id ?: 0L
                        fileItem.recentId = DBDataRepo.getInstance(context).getRecentFileId(fileItem)
                    }
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, AppHelper.decodeString("", ""))
        }
    }

    // Strictly increasing timestamp shared through CoroutineUtil.
    private fun nextTimestamp(): Long {
        // When the clock has not moved past the last value, it returns last plus one. Example:
        // last 1000 and now 1000 give 1001; a further call at 1000 gives 1002.
        var now = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        if (now > last) {
            Logger2.lastTimestamp = now
        } else {
            now = last + 1L
            Logger2.lastTimestamp = now
        }
        return now
    }

    /**
     * Prefers the external files directory and creates it if missing, falling back to the internal
     * files directory. Both are cached in UriAccessChecker fields for later calls.
     * getExternalFilesDir returns null when that storage is unavailable.
     */
    private fun resolveCacheDir(ctx: Context): File {
        try {
            if (UriAccessChecker.externalFilesDir == null) {
                UriAccessChecker.externalFilesDir = ctx.getExternalFilesDir(null)
            }
            val external = UriAccessChecker.externalFilesDir
            if (external == null) {
                if (UriAccessChecker.filesDir == null) UriAccessChecker.filesDir = ctx.filesDir
                return UriAccessChecker.filesDir ?: ctx.filesDir
            }
            // If mkdirs fails, the exists check below is false and the internal directory is
            // returned.
            if (!external.exists()) {
                UriAccessChecker.externalFilesDir!!.mkdirs()
            }
            if (UriAccessChecker.externalFilesDir!!.exists()) {
                return UriAccessChecker.externalFilesDir!!
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (UriAccessChecker.filesDir == null) UriAccessChecker.filesDir = ctx.filesDir
        return UriAccessChecker.filesDir ?: ctx.filesDir
    }

    companion object {
        @Volatile
        var instance: LoadFileRepo? = null

        /**
         * Double-checked locking creates the instance once. It keeps the application context, so
         * the first caller's Activity is not retained, and contexts passed to later calls are
         * ignored.
         */
        fun getInstance(context: Context): LoadFileRepo {
            return instance ?: synchronized(this) {
                instance ?: LoadFileRepo(context.applicationContext).also { instance = it }
            }
        }
    }
}
