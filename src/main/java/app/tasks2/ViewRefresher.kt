package app.tasks2

/** A view or screen part that redraws its content when asked (posted through app.runner.DispatchRunnable). */
interface ViewRefresher {
    fun refresh()
}
