/*
 * Cancels any scanning progress job, then suspends until a file save and then a restart complete
 * on the shared FileRepoState. The class wraps this as a suspend lambda that looks up that state
 * from the repo's context on each invoke.
 */
package app.fileloader

import androidx.appcompat.app.lf.BaseLoadFileRepo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import loadfile.FileRepoState
import timer.refresh.Refreshable

internal suspend fun BaseLoadFileRepo.activeRefreshCoroutine(
    scanningProgressJob: Job?,
    loadingState: FileRepoState,
    fileInfo: Refreshable
) {
    // A null job is skipped, and cancel() does not wait for the job to finish.
    scanningProgressJob?.cancel()
    awaitFileSave(loadingState, fileInfo)
    awaitRestart(loadingState)
}

/** The refresh that [Refreshable.RefreshHelper.checkStoragePermission] starts without storage access: it replaces the limited-access job. */
class ActiveRefreshCoroutine(
    private val scanningProgressJob: Job?,
    private val fileInfo: Refreshable,
    private val repo: BaseLoadFileRepo,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        repo.activeRefreshCoroutine(scanningProgressJob, FileRepoState.getInstance(repo.context), fileInfo)
}
