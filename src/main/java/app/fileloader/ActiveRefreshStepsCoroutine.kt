package app.fileloader

import androidx.appcompat.app.lf.BaseLoadFileRepo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import loadfile.FileRepoState
import timer.refresh.Refreshable

/** Stops the running jobs, then loads, deletes and loads the file again before waiting for the scan to stop.
 * The switch flag is only set to true when it has no value yet. */
internal suspend fun BaseLoadFileRepo.activeRefreshStepsCoroutine(
    scanningProgressJob: Job?,
    loadingState: FileRepoState,
    fileInfo: Refreshable
) {
    loadingState.job?.cancel()
    stopObservers(loadingState)
    scanningProgressJob?.join()
    if (loadingState.loadSwitchFlag == null) {
        loadingState.loadSwitchFlag = true
    }
    awaitFileLoad(loadingState, fileInfo)
    loadingState.loadSwitchFlag = false
    awaitFileDelete(loadingState, fileInfo)
    loadingState.loadFile(fileInfo)
    awaitScanStop(loadingState)
}

/** The refresh that [Refreshable.RefreshHelper.checkStoragePermission] starts with storage access: it follows the full-access job. */
class ActiveRefreshStepsCoroutine(
    private val scanningProgressJob: Job?,
    private val fileInfo: Refreshable,
    private val repo: BaseLoadFileRepo,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        repo.activeRefreshStepsCoroutine(scanningProgressJob, FileRepoState.getInstance(repo.context), fileInfo)
}
