/*
 * Cancels the given job, awaits a file save, then marks the state busy.
 */
package app.fileloader

import Fd.z0_2
import loadfile.FileRepoState

class RecoverCacheDataSuspend(
    private val job: z0_2?,
    private val state: FileRepoState,
) {
    suspend fun execute() {

        job?.cancel()
        state.awaitFileSave(null)
        state.busy = true
    }
}
