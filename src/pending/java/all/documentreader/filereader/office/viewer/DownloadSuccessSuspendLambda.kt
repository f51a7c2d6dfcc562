package all.documentreader.filereader.office.viewer

import kotlinx.coroutines.delay
import listeners.MainActivityAction

// Runs after a download succeeds: waits briefly, then notifies while the activity is still alive
class DownloadSuccessSuspendLambda(private val activity: MainActivity) {
    suspend operator fun invoke() {
        delay(200)

        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.downloadNotifier.show(
                activity,
                MainActivityAction(
                    activity,
                    1
                )
            )
        }
    }
}
