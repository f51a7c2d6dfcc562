package util

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import android.view.View
import app.viewer.base.ActionRunnable

/** Holds the folders screen's header (its app bar) and keeps it below the status bar's inset. */
class ToolbarHelper(private val activity: DirectoriesActivity) {
    var headerView: View? = null

    fun setup() {
        headerView = activity.findViewById(R.id.app_bar)
        ActionRunnable(activity, 18).run()
    }
}
