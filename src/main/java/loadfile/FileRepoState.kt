package loadfile

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.b.DBDataRepo
import model.FileItem
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import i1.LoadFileListener

/**
 * The device's document list as the screens see it: the file cache and scan state of
 * [LoadFileRepo] (the repository that scans storage and watches it), under the names its callers use.
 */
class FileRepoState private constructor(context: Context) {
    val context: Context = context.applicationContext
    private val repo: LoadFileRepo get() = LoadFileRepo.getInstance(context)

    /** Set while a screen runs a file job of its own (opening a shared file). */
    @JvmField
    @Volatile var loading = false
    /** The start's scan (Splash): its job without storage access, its job with it, and whether it failed. */
    var scanJob: Job? = null
    var loadJob: Job? = null
    @Volatile var failed = false
    suspend fun scanMediaStore(previous: Job?) = scan(previous)
    suspend fun scanStorage(previous: Job?) = scan(previous)
    /** Waits for the previous scan; the repository loads what the storage access allows. */
    private suspend fun scan(previous: Job?) {
        previous?.join()
        try { repo.activeRefresh(null) } catch (t: Throwable) { failed = true } finally { loading = false }
    }

    /** The screens' refresh (app.fileloader.ActiveRefreshStepsCoroutine): the limited-access job it
     *  stops, the flag it holds while the first stage loads, and the full load. */
    val job: Job? get() = repo.refreshJob
    @Volatile var loadSwitchFlag: Boolean? = null
    suspend fun loadFile(listener: LoadFileListener?) = repo.backLoadAllData(listener)

    // Scan state.
    val scanStarted = AtomicBoolean(false)
    val scanning: Boolean? get() = repo.isLoading
    val isScanning: Boolean? get() = scanning
    val state: Boolean? get() = scanning
    val isLoading: AtomicBoolean get() = AtomicBoolean(repo.isLoading == true)
    val loaded: AtomicBoolean get() = AtomicBoolean(isLoaded())
    fun isLoaded(): Boolean = repo.mediaStoreLoaded == true || repo.fileCache.isNotEmpty()
    val isLoadComplete: Boolean get() = isLoaded()
    val scanFinished: Boolean? get() = repo.isLoading?.not()
    val isScanComplete: Boolean? get() = scanFinished
    fun isIndexFinished(): Boolean = isLoaded() && repo.isLoading != true
    fun isRequesting(): Boolean = repo.isLoading == true || (scanStarted.get() && !isLoaded())
    @get:JvmName("fullyGranted") val isFullyGranted: Boolean get() = isFullyGranted()
    fun isFullyGranted(): Boolean = isLoaded()
    val isEnabled: Boolean? get() = isLoaded()
    val flag: Boolean? get() = repo.isLoading

    // The cached list.
    fun getFileCache(): MutableList<FileItem> = repo.fileCache
    fun getAllFileList(): ArrayList<FileItem> = repo.getCachedFiles()
    fun getItems(): ArrayList<FileItem> = getAllFileList()
    fun getFiles(): ArrayList<FileItem> = getAllFileList()
    fun getCachedData(): ArrayList<FileItem> = getAllFileList()
    fun getFileItems(): ArrayList<FileItem> = getAllFileList()
    fun getAll(): ArrayList<FileItem> = getAllFileList()
    fun loadFiles(): ArrayList<FileItem> = getAllFileList()

    // Look-ups.
    fun findFileModelByPath(path: String?): FileItem? = repo.getFileModelByPath(path)
    fun findFileModel(path: String?): FileItem? = findFileModelByPath(path)
    fun findByPath(path: String?): FileItem? = findFileModelByPath(path)
    fun findFileItem(path: String): FileItem? = findFileModelByPath(path)
    fun findFileItem(file: File): FileItem? = findFileModelByPath(file.path)
    fun findFile(file: File): FileItem? = findFileModelByPath(file.path)
    fun findByFile(file: File): FileItem? = findFileModelByPath(file.path)
    fun loadFile(path: String): FileItem? = findFileModelByPath(path)
    fun buildFileItem(file: File): FileItem? = if (file.exists()) FileItem.fromFile(file) else null
    suspend fun findFileModel(context: Context?, path: String?, uri: Uri): FileItem? =
        repo.getFileModelByDocumentFile(context, path, uri)
    suspend fun loadFileModel(context: Context?, path: String?, uri: Uri): FileItem? =
        findFileModel(context, path, uri)

    // Changes: an item replaces the cached one of its path, or joins the list.
    fun updateFileModel(item: FileItem) {
        val cache = repo.fileCache
        synchronized(cache) {
            val index = cache.indexOfFirst { it.path == item.path }
            if (index >= 0) cache[index] = item else cache.add(item)
        }
    }
    fun update(item: FileItem, notify: Boolean = false) = updateFileModel(item)
    fun updateFile(item: FileItem) = updateFileModel(item)
    fun ensureFileModel(item: FileItem) = updateFileModel(item)
    fun saveFileItem(item: FileItem, notify: Boolean) = updateFileModel(item)
    fun saveFile(item: FileItem) = updateFileModel(item)
    fun addFile(file: File) { repo.addCachedFile(file); repo.updatePendingFile(file) }
    fun refreshFile(path: String) = addFile(File(path))
    fun reportPath(path: String) = addFile(File(path))
    /** Records a file that the user opened from another app as a recent file. */
    fun markOpened(file: File) {
        val item = findFileModelByPath(file.path) ?: FileItem.fromFile(file)
        DBDataRepo.getInstance(context).addOrUpdateRecentFile(item)
    }
    fun removeByPath(path: String): FileItem? { repo.removeCachedFile(path); return repo.removeFileByPath(path) }
    fun removeCachedFileItems(list: List<FileItem>) = list.forEach { removeByPath(it.path) }
    /** Drops files that left the list (moved to the recycle bin). */
    fun saveFileList(list: List<FileItem>) = removeCachedFileItems(list)

    class Provider {
        fun getInstance(context: Context): FileRepoState = Companion.getInstance(context)
        fun forContext(context: Context): FileRepoState = getInstance(context)
    }

    object FileRepositoryCompanion {
        fun getInstance(context: Context): FileRepoState = Companion.getInstance(context)
    }

    companion object {
        @Volatile private var single: FileRepoState? = null
        @JvmField val provider = Provider()
        @JvmField val instance = provider
        @JvmField val factory = provider

        /** Set while files move to the recycle bin. */
        @Volatile @JvmStatic var loading = false

        @JvmStatic
        fun getInstance(context: Context): FileRepoState = single ?: synchronized(this) {
            single ?: FileRepoState(context).also { single = it }
        }
        @JvmStatic fun get(context: Context): FileRepoState = getInstance(context)
        @JvmStatic fun getState(context: Context): FileRepoState = getInstance(context)
        @JvmStatic fun getRepository(context: Context): FileRepoState = getInstance(context)
    }
}
