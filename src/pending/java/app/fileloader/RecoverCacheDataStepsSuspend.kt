/*
 * Stops the state's job and observers, waits for the given job, awaits the storage check, then
 * marks the state busy.
 */
package app.fileloader

import Fd.z0_2
import loadfile.FileRepoState

class RecoverCacheDataStepsSuspend(
    private val job: z0_2?,
    private val state: FileRepoState,
) {
    suspend fun execute() {
        state.job?.cancel()
        state.stopObservers()
        job?.join()
        state.awaitStorageCheck()
        state.busy = true
    }
}
