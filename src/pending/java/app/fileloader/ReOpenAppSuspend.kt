/*
 * Marks the state busy, cancels the given job and waits one second. It then saves, clears the
 * ready flag and awaits a restart.
 */
package app.fileloader

import Fd.z0_2
import kotlinx.coroutines.delay
import loadfile.FileRepoState

class ReOpenAppSuspend(
    private val job: z0_2?,
    private val state: FileRepoState,
) {
    suspend fun execute() {
        state.busy = true
        job?.cancel()
        delay(1000)
        state.awaitFileSave(null)
        state.ready = false
        state.awaitRestart()
    }
}
