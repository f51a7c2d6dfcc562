/*
 * Polls shared file-repository state every 500 ms for up to 24 hours and, on each tick, asks the
 * listener to schedule navigation.
 */
package app.countdown

import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import loadfile.FileRepoState

class PremiumCheckTimer(
    val fragment: FragmentActivity,
    val listener: FirstLoadingFragment,
) : CountDownTimer(24 * 60 * 60 * 1000L, 500L) {

    override fun onTick(millisUntilFinished: Long) {
        // Perform periodic checks
        if (!FileRepoState.instance.getInstance(fragment)
                .isFullyGranted && FileRepoState.instance.getInstance(fragment).flag == true
        ) {
            // Skips this tick only while access is incomplete and the flag is set.
            return
        }

        listener.scheduleNavigation()
    }

    override fun onFinish() {}
}
