package runnable

import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask
import app.listener.StateListener

/**
 * One search of an office document: [search] runs on the task's worker; the answer (whether
 * anything was found) goes to [listener] on the main thread unless the search was cancelled.
 */
class SearchRunnable(
    private val kind: Int,
    private val task: OfficeSearchTask,
    private val search: () -> Any?,
    private val listener: StateListener,
) : Runnable {
    override fun run() {
        val found = try {
            search() == true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
        task.handler.value.post {
            task.searching = false
            task.handler.value.removeCallbacks(task.timeoutTask)
            if (!task.cancelled && !task.destroyed) listener.onStateChanged(found)
        }
    }
}
