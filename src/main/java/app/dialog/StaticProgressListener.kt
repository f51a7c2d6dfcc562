/*
 * Ignores the progress value and sets the sheet's title to before_exporting on every update.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import all.documentreader.filereader.office.viewer.view.FakeLoadingProgressBar
import androidx.fragment.app.FragmentActivity

/**
 * Sets the fixed title text on every progress update.
 */
class StaticProgressListener(
    val owner: ProgressBottomSheet,
    val context: FragmentActivity
) : FakeLoadingProgressBar.ProgressListener {

    override fun onProgress(progress: Int) {
        // Does nothing when the title view is null.
        owner.titleView?.text = context.getString(
            all.documentreader.filereader.office.viewer.R.string.before_exporting
        )
    }
}
