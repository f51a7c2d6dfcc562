package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/**
 * Runs on the main thread after a text redo ([kind] 0): the pages are drawn again when a page
 * ([page], -1 for none) changed, and the undo and redo buttons show the new state.
 */
class AllFilesFragment(private val page: Int, private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        if (page >= 0) activity.refreshPageViews()
        activity.updateUndoRedo()
    }
}
