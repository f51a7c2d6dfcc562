package app.fileloader

import kotlinx.coroutines.Job
import loadfile.FileRepoState
import timer.refresh.Refreshable

internal suspend fun BaseLoadFileRepo.activeRefreshCoroutine(
    scanningProgressJob: Job?,
    loadingState: FileRepoState,
    fileInfo: Refreshable
) {
    scanningProgressJob?.cancel()
    awaitFileSave(fileInfo)
    awaitRestart()
}
