package filelist

import all.documentreader.filereader.office.viewer.pages.FileListActivity

/** Posted on the list: shows or hides the row at its end. */
class FooterVisibilityTask(private val activity: FileListActivity, private val visible: Boolean, private val type: Int) : Runnable {
    override fun run() {
        val adapter = activity.adapter ?: return
        if (adapter.showFooter == visible) return
        adapter.showFooter = visible
        adapter.notifyDataSetChanged()
    }
}
