/*
 * Ends the loading phase of a paywall screen. It cancels the pending timeout, and unless the
 * header text is already visible, it waits out a minimum display time, hides the animation, shows
 * the trial views and enables the close button. onFinished runs on both paths.
 */
package R

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TryDismissLoadingCoroutine(
    val owner: AbstractPaywallActivity,
    val onFinished: () -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        owner.uiHandler.removeCallbacks(owner.timeoutRunnable)
        val headerText = owner.headerText
        // Visibility 0 is View.VISIBLE, so when the header is visible only onFinished runs.
        if (headerText != null && headerText.getVisibility() == 0) {
            onFinished.invoke()
            return
        }
        val currentTimeMillis = System.currentTimeMillis() - owner.startTimeMillis
        // For example, 200 ms elapsed gives a 300 ms delay, and 700 ms gives none. abs turns a
        // negative elapsed time, caused by a start time later than now, into a positive one.
        val delayMillis = Math.abs(currentTimeMillis)
        // Keeps the loading view up for at least 500 ms
        if (delayMillis < 500L) {
            delay(500 - delayMillis)
        }
        val lottieView = owner.lottieView
        if (lottieView != null) {
            try {
                // 8 is View.GONE; an exception here is only printed, so the remaining steps still
                // run.
                lottieView.setVisibility(8)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        owner.updateTrialVisibility(true)
        val closeButton = owner.closeButton
        if (closeButton != null) {
            closeButton.setEnabled(true)
        }
        onFinished.invoke()
    }
}
