/*
 * Shows a non-cancelable dialog fragment with a title and a progress bar that starts at zero, with
 * no planned time, and forwards progress to StaticProgressListener. If progressDone was already
 * set when setupViews runs, the bar jumps to 100 and a follow-up action runs 200 ms later.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.FakeLoadingProgressBar
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.files.FileHelper
import app.ui2.BaseDialogFragment
import app.viewer.base.ActionRunnable

class ProgressBottomSheet : BaseDialogFragment() {
    var progressBar: FakeLoadingProgressBar? = null
    var titleView: AppCompatTextView? = null
    var progressDone: Boolean = false

    var callback: FileHelper? = null

    override fun getWidthRatio(): Float = 0.792f

    override fun getLayoutId(): Int = 2131492995

    override fun setupViews(view: View, state: FragmentActivity) {
        // Both the fragment and its dialog are made non-cancelable; key presses go to KeyHandler,
        // set at the end.
        isCancelable = false
        dialog?.setCancelable(false)
        progressBar = view.findViewById(R.id.progressBar)
        titleView = view.findViewById(R.id.tvTitle)
        progressBar?.let {
            it.progress = 0
            it.progressListener?.onProgress(0)
            System.currentTimeMillis()
            it.invalidate()
        }
        progressBar?.setPlanTime(0L)
        progressBar?.setOnProgressListener(StaticProgressListener(this, state))
        // Handles progressDone set before the views existed: the bar is filled and the follow-up
        // is posted on the bar's handler.
        if (progressDone) {
            progressDone = true
            progressBar?.let {
                it.progress = 100
                it.progressListener?.onProgress(100)
                it.invalidate()
            }
            progressBar?.postDelayed(ActionRunnable(this, 3), 200L)
        }
        dialog?.setOnKeyListener(KeyHandler(this))
    }
}
