/*
 * Forwards a finished status code to every registered refreshable through its tick callback.
 */
package app.fileloader

internal class LoadFileFinishedSuspend(
    private val repo: BaseLoadFileRepo,
    private val status: Int,
) {
    fun execute() {
        for (cb in repo.fileItems) {
            cb.onTick(status)
        }
    }
}
