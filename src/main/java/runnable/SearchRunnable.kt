package runnable

import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask
import app.listener.SearchTaskRunnable
import app.listener.StateListener

/**
 * One search of an office document: [search] runs on the task's worker; its answer (whether
 * anything was found) is handed to [SearchTaskRunnable] on the main thread, which tells
 * [listener] unless the search was cancelled and found nothing, or the screen is gone.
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
        task.handler.value.removeCallbacks(task.timeoutTask)
        task.handler.value.post(SearchTaskRunnable(0, task, listener, found))
    }
}
