/*
 * Asks every registered refreshable to schedule a refresh, in list order.
 */
package app.fileloader

internal class LoadFileUpdateSuspend(
    private val repo: BaseLoadFileRepo,
) {
    fun execute() {
        for (cb in repo.fileItems) {
            cb.scheduleRefresh()
        }
    }
}
