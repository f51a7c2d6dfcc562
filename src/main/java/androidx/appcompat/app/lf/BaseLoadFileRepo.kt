/*
 * Loads a file list in the background and watches for file changes, taking a limited path or a
 * full path depending on storage access. Access means all-files access on API 30 and above, or the
 * runtime storage permission below that. The public entry points start IO coroutines on
 * GlobalScope that chain the private back* steps. Those steps call the abstract hooks a subclass
 * supplies, then report to registered listeners on the main thread through loadFileFinished with a
 * numeric type. The two job fields order the chains, and each chain ends by starting the observer
 * that matches its access level.
 */
package androidx.appcompat.app.lf

import all.documentreader.filereader.office.viewer.ProApplication
import android.content.Context
import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import com.zaldadex.pdfscanner.loglib.log
import i1.LoadFileListener
import j1.FileObserverHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import observer.FileObserverListener

/**
 * Subclasses supply the actual loading through the abstract hooks. The class itself is the
 * FileObserverListener handed to each FileObserverHolder it creates.
 */
abstract class BaseLoadFileRepo(val context: Context) : FileObserverListener {
    /**
     * Every change and every read of this list is done inside synchronized(listeners), because
     * refresh coroutines on IO threads add to it while the main thread iterates it.
     */
    val listeners = ArrayList<LoadFileListener>()

    /**
     * Null until reOpenApp first runs, then true while a reopen chain is loading. It is volatile
     * because IO coroutines write it and other threads may read it.
     */
    @Volatile
    var reOpening: Boolean? = null
    /**
     * The latest full-access chain. Each new full chain joins the previous one before loading, so
     * their load steps run one after another.
     */
    var permissionJob: Job? = null
    /**
     * The latest limited-access chain. Full-access chains cancel it before they start loading.
     */
    var refreshJob: Job? = null
    /**
     * Created once, the first time full access is present, and then kept.
     */
    var fileObserver: FileObserverHolder? = null
    /**
     * Cleared by stopFileObservers, so a later beginTempFileObserver builds a fresh holder.
     */
    var tempFileObserver: FileObserverHolder? = null
    /**
     * Read by resumeActivity's full path, which does a partial refresh and skips the full reload
     * when this is true.
     */
    var observing = AtomicBoolean(false)

    /**
     * Stops every observer held by the temp holder and drops the holder. If stopping throws, the
     * error is only logged and tempFileObserver stays set.
     */
    private fun stopFileObservers() {
        try {
            tempFileObserver?.watcher?.observers?.forEach { observer ->
                observer.stopWatching()
            }
            tempFileObserver = null
        } catch (e: Throwable) {
            e.log("lfrstfo")
        }
    }

    fun isObserving() = observing.get()

    /**
     * Given listener is registered by whichever step runs first, so it receives that chain's
     * events. On the full path the order is media store (4, when data exists), partial refresh (2
     * when access is missing), full load, then the observer starts.
     */
    fun activeRefresh(listener: LoadFileListener?) {
        try {
            // API 30+ decides access with isExternalStorageManager; older versions use the storage
            // permission. Every method below branches the same way.
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    // Old job is captured before the field is replaced, so the new coroutine
                    // cancels its predecessor and not itself.
                    val tempJob = refreshJob
                    refreshJob = GlobalScope.launch(Dispatchers.IO) {
                        tempJob?.cancel()
                        backLoadTempData(listener)
                        beginTempFileObserver()
                    }
                } else {
                    val tempJob = permissionJob
                    permissionJob = GlobalScope.launch(Dispatchers.IO) {
                        // Limited-path chain is cancelled first, so temp loading does not overlap
                        // the full load.
                        refreshJob?.cancel()
                        stopFileObservers()
                        // Cancel and stop happen before this wait, so they run even while an
                        // earlier full chain is still loading.
                        tempJob?.join()
                        backLoadMediaStore(listener)
                        backPartRefresh(listener)
                        backLoadAllData(listener)
                        beginFileObserver()
                    }
                }
            } else {
                val context = context
                if (!PermissionUtils.hasStoragePermission(context)) {
                    val tempJob = refreshJob
                    refreshJob = GlobalScope.launch(Dispatchers.IO) {
                        tempJob?.cancel()
                        backLoadTempData(listener)
                        beginTempFileObserver()

                    }
                } else {
                    val tempJob = permissionJob
                    permissionJob = GlobalScope.launch(Dispatchers.IO) {
                        refreshJob?.cancel()
                        stopFileObservers()
                        tempJob?.join()
                        backLoadMediaStore(listener)
                        backPartRefresh(listener)
                        backLoadAllData(listener)
                        beginFileObserver()
                    }
                }


            }
        } catch (e: Throwable) {
            e.log("lfrarf")
        }
    }

    /**
     * Passes null listeners, so only listeners already registered are notified. The limited path
     * waits for the previous refreshJob instead of cancelling it.
     */
    fun resumeActivity() {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    val tempJob = refreshJob
                    refreshJob = GlobalScope.launch(Dispatchers.IO) {
                        tempJob?.join()
                        // Pause is checked after the wait, because the previous job may finish
                        // after the screen has been paused.
                        if (isPaused()) {
                            return@launch
                        }
                        backLoadTempData(null)
                        beginTempFileObserver()
                    }
                } else {
                    val tempJob = permissionJob
                    permissionJob = GlobalScope.launch(Dispatchers.IO) {
                        refreshJob?.cancel()
                        stopFileObservers()
                        // Observing state is read both before and after the join. While already
                        // observing, a partial refresh runs at once and the chain ends by making
                        // sure the observer exists.
                        if (isObserving()) {
                            backPartRefresh(null)
                        }
                        tempJob?.join()
                        if (isObserving()) {
                            beginFileObserver()
                            return@launch
                        }
                        // Without an active observer a full reload runs, starting with cached data
                        // (event 3) so the list can show before the slower loads finish.
                        backLoadCacheData(null)
                        backLoadMediaStore(null)
                        backPartRefresh(null)
                        backLoadAllData(null)
                        beginFileObserver()
                    }
                }
            } else {
                val context = context
                if (!PermissionUtils.hasStoragePermission(context)) {
                    val tempJob = refreshJob
                    refreshJob = GlobalScope.launch(Dispatchers.IO) {
                        tempJob?.join()
                        if (isPaused()) {
                            return@launch
                        }
                        backLoadTempData(null)
                        beginTempFileObserver()
                    }
                } else {
                    val tempJob = permissionJob
                    permissionJob = GlobalScope.launch(Dispatchers.IO) {
                        refreshJob?.cancel()
                        stopFileObservers()
                        if (isObserving()) {
                            backPartRefresh(null)
                        }
                        tempJob?.join()
                        if (isObserving()) {
                            beginFileObserver()
                            return@launch
                        }
                        backLoadCacheData(null)
                        backLoadMediaStore(null)
                        backPartRefresh(null)
                        backLoadAllData(null)
                        beginFileObserver()
                    }
                }
            }
        } catch (e: Throwable) {
            e.log("lfrroa")
        }
    }

    /**
     * Sets reOpening before any coroutine starts, so readers see it true immediately.
     */
    fun reOpenApp() {
        try {
            reOpening = true
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    val tempJob = refreshJob
                    refreshJob = GlobalScope.launch(Dispatchers.IO) {
                        tempJob?.cancel()
                        try {
                            // Temp load waits one second. If the job is cancelled during the
                            // delay, the finally block still clears reOpening, but
                            // beginTempFileObserver is skipped.
                            delay(1000L)
                            backLoadTempData(null)
                        } finally {
                            reOpening = false
                        }
                        beginTempFileObserver()
                    }
                } else {
                    val tempJob = permissionJob
                    permissionJob = GlobalScope.launch(Dispatchers.IO) {
                        refreshJob?.cancel()
                        stopFileObservers()
                        tempJob?.join()
                        backLoadCacheData(null)
                        backLoadMediaStore(null)
                        backPartRefresh(null)
                        backLoadAllData(null)
                        // Cleared only after every load step, and before the observer starts.
                        reOpening = false
                        beginFileObserver()
                    }
                }
            } else {
                val context = context
                if (!PermissionUtils.hasStoragePermission(context)) {
                    val tempJob = refreshJob
                    refreshJob = GlobalScope.launch(Dispatchers.IO) {
                        tempJob?.cancel()
                        try {
                            delay(1000L)
                            backLoadTempData(null)
                        } finally {
                            reOpening = false
                        }
                        beginTempFileObserver()
                    }
                } else {
                    val tempJob = permissionJob
                    permissionJob = GlobalScope.launch(Dispatchers.IO) {
                        refreshJob?.cancel()
                        stopFileObservers()
                        tempJob?.join()
                        backLoadCacheData(null)
                        backLoadMediaStore(null)
                        backPartRefresh(null)
                        backLoadAllData(null)
                        reOpening = false
                        beginFileObserver()
                    }
                }
            }
        } catch (e: Throwable) {
            e.log("lfrroa")
            // Resets the flag when launching fails, so it does not stay true.
            reOpening = false
        }
    }

    // The steps of the screens' refresh (app.fileloader.ActiveRefresh*Coroutine) under the names
    // it calls them by, with the screens' view of this repository ([state]).
    suspend fun awaitFileSave(state: FileRepoState, listener: LoadFileListener?) = backLoadTempData(listener)
    suspend fun awaitRestart(state: FileRepoState) = beginTempFileObserver()
    /**
     * Unlike its neighbours this is not suspending. It stops only the temp observer.
     */
    fun stopObservers(state: FileRepoState) = stopFileObservers()
    suspend fun awaitFileLoad(state: FileRepoState, listener: LoadFileListener?) = backLoadMediaStore(listener)
    suspend fun awaitFileDelete(state: FileRepoState, listener: LoadFileListener?) = backPartRefresh(listener)
    suspend fun awaitScanStop(state: FileRepoState) = beginFileObserver()

    /**
     * Run by backUpdateList, which sends event 6 after it returns.
     */
    protected abstract suspend fun refreshFileList()

    /**
     * Called only when full access is present. In that case backPartRefresh sends no event of its
     * own.
     */
    protected abstract suspend fun refreshPartialData()

    /**
     * True makes backLoadCacheData send event 3; false sends nothing.
     */
    protected abstract suspend fun hasCacheData(): Boolean
    /**
     * True makes backLoadMediaStore send event 4; false sends nothing.
     */
    protected abstract suspend fun hasMediaStoreData(): Boolean
    /**
     * Called only with full access. backLoadAllData sends no event after it.
     */
    protected abstract suspend fun loadAllData()
    /**
     * Followed by event 5 when it returns without throwing.
     */
    protected abstract suspend fun loadTempData()

    /**
     * Consulted only by resumeActivity's limited path, after waiting for the earlier job.
     */
    protected abstract fun isPaused(): Boolean

    /**
     * Contains uses equals, so repeated refreshes with the same listener register it only once.
     */
    private fun addListener(listener: LoadFileListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners += listener
            }
        }
    }

    /**
     * Any failure, including in hasCacheData, is logged and no event is sent.
     */
    private suspend fun backLoadCacheData(listener: LoadFileListener?) {
        return withContext(Dispatchers.IO) {
            try {
                listener?.let { addListener(it) }
                val hasCacheData = this@BaseLoadFileRepo.hasCacheData()
                if (hasCacheData) {

                    loadFileFinished(3)
                }
            } catch (e: Throwable) {
                e.log("lfrblcd")
            }
        }
    }

    /**
     * Same pattern as the cache step, with event 4 for media store data.
     */
    private suspend fun backLoadMediaStore(listener: LoadFileListener?) {
        return withContext(Dispatchers.IO) {
            try {
                listener?.let { addListener(it) }
                val hasMediaStoreData = hasMediaStoreData()
                if (hasMediaStoreData) {

                    loadFileFinished(4)
                }
            } catch (e: Throwable) {
                e.log("lfrblms")
            }
        }
    }


    /**
     * If loadTempData throws, the error is logged and event 5 is not sent.
     */
    private suspend fun backLoadTempData(listener: LoadFileListener?) {
        return withContext(Dispatchers.IO) {
            try {
                listener?.let { addListener(it) }
                loadTempData()
                loadFileFinished(5)
            } catch (e: Throwable) {
                e.log("lfrbltd")
            }
        }
    }


    /**
     * Public and without a try/catch, so a failure in loadAllData reaches the calling coroutine.
     * Without access it reports event 1 instead of loading.
     */
    suspend fun backLoadAllData(listener: LoadFileListener?) {
        return withContext(Dispatchers.IO) {
            listener?.let { addListener(it) }


            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    loadFileFinished(1)
                } else {
                    loadAllData()
                }
            } else {
                val context = context
                if (!PermissionUtils.hasStoragePermission(context)) {
                    loadFileFinished(1)
                } else {
                    loadAllData()
                }
            }
        }
    }


    /**
     * Without access it reports event 2 instead of refreshing.
     */
    private suspend fun backPartRefresh(
        listener: LoadFileListener?,
    ) {
        return withContext(Dispatchers.IO) {
            try {
                listener?.let { addListener(it) }

                if (Build.VERSION.SDK_INT >= 30) {
                    if (Environment.isExternalStorageManager()) {
                        refreshPartialData()
                    } else {
                        loadFileFinished(2)
                    }
                } else {
                    val context = context
                    if (PermissionUtils.hasStoragePermission(context)) {
                        refreshPartialData()
                    } else {
                        loadFileFinished(2)
                    }
                }
            } catch (e: Throwable) {
                e.log("lfrbpr")

            }
        }
    }

    /**
     * Does nothing without full access. startWatching is called only when the holder is created,
     * so later calls with an existing holder change nothing.
     */
    private suspend fun beginFileObserver() {
        return withContext(Dispatchers.IO) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    return@withContext
                }
            } else {
                val context = context
                if (!PermissionUtils.hasStoragePermission(context)) {
                    return@withContext
                }
            }
            try {
                if (fileObserver == null) {
                    fileObserver = FileObserverHolder(context, this@BaseLoadFileRepo, 0)
                    fileObserver?.watcher?.startWatching()
                }
            } catch (e: Throwable) {
                e.log("lfrbfo")
            }
        }
    }

    /**
     * Works only without full access, the opposite of beginFileObserver. It reuses an existing
     * holder but calls startWatching on every call.
     */
    private suspend fun beginTempFileObserver() {
        return withContext(Dispatchers.IO) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {

                    try {
                        if (tempFileObserver == null) {
                            tempFileObserver = FileObserverHolder(context, this@BaseLoadFileRepo, 1)
                        }
                        tempFileObserver?.watcher?.startWatching()
                    } catch (e: Throwable) {
                        e.log("lfrbfo")
                    }
                }
            } else {
                val context = context
                if (!PermissionUtils.hasStoragePermission(context)) {

                    try {
                        if (tempFileObserver == null) {
                            tempFileObserver = FileObserverHolder(context, this@BaseLoadFileRepo, 1)
                        }
                        tempFileObserver?.watcher?.startWatching()
                    } catch (e: Throwable) {
                        e.log("lfrbfo")
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget coroutine tracked by neither job field, so the refresh chains neither cancel
     * nor wait for it.
     */
    fun backUpdateList() {
        GlobalScope.launch(Dispatchers.IO) {
            refreshFileList()
            loadFileFinished(6)
        }
    }

    /**
     * Type codes as sent here: 1 and 2 mean no access for the full load or the partial refresh, 3
     * cache, 4 media store, 5 temp data, 6 list update.
     */
    suspend fun loadFileFinished(type: Int) {
        return withContext(Dispatchers.Main) {
            // Listeners are copied under the lock and called outside it, so a callback can
            // register a listener without deadlock or concurrent modification.
            synchronized(listeners) { listeners.toList() }.forEach {
                it.onLoadFinished(type)
            }
            // After the listeners, posts true to the application's refreshEvent when an
            // application instance exists.
            ProApplication.getInstance()?.refreshEvent?.setValue(true)
        }
    }

    /**
     * Same delivery as loadFileFinished, but calls refreshData and carries no type code.
     */
    suspend fun loadFileUpdate() {
        return withContext(Dispatchers.Main) {
            synchronized(listeners) { listeners.toList() }.forEach {
                it.refreshData()
            }
            ProApplication.getInstance()?.refreshEvent?.setValue(true)
        }
    }
}
