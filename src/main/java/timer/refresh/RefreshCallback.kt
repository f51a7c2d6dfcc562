/*
 * Hooks through which a refresh is requested or a numbered tick delivered.
 */
package timer.refresh

interface RefreshCallback {
    fun scheduleRefresh()

    fun onTick(tick: Int)
}
