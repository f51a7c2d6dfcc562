package runnables

import all.documentreader.filereader.office.viewer.pages.FileListActivity

/** Posted on the list: hands the screen's rows to its adapter (always when forced, else outside selection mode). */
class ListUpdateTask(private val activity: FileListActivity, private val force: Boolean, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        val adapter = activity.adapter ?: return
        if (!force && activity.selectionMode) return
        adapter.items = activity.dataList
        adapter.notifyDataSetChanged()
    }
}
