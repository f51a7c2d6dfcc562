package app.install

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Tells the user that the in-app update was downloaded, with a button that installs it. */
class DownloadNotifier {
    fun show(activity: Activity, onInstall: View.OnClickListener) {
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(root, R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.update_restart, onInstall)
            .show()
    }
}
