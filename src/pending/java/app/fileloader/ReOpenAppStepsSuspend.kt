/*
 * Cancels the state's job and stops observers, then waits for the given job. It then awaits the
 * storage check, file load, delete and scan stop in order, updating flags between steps.
 */
package app.fileloader

import Fd.z0_2
import loadfile.FileRepoState

class ReOpenAppStepsSuspend(
    private val job: z0_2?,
    private val state: FileRepoState,
) {
    suspend fun execute() {
        state.job?.cancel()
        state.stopObservers()

        state.running = true
        job?.join()

        state.awaitStorageCheck()
        state.busy = true

        state.awaitFileLoad(null)
        state.running = false

        state.awaitFileDelete(null)
        state.loadFile(null)
        state.ready = false

        state.awaitScanStop()
    }
}
