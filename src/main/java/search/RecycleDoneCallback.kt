package search

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.dialog.CleanupDialog
import app.ui2.BaseActivity
import functions.Action0

/** The "view" action of the banner after files went to the recycle bin: opens the recycle bin. */
class RecycleDoneCallback(
    private val from: Int,
    private val dialog: CleanupDialog,
    private val activity: BaseActivity
) : Action0<Unit> {
    override fun invoke() {
        RecycleBinActivity.start(from, activity)
    }
}
