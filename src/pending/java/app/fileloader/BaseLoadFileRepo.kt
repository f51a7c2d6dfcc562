/*
 * Base for a file repository that reacts to storage access each time the activity resumes.
 * resumeActivity checks access, then launches one of two GlobalScope coroutine chains. Each new
 * job joins the previous job of its kind, so repeated resumes run in order. Subclasses supply the
 * access check and the fetch methods. The helpers run fixed tasks on Dispatchers.IO, while
 * loadPage and scanFiles run on Dispatchers.Main.
 */
package app.fileloader

import android.content.Context
import android.os.Build
import android.os.Environment
import app.core.CompositeHandler
import app.common.PermissionUtils
import app.tasks2.MixedTaskHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.errors.AppHelper.Companion.logException
import observer.FileObserverListener
import timer.refresh.Refreshable
import timer.refresh.RefreshCallback
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class BaseLoadFileRepo(val appContext: Context) : FileObserverListener {

    /**
     * Set true while the resume path checks storage and loads files, and set false once that
     * finishes or when setup throws.
     */
    @Volatile var monitoringActive: Boolean? = null
    @Volatile private var isStorageGranted: Boolean? = null
    @Volatile private var scanRunning: Boolean? = null
    private val started = AtomicBoolean()
    private val active = AtomicBoolean()
    val paused = AtomicBoolean()

    val fileItems = ArrayList<Refreshable>()
    var observerHolder: CompositeHandler? = null
    var fileObservers: MixedTaskHolder? = null
    private var storageJob: Job? = null
    private var resumeJob: Job? = null

    abstract fun canAccessStorage(): Boolean
    abstract suspend fun fetchAll(): Any?
    abstract suspend fun fetchFavorites(): Any?
    abstract suspend fun fetchRecent(): Any?
    abstract suspend fun fetchQueued(): Any?
    abstract suspend fun fetchPending(): Any?

    private suspend fun awaitStorageCheck() {
        // Each await helper suspends the caller until its task finishes on the IO pool, so a chain
        // of them runs one after another.
        withContext(Dispatchers.IO) { StorageChecker.check() }
    }
    suspend fun awaitFileLoad(callback: RefreshCallback?) {
        withContext(Dispatchers.IO) { FileLoadListener.load(callback) }
    }
    suspend fun awaitFileSave(callback: RefreshCallback?) {
        withContext(Dispatchers.IO) { FileWriteTask.execute(callback) }
    }
    suspend fun awaitFileDelete(callback: RefreshCallback?) {
        withContext(Dispatchers.IO) { FileDeleteTask.execute(callback) }
    }
    suspend fun awaitScanStop() {
        withContext(Dispatchers.IO) { ScanStopTask.execute() }
    }
    suspend fun awaitRestart() {
        withContext(Dispatchers.IO) { StorageRestartTask.execute() }
    }

    fun stopObservers() {
        try {
            // If stopping any observer throws, the error is logged and fileObservers keeps its old
            // value instead of being cleared.
            fileObservers?.let { observers -> observers.secondary.observers.forEach { it.stopWatching() } }
            fileObservers = null
        } catch (e: Throwable) {
            logException("lfrstfo", e)
        }
    }

    suspend fun loadFile(callback: RefreshCallback?) {
        withContext(Dispatchers.IO) { FileScanner.scan(callback) }
    }

    suspend fun loadPage(page: Int) {
        withContext(Dispatchers.Main) { PagerFetch.fetch(page) }
    }
    suspend fun scanFiles() {
        withContext(Dispatchers.Main) { Scanner.runScan() }
    }
    /*
        This method is called when the activity is resumed.
     */
    fun resumeActivity() {
        try {
            // From API 30 all-files access is required; older levels check the runtime storage
            // permission.
            val hasStorage = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(appContext)
            }
            if (!hasStorage) {
                val oldStorageJob = storageJob
                // Without access, the new job saves and restarts only if the subclass still
                // reports no storage access after the previous storage job ends.
                storageJob = GlobalScope.launch(Dispatchers.IO) {
                    // Prevent multiple storage checks running at once
                    oldStorageJob?.join()
                    if (canAccessStorage()) {
                        return@launch
                    }
                    awaitFileSave(null)
                    awaitRestart()
                }
            } else {
                val oldResumeJob = resumeJob
                resumeJob = GlobalScope.launch(Dispatchers.IO) {
                    // Access is granted: drop the waiting job and the observers before reloading
                    storageJob?.cancel()
                    stopObservers()
                    if (active.get()) {
                        awaitFileDelete(null)
                    }
                    oldResumeJob?.join()
                    // active is read again after the join, so the reload uses its value once the
                    // earlier chain has finished. The reload runs only when active is false.
                    if (!active.get()) {
                        monitoringActive = true
                        awaitStorageCheck()
                        awaitFileLoad(null)
                        monitoringActive = false
                        awaitFileDelete(null)
                        loadFile(null)
                    }
                    // awaitScanStop ends every resume chain, whether or not the reload ran.
                    awaitScanStop()
                }
            }
        } catch (e: Throwable) {
            // Only failures while checking access or launching reach this block. Exceptions thrown
            // inside the launched coroutines are not caught here.
            logException("lfrroa", e)
            monitoringActive = false
        }
    }

}
