package i1

/** A screen that shows the file index: told on the main thread when a load stage ends or the list changed. */
interface LoadFileListener {
    /** [type]: 1 full load skipped (no storage access) or done, 2 partial refresh skipped, 3 cache read, 4 media store read, 5 app folder read, 6 list refreshed. */
    fun onLoadFinished(type: Int)

    fun refreshData()
}
