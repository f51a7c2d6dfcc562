/*
 * Rewrites the loading dialog's label as the percent_loading string with the progress and a
 * percent sign, such as "42%".
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import all.documentreader.filereader.office.viewer.view.FakeLoadingProgressBar
import androidx.fragment.app.FragmentActivity

/**
 * Shows the loading percentage in the loading dialog's label.
 */
class PercentProgressListener(
    val dialog: LoadingDialog,
    val context: FragmentActivity
) : FakeLoadingProgressBar.ProgressListener {

    override fun onProgress(progress: Int) {
        // Returns without doing anything until setupViews has bound the label.
        val textView = dialog.percentLabel ?: return
        textView.text = context.getString(
            all.documentreader.filereader.office.viewer.R.string.percent_loading,
            "$progress%"
        )
    }
}
