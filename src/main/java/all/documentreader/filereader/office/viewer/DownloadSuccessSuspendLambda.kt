package all.documentreader.filereader.office.viewer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import listeners.MainActivityAction

// Runs after a download succeeds: waits briefly, then notifies while the activity is still alive
class DownloadSuccessSuspendLambda(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    /** The form Java callers build it in: the last argument (a continuation) is unused. */
    constructor(activity: MainActivity, @Suppress("UNUSED_PARAMETER") continuation: Any?) : this(activity)

    /** Run as a coroutine body (AppHelper.startCoroutine). */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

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
