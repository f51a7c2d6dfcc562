/*
 * Shows a bottom sheet while work runs. setupViews binds a fake progress bar, a percent label and
 * a Lottie view, resets the bar to zero, attaches PercentProgressListener to the label and sets
 * the bar's planned duration. When animationStarted is already true, which the invoke form sets
 * from finished, the bar jumps to 100 and an action is posted after 200 ms. stopLoading makes the
 * same jump later, and onDestroy reports closing through onClosed.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.FakeLoadingProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.runner.DispatchRunnable
import app.tasks2.DelayedPostRunnable
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * Loading dialog with a fake progress bar and a Lottie animation.
 */
class LoadingDialog : PaddedBottomSheetFragment() {

    var progressBar: FakeLoadingProgressBar? = null
    var animationView: LottieAnimationView? = null
    var percentLabel: AppCompatTextView? = null

    /**
     * Planned bar duration in milliseconds; zero means the 180_000 ms default is used.
     */
    var planTime = 0L
    /**
     * When true before setupViews, loading counts as finished and the bar starts at 100.
     */
    var animationStarted = false

    // the debug panel's form: a sheet over [host]; [onClosed] is told when it goes away
    private var host: FragmentActivity? = null
    private var onClosed: (() -> Unit)? = null

    companion object {
        /** The debug panel's form of the constructor. */
        operator fun invoke(host: FragmentActivity, finished: Boolean, onClosed: () -> Unit): LoadingDialog =
            LoadingDialog().also {
                it.host = host
                it.animationStarted = finished
                it.onClosed = onClosed
            }
    }

    /**
     * Does nothing when host is null, as with the no-argument constructor.
     */
    fun show() {
        host?.let { show(it.supportFragmentManager, "loading") }
    }

    /** Ends the fake progress at once. */
    fun stopLoading() {
        // Setting the flag as well means a later setupViews also starts at 100.
        animationStarted = true
        progressBar?.progress = 100
        progressBar?.invalidate()
    }

    override fun onDestroy() {
        super.onDestroy()
        onClosed?.invoke()
    }

    override fun getLayoutId() = R.layout.fragment_loading

    override fun setupViews(view: View, context: FragmentActivity) {
        // Blocks dismissal by back press or outside touch, so the sheet closes only through code.
        isCancelable = false

        progressBar = view.findViewById(R.id.progress_bar)
        animationView = view.findViewById(R.id.animationView)
        percentLabel = view.findViewById(R.id.tv_percent)

        val bar = progressBar
        if (bar != null) {
            bar.progress = 0

            val listener = bar.progressListener
            // This zero notification goes to whatever listener the bar already had, because the
            // label listener is attached only afterwards.
            listener?.onProgress(0)

            System.currentTimeMillis()

            bar.invalidate()
        }

        progressBar?.setOnProgressListener(
            PercentProgressListener(this, context)
        )

        val currentProgressBar = progressBar
        // For example, planTime 5_000 gives a 5-second plan, while the default 0 gives 180
        // seconds.
        if (planTime != 0L) {
            currentProgressBar?.setPlanTime(planTime)
        } else {
            currentProgressBar?.setPlanTime(180_000L)
        }

        if (animationStarted) {
            animationStarted = true

            val bar2 = progressBar
            if (bar2 != null) {
                bar2.progress = 100

                val listener = bar2.progressListener
                // Unlike the reset above, this 100 reaches PercentProgressListener, so the label
                // reads 100%.
                listener?.onProgress(100)

                bar2.invalidate()
            }

            progressBar?.postDelayed(
                DispatchRunnable(this, 4),
                200L
            )
        }

        // The animation action is posted 100 ms after setup, whether or not loading has finished.
        animationView?.postDelayed(
            DelayedPostRunnable(this, 2),
            100L
        )
    }
}
